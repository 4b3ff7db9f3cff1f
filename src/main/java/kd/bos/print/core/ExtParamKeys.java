package kd.bos.print.core;

/**
 * 扩展点参数，用作参数传递字段
 */
public class ExtParamKeys {

    /**
     *  是否关闭分页
     */
    public static final String TURN_OFF_PAGING = "turnoffpaging";

    /**
     * 是否移除边距
     */
    public static final String REMOVE_MARGIN = "removemargin";

    /**
     * 是否计算总页数
     */
    public static final String CALCULATE_TOTAL_PAGE = "calculateTotalPage";
}
