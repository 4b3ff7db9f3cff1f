/*
 * Lets a grid carry a table tail. The two checks read the tail's print-at-page mode, and the
 * height helper reserves room for a tail that is printed in flow-all mode.
 */
package kd.bos.print.core.model.widget.grid.tabletail;

import kd.bos.print.core.model.widget.PrintAtPage;
import kd.bos.print.core.model.widget.grid.datagrid.context.GridExecuteContext;

/**
 * description: 表格表尾接口 <br>
 */
public interface ITableTailSupport {

    PWTableTail getTableTail();

    void setTableTail(PWTableTail tableTail);

    /**
     * 判断是否流式表尾
     *
     */
    default boolean isTableTailFlowNative() {
        // With no tail, this check and the flow-all check both return false, so callers need no
        // null check.
        PWTableTail tableTail;
        if ((tableTail = getTableTail()) != null) {
            return tableTail.getPrintAtPage() == PrintAtPage.FlowNature;
        }
        return false;
    }

    /**
     * 判断是否流式全部
     *
     */
    default boolean isTableTailFlowAll() {
        PWTableTail tableTail;
        if ((tableTail = getTableTail()) != null) {
            return tableTail.getPrintAtPage() == PrintAtPage.FlowAll;
        }
        return false;
    }

    /**
     * 流式全部表尾时，从最大可调整高度中扣除表尾高度
     *
     */
    default void calMaxHeightToAdjust(GridExecuteContext context) {
        PWTableTail tableTail;
        if ((tableTail = getTableTail()) != null
                && tableTail.getPrintAtPage() == PrintAtPage.FlowAll
                && context != null) {
            // Subtracts again on each call, so it must run only once per layout; e.g. 500
            // available minus a 60-high tail leaves 440.
            context.setMaxHeightToAdjust(context.getMaxHeightToAdjust() - tableTail.getRectangle().height);
        }
    }

}
