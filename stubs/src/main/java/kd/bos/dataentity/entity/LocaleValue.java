// Stand-in for the platform's kd.bos.dataentity.entity.LocaleValue: language code -> value.
package kd.bos.dataentity.entity;

import java.util.HashMap;

public class LocaleValue<T> extends HashMap<String, T> {
    public LocaleValue() {
    }
}
