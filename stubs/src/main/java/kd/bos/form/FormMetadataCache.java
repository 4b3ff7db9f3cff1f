// Stand-in for the platform's kd.bos.form.FormMetadataCache: form configs the host registers; a form is its own entity otherwise.
package kd.bos.form;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FormMetadataCache {
    private static final Map<String, FormConfig> CONFIGS = new ConcurrentHashMap<>();

    public static FormConfig getFormConfig(String formId) {
        FormConfig config = formId == null ? null : CONFIGS.get(formId);
        return config != null ? config : new FormConfig(formId);
    }

    public static void register(String formId, FormConfig config) {
        CONFIGS.put(formId, config);
    }
}
