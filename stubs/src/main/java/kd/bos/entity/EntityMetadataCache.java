// Stand-in for the platform's kd.bos.entity.EntityMetadataCache: registries of entity metadata and plugin scripts the host fills.
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();
    private static final Map<String, String> SCRIPTS = new ConcurrentHashMap<>();

    public static void register(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    public static void registerPluginScript(String scriptName, String script) {
        SCRIPTS.put(scriptName, script);
    }

    /** The registered type, or a new empty one (never null). */
    public static MainEntityType getDataEntityType(String number) {
        MainEntityType type = number == null ? null : TYPES.get(number);
        return type != null ? type : new MainEntityType(number);
    }

    public static String getPluginScripts(String scriptName) {
        return SCRIPTS.get(scriptName);
    }
}
