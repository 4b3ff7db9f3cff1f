// Stand-in for the platform's kd.bos.session.SystemPropertyUtils: tenant-level properties are system properties here.
package kd.bos.session;

public class SystemPropertyUtils {
    /** The property for the tenant, or null when unset. */
    public static String getProptyByTenant(String key, String tenantId) {
        return key == null ? null : System.getProperty(key);
    }
}
