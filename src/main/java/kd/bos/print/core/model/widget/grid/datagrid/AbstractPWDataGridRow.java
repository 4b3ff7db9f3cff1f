/*
 * Base for data grid rows whose cells are PWDataGridCell, adding a merged flag and a
 * display-every-page flag. The two cell factories build a fresh cell and hand it to the
 * superclass. PWDataGrid's addColumn and insertColumn call them on each row to keep every row's
 * cell count equal to the column count.
 */
package kd.bos.print.core.model.widget.grid.datagrid;

import kd.bos.print.core.model.widget.IAdjustHeightSupport;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;

public abstract class AbstractPWDataGridRow extends AbstractPWGridRow<PWDataGridCell>
        implements IAdjustHeightSupport {

    private boolean displayEveryPage;

    private boolean merged;

    public boolean getMerged() {
        return merged;
    }

    public void setMerged(boolean flag) {
        merged = flag;
    }

    public AbstractPWDataGridRow() {
        // Starts with no cells.
        this(0);
    }

    AbstractPWDataGridRow(int size) {
        super(size);
    }

    @Override
    protected PWDataGridCell addCell() {
        PWDataGridCell cell = new PWDataGridCell();
        return super.addCell(cell);
    }

    @Override
    protected PWDataGridCell insertCell(int cellIndex) {
        PWDataGridCell cell = new PWDataGridCell();
        return super.addCell(cellIndex, cell);
    }

    public boolean isDisplayEveryPage() {
        return this.displayEveryPage;
    }

    public void setDisplayEveryPage(boolean value) {
        this.displayEveryPage = value;
    }

}
