/*
 * Value object that pairs a storage-type code with a display name; the constructors and setters
 * only store the values and check neither one for null.
 */
package kd.bos.print.core.execute;

import kd.bos.print.core.ExecuteContext;

/**
 * 打印文件的存储类型（写入PrtAttach.diskType）
 */
public class PFileStorageType {
    private String code;
    private String name;

    public PFileStorageType() {
    }

    public PFileStorageType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns only the code, so string concatenation or logging shows the code (or "null" when
        // unset) and never the name.
        return code;
    }
}
