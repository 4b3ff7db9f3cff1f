// Stand-in for the platform's kd.sdk.kingscript.mixture.MixtureFactory. KingScript mixed plugins need the platform's
// script runtime, which is not here (Plugin.enableKingScript is false), so creating one is refused.
package kd.sdk.kingscript.mixture;

public class MixtureFactory {
    public static Object createMixtureProxy(PluginMixtureProxy proxy) {
        throw new UnsupportedOperationException("KingScript mixed plugins are not available: " + proxy.getClassName());
    }
}
