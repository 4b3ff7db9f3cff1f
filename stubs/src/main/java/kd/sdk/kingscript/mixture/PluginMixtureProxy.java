// Stand-in for the platform's kd.sdk.kingscript.mixture.PluginMixtureProxy: names a KingScript plugin and its engine factory.
package kd.sdk.kingscript.mixture;

import java.util.function.Function;

public class PluginMixtureProxy {
    private final String className;
    private final Function<String, ?> engineFactory;

    public PluginMixtureProxy(String className, Function<String, ?> engineFactory) {
        this.className = className;
        this.engineFactory = engineFactory;
    }

    public String getClassName() {
        return className;
    }

    public Function<String, ?> getEngineFactory() {
        return engineFactory;
    }
}
