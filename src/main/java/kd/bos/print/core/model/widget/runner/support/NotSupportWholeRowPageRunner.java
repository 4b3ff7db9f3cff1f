/*
 * Switches whole-row pagination off completely, and every method returns false whatever its
 * arguments. No grid is held, and the row, adjust info and child widget passed in are never read.
 */
package kd.bos.print.core.model.widget.runner.support;

import kd.bos.print.core.model.widget.IAdjustHeightSupport;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.runner.util.AdjustHeightUtil;

public class NotSupportWholeRowPageRunner implements IWholeRowPageRunner {


    @Override
    public boolean isOpenWholeRowPage() {
        return false;
    }

    /**
     * Returning false means no row is ever taken as a design-time page break under this runner.
     */
    @Override
    public boolean isRowDesignPagination(AbstractPWGridRow row, int maxAdjustHeight) {
        return false;
    }

    @Override
    public boolean isRowRuntimePagination(AdjustHeightUtil.AdjustInfo adjustInfo, int pageHeight, AbstractPWGridRow row) {
        return false;
    }

    @Override
    public boolean isRowChildWidgetPagination(IAdjustHeightSupport childWidget, AbstractPWGridRow row) {
        return false;
    }
}
