// Stand-in for the platform's kd.bos.servicehelper.parameter.SystemParamServiceHelper:
// custom system parameters (String values) from a map the host fills, else from system properties.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import kd.bos.entity.param.CustomParam;

public class SystemParamServiceHelper {
    private static final Map<String, String> PARAMS = new ConcurrentHashMap<>();

    public static void setCustomParameter(String key, String value) {
        if (value == null) {
            PARAMS.remove(key);
        } else {
            PARAMS.put(key, value);
        }
    }

    /** The parameters named by the search key set (all host parameters when it is empty). Never null. */
    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> loadCustomParameterFromCache(CustomParam param) {
        Set<String> keys = param == null ? null : param.getSearchKeySet();
        Map<String, Object> result = new HashMap<>();
        if (keys == null || keys.isEmpty()) {
            result.putAll(PARAMS);
        } else {
            for (String key : keys) {
                String value = PARAMS.get(key);
                if (value == null) {
                    value = System.getProperty(key);
                }
                if (value != null) {
                    result.put(key, value);
                }
            }
        }
        return (Map<String, T>) result;
    }
}
