/*
 * Adds one guard on top of DefaultWholeRowPageRunner. A type 2 row is not a pagination point while
 * the grid context says no detail row has been output yet. All other rows, and type 2 rows after
 * detail output, go to the default runner. The same guard appears in all three row checks, so
 * design-time, runtime and child-widget decisions agree.
 */
package kd.bos.print.core.model.widget.runner.support;

import kd.bos.print.core.model.widget.IAdjustHeightSupport;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.runner.util.AdjustHeightUtil;

public class TitleEveryWholeRowPageRunner implements IWholeRowPageRunner {

    private final AbstractPWGrid grid;
    private final IWholeRowPageRunner rowPageDecorator;

    public TitleEveryWholeRowPageRunner(AbstractPWGrid grid) {
        rowPageDecorator = new DefaultWholeRowPageRunner(grid);
        this.grid = grid;
    }

    @Override
    public boolean isOpenWholeRowPage() {
        return rowPageDecorator.isOpenWholeRowPage();
    }

    @Override
    public boolean isRowDesignPagination(AbstractPWGridRow row, int maxAdjustHeight) {
        //行类型为2且表体行尚未输出时,不作为分页行
        if (row.getRowType() == 2
                && !grid.getContext().isDetailRowHasOutput()) {
            return false;
        }
        return rowPageDecorator.isRowDesignPagination(row, maxAdjustHeight);
    }

    @Override
    public boolean isRowRuntimePagination(AdjustHeightUtil.AdjustInfo adjustInfo, int pageHeight, AbstractPWGridRow row) {
        //行类型为2且表体行尚未输出时,不作为分页行
        if (row.getRowType() == 2
                && !grid.getContext().isDetailRowHasOutput()) {
            return false;
        }
        return rowPageDecorator.isRowRuntimePagination(adjustInfo, pageHeight, row);
    }

    @Override
    public boolean isRowChildWidgetPagination(IAdjustHeightSupport childWidget, AbstractPWGridRow row) {
        //行类型为2且表体行尚未输出时,不作为分页行
        if (row.getRowType() == 2
                && !grid.getContext().isDetailRowHasOutput()) {
            return false;
        }
        return rowPageDecorator.isRowChildWidgetPagination(childWidget, row);
    }

}
