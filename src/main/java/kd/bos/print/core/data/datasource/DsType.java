/*
 * Enumerates data source kinds, each with a lowercase code; from maps a stored string back to a
 * constant.
 */
package kd.bos.print.core.data.datasource;

/**
 * 数据源类型
 */
public enum DsType {

    // 单据头
    MAIN("main"),
    // 分录
    ENTRY("entry"),
    // 子分录
    SUBENTRY("subentry"),
    // 报表
    REPORT("report"),
    // 报表分录
    REPORT_ENTRY("reportentry"),
    // 附件
    ATTACH("attach"),
    // 自定义数据源
    CUSTOM("custom");

    private final String code;

    DsType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * 按编码或枚举名（不区分大小写）解析，无法识别时返回null
     */
    public static DsType from(String type) {
        if (type == null) {
            return null;
        }
        // Surrounding spaces are ignored. For example, " reportentry " matches REPORT_ENTRY by
        // code and "Report_Entry" matches it by name, while an unmatched string gives null.
        String t = type.trim();
        for (DsType dsType : values()) {
            if (dsType.code.equalsIgnoreCase(t) || dsType.name().equalsIgnoreCase(t)) {
                return dsType;
            }
        }
        return null;
    }
}
