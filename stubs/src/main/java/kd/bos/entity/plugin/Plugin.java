// Stand-in for the platform's kd.bos.entity.plugin.Plugin: KingScript mixed plugins are not available.
package kd.bos.entity.plugin;

public class Plugin {
    public static boolean enableKingScript(String scene) {
        return false;
    }
}
