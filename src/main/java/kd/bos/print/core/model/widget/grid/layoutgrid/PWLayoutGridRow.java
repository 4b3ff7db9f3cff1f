/*
 * Row of a layout grid: it creates plain layout cells and hands them to the base row to append or
 * insert, and it reports the same fixed row type code for every row.
 */
package kd.bos.print.core.model.widget.grid.layoutgrid;

import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;

/**
 * description: 布局表格行 <br>
 */
public class PWLayoutGridRow extends AbstractPWGridRow<PWLayoutGridCell> {

    public PWLayoutGridRow() {
        this(0);
    }

    public PWLayoutGridRow(int size) {
        super(size);
    }

    /**
     * 添加单元格
     *
     */
    @Override
    protected PWLayoutGridCell addCell() {
        PWLayoutGridCell cell = new PWLayoutGridCell();
        return super.addCell(cell);
    }

    /**
     * 插入单元格
     *
     */
    @Override
    protected PWLayoutGridCell insertCell(int cellIndex) {
        // Each call creates a new cell, and the base method places it at cellIndex.
        PWLayoutGridCell cell = new PWLayoutGridCell();
        return super.addCell(cellIndex, cell);
    }

    @Override
    public int getRowType() {
        return 1;
    }
}
