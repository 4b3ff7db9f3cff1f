// Stand-in for the platform's kd.bos.dataentity.resource.ResManager: returns the source text, formatted only when args are given.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String description, String resourceId, String project, Object... args) {
        if (args == null || args.length == 0 || description == null) {
            return description;
        }
        return String.format(description, args);
    }
}
