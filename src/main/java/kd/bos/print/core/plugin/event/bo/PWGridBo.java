/*
 * Wraps a print grid for plugins. Rows are read from the rows already output, or from the grid's
 * template rows when there are none. Each row and cell accessor builds a fresh wrapper around the
 * underlying object, so changes made through a wrapper reach the grid itself. Positions whose cell
 * was removed by a merge come back as null.
 */
package kd.bos.print.core.plugin.event.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.model.widget.StyleKey;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.sdk.annotation.SdkPublic;

/**
 * 插件可操作的表格。行取已输出的行，尚未输出时取模板行
 */
@SdkPublic
public class PWGridBo implements Serializable {

    private final AbstractPWGrid grid;

    public PWGridBo(AbstractPWGrid grid) {
        this.grid = grid;
    }

    public String getKey() {
        return grid.getKey();
    }

    /**
     * Rebuilt on every call. When getOutputRows is null or empty, a new list of getRowsCount
     * template rows is assembled, so counts and indices can shift once output has begun.
     */
    private List<AbstractPWGridRow> rows() {
        List<AbstractPWGridRow> outputRows = grid.getOutputRows();
        if (outputRows != null && !outputRows.isEmpty()) {
            return outputRows;
        }
        List<AbstractPWGridRow> rows = new ArrayList<>(grid.getRowsCount());
        for (int i = 0; i < grid.getRowsCount(); i++) {
            rows.add(grid.getRow(i));
        }
        return rows;
    }

    /**
     * For example, a grid with 3 template rows and no output rows reports 3; after 10 rows have
     * been output it reports 10.
     */
    public int getRowCount() {
        return rows().size();
    }

    public int getColumnCount() {
        return grid.getColumnCount();
    }

    /**
     * rowIndex must lie between 0 and getRowCount() - 1, otherwise the list lookup throws.
     */
    public PWGridRowBo getRow(int rowIndex) {
        return new PWGridRowBo(rows().get(rowIndex));
    }

    /**
     * @return 单元格，被合并删除的单元格为null
     */
    public PWGridCellBo getCell(int rowIndex, int colIndex) {
        AbstractPWGridCell cell = rows().get(rowIndex).getCell(colIndex);
        return cell == null ? null : new PWGridCellBo(cell);
    }

    public List<PWGridCellBo> getRowCell(int rowIndex) {
        return getRow(rowIndex).getRowCell();
    }

    /**
     * Returns one entry per row, in row order, with null wherever that row has no cell at
     * colIndex.
     */
    public List<PWGridCellBo> getColCell(int colIndex) {
        List<AbstractPWGridRow> rows = rows();
        List<PWGridCellBo> cells = new ArrayList<>(rows.size());
        for (AbstractPWGridRow row : rows) {
            AbstractPWGridCell cell = row.getCell(colIndex);
            cells.add(cell == null ? null : new PWGridCellBo(cell));
        }
        return cells;
    }

    /**
     * Sets the property on the grid as a whole, not on its cells; PWGridRowBo.setStyle applies a
     * style cell by cell.
     */
    public void setStyle(StyleKey styleKey, Object value) {
        grid.setProperty(styleKey.getKey(), value);
    }
}
