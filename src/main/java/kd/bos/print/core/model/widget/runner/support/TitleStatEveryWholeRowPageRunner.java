/*
 * Adds a second guard over TitleEveryWholeRowPageRunner: rows of type 1 or 3 are never pagination
 * points. Every other row goes on to the type 2 detail-output guard and then to the default logic.
 * The mode check skips the wrapped chain and reads the grid flag directly, which gives the same
 * answer the chain would.
 */
package kd.bos.print.core.model.widget.runner.support;

import kd.bos.print.core.model.widget.IAdjustHeightSupport;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.runner.util.AdjustHeightUtil;

public class TitleStatEveryWholeRowPageRunner implements IWholeRowPageRunner {

    private final AbstractPWGrid grid;
    private final IWholeRowPageRunner rowPageDecorator;

    public TitleStatEveryWholeRowPageRunner(AbstractPWGrid grid) {
        rowPageDecorator = new TitleEveryWholeRowPageRunner(grid);
        this.grid = grid;
    }

    @Override
    public boolean isOpenWholeRowPage() {
        // This reads the grid itself instead of delegating, so changing the Default runner's mode
        // check will not affect this class.
        return grid.isWholeRowPage();
    }

    @Override
    public boolean isRowDesignPagination(AbstractPWGridRow row, int maxAdjustHeight) {
        //行类型为1或3时不作为分页行
        if (row.getRowType() == 1
                || row.getRowType() == 3) {
            return false;
        }
        return rowPageDecorator.isRowDesignPagination(row, maxAdjustHeight);
    }

    @Override
    public boolean isRowRuntimePagination(AdjustHeightUtil.AdjustInfo adjustInfo, int pageHeight, AbstractPWGridRow row) {
        if (row.getRowType() == 1
                || row.getRowType() == 3) {
            return false;
        }
        return rowPageDecorator.isRowRuntimePagination(adjustInfo, pageHeight, row);
    }

    @Override
    public boolean isRowChildWidgetPagination(IAdjustHeightSupport childWidget, AbstractPWGridRow row) {
        // This is the same type 1 and 3 exclusion as the design-time check, repeated so runtime
        // and child-widget decisions match it.
        if (row.getRowType() == 1
                || row.getRowType() == 3) {
            return false;
        }
        return rowPageDecorator.isRowChildWidgetPagination(childWidget, row);
    }

}
