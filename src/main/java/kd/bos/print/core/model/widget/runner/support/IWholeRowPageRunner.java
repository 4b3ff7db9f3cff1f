package kd.bos.print.core.model.widget.runner.support;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.model.widget.IAdjustHeightSupport;
import kd.bos.print.core.model.widget.PWidgetUtil;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.runner.util.AdjustHeightUtil;

public interface IWholeRowPageRunner {

    /**
     * 是否开启整行分页,默认不开启
     *
     * @return true-开启整行分页
     */
    default boolean isOpenWholeRowPage() {
        return false;
    }

    /**
     * 是否设计时分页行
     *
     * @param row    行
     * @param maxAdjustHeight 设计时最大调整高度
     * @return true-设计时分页行 否则不分页行
     */
    default boolean isRowDesignPagination(AbstractPWGridRow row,int maxAdjustHeight) {
        return isOpenWholeRowPage() && row.getHeight() > maxAdjustHeight && PWidgetUtil.isWholePagination(row);
    }


    /**
     * 是否 运行时分页行
     *
     * @param adjustInfo 调整高度信息
     * @param pageHeight 运行时最大调整高度
     * @param row        行
     * @return true-运行时分页行
     */
    default boolean isRowRuntimePagination(AdjustHeightUtil.AdjustInfo adjustInfo, int pageHeight, AbstractPWGridRow row) {
        return isOpenWholeRowPage()
                && adjustInfo.getUsedHeight() < pageHeight
                && StringUtils.isNotBlank(adjustInfo.getRemainText()) && PWidgetUtil.isWholePagination(row);
    }

    /**
     * 根据当前行判断 当前组件是否 分页行
     *
     * @param childWidget 子控件
     * @param row         子控件所在行
     * @return true-分页行
     */
    default boolean isRowChildWidgetPagination(IAdjustHeightSupport childWidget, AbstractPWGridRow row) {
        return isOpenWholeRowPage() && childWidget.isAdjustHeight() && childWidget.isRemainContent();
    }

}
