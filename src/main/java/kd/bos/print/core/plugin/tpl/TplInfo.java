/*
 * Holds a template's id and key as two independently settable strings, both null until set.
 */
package kd.bos.print.core.plugin.tpl;

import java.io.Serializable;

import kd.sdk.annotation.SdkPublic;

/**
 * 模板信息
 */
@SdkPublic
public class TplInfo implements Serializable {
    /**
     * 模板id
     */
    private String id;
    /**
     * 模板标识
     */
    private String key;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
