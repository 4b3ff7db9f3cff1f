/*
 * Lists the page placement choices for a widget, each paired with a lowercase-initial code string.
 */
package kd.bos.print.core.model.widget;

import kd.bos.dataentity.utils.StringUtils;

public enum PrintAtPage {
    Nature("nature"), // 页面索引等于元素的索引，就在哪页输出
    All("all"), // 所有页输出
    First("first"), // 第一页
    Last("last"), // 最后一页
    InContainer("inContainer"), // 只在容器内的页面输出(选项卡开启)
    FlowNature("flowNature"),
    FlowAll("flowAll");
    private String code;

    PrintAtPage(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static PrintAtPage from(String code) {
        for (PrintAtPage atPage : values()) {
            if (StringUtils.equals(atPage.getCode(), code)) {
                return atPage;
            }
        }
        // Codes are compared exactly, and any unknown or null code falls back to Nature instead of
        // failing.
        return Nature;
    }
}
