/*
 * Layout grid whose rows and columns are kept in step. Adding or inserting a column puts a
 * matching new cell into every existing row, and a new row is sized from the current column count.
 */
package kd.bos.print.core.model.widget.grid.layoutgrid;

import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;

/**
 * description: 布局表格 <br>
 */
public class PWLayoutGrid extends AbstractPWGrid<PWLayoutGridRow, PWLayoutGridColumn> {

    @Override
    protected PWLayoutGridRow createRow(int type, int rowIndex) {
        // Type and index are ignored: the row is always appended at the end, and row indices are
        // renumbered afterwards.
        PWLayoutGridRow row = new PWLayoutGridRow(getColumnCount());
        rows.add(row);
        resetRowIndex();
        return row;
    }

    /**
     * 添加列
     *
     */
    @Override
    public PWLayoutGridColumn addColumn() {
        PWLayoutGridColumn col = new PWLayoutGridColumn();
        columns.add(col);
        int c = getRowsCount();
        for (int i = 0; i < c; i++) {
            getRow(i).addCell();
        }
        return col;
    }

    /**
     * 插入列
     *
     */
    @Override
    public PWLayoutGridColumn insertColumn(int columnIndex) {
        PWLayoutGridColumn col = new PWLayoutGridColumn();
        // List.add accepts an index from 0 up to the current column count, and the same index is
        // used for each row's new cell.
        columns.add(columnIndex, col);
        int c = getRowsCount();
        for (int i = 0; i < c; i++) {
            getRow(i).insertCell(columnIndex);
        }
        return col;
    }

    @Override
    public IPrintWidget copy() {
        AbstractPWGrid layoutGridCopy = (AbstractPWGrid) super.copy();
        deepCopyRows(layoutGridCopy);
        return layoutGridCopy;
    }
}
