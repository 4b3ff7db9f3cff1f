/*
 * Adds no rule of its own and forwards every call to a TitleStatEveryWholeRowPageRunner built over
 * the same grid. That runner wraps TitleEvery, which in turn wraps Default. As a result, rows of
 * type 1 or 3 are always excluded, and type 2 rows are excluded until detail output starts,
 * exactly as in that chain.
 */
package kd.bos.print.core.model.widget.runner.support;

import kd.bos.print.core.model.widget.IAdjustHeightSupport;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.runner.util.AdjustHeightUtil;

public class MergeSumTitleStatEveryWholeRowPageRunner implements IWholeRowPageRunner {

    private final AbstractPWGrid grid;
    private final IWholeRowPageRunner rowPageDecorator;

    public MergeSumTitleStatEveryWholeRowPageRunner(AbstractPWGrid grid) {
        // The wrapped runner is fixed when this object is built. To make this mode behave
        // differently, override a method here instead of forwarding it.
        rowPageDecorator = new TitleStatEveryWholeRowPageRunner(grid);
        this.grid = grid;
    }

    @Override
    public boolean isOpenWholeRowPage() {
        return rowPageDecorator.isOpenWholeRowPage();
    }

    @Override
    public boolean isRowDesignPagination(AbstractPWGridRow row, int maxAdjustHeight) {
        return rowPageDecorator.isRowDesignPagination(row, maxAdjustHeight);
    }

    @Override
    public boolean isRowRuntimePagination(AdjustHeightUtil.AdjustInfo adjustInfo, int pageHeight, AbstractPWGridRow row) {
        return rowPageDecorator.isRowRuntimePagination(adjustInfo, pageHeight, row);
    }

    @Override
    public boolean isRowChildWidgetPagination(IAdjustHeightSupport childWidget, AbstractPWGridRow row) {
        return rowPageDecorator.isRowChildWidgetPagination(childWidget, row);
    }

}
