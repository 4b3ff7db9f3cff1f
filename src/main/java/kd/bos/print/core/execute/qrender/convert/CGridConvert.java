/*
 * Converts a grid widget into a grid render node made of rows of cell nodes, positioning each cell
 * by running offsets. Data grids go through handDataGrid, which also lays out the columns and
 * cells of the first sub grid, and other grids go through handPWGrid. Cells are converted by the
 * page's grid cell converter; the first cell's style becomes the grid style so matching cells can
 * drop their own, and the grid height ends as the sum of row heights.
 */
package kd.bos.print.core.execute.qrender.convert;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.execute.qrender.CGrid;
import kd.bos.print.core.execute.qrender.CGridCell;
import kd.bos.print.core.execute.qrender.CGridRow;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridColumn;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGridColumn;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueField;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueText;

public class CGridConvert extends CRenderConvert<AbstractPWGrid, CGrid> {

    public CGridConvert(CPageConvert pageConvert) {
        super(pageConvert);
    }

    @Override
    protected CGrid createCRender() {
        return new CGrid();
    }

    @Override
    protected CGrid parseFormWidget(AbstractPWGrid pwGrid) {
        CGrid cGrid = createCRender();
        super.fillBaseProperty(pwGrid, cGrid);
        if(pwGrid instanceof PWDataGrid){
            handDataGrid((PWDataGrid)pwGrid, cGrid);
        }else{
            handPWGrid(pwGrid, cGrid);
        }
        return cGrid;
    }

    /**
     * Column set per row: the output columns normally; for a sub row, the first sub grid's
     * columns; and when the first sub grid's direction is 'right', the parent's output columns
     * followed by the sub grid's, which overrides the sub-row choice.
     */
    private void handDataGrid(PWDataGrid pwGrid, CGrid cGrid) {
        List<AbstractPWDataGridRow> outputRows = pwGrid.getOutputRows();
        List<PWDataGridColumn> cols;
        // addY sums row heights for ordinary cells, while addHCellY is a separate vertical offset
        // used only for horizontal sub cells.
        int addY = 0;
        int addHCellY = 0; // 父子行独立处理。
        for (AbstractPWGridRow row : outputRows) {
            int addX = 0;
            cols = pwGrid.getOutputColumns();
            if (row.isSubRow()) {// 子表格为下方向，取子表格的列
                PWDataGrid subDataGrid = (PWDataGrid) pwGrid.getSubDataGrids().get(0);
                int columnCount = subDataGrid.getColumnCount();
                List subCols = new ArrayList(10);
                for (int i = 0; i < columnCount; i++) {
                    subCols.add(subDataGrid.getColumn(i));
                }
                cols = subCols;
            }
            if (pwGrid.getSubDataGrids() != null && !pwGrid.getSubDataGrids().isEmpty()) {
                PWDataGrid subDataGrid = (PWDataGrid) pwGrid.getSubDataGrids().get(0);
                if ("right".equals(subDataGrid.getSubGridDirection())) {// 子表格为右方向
                    int columnCount = subDataGrid.getColumnCount();
                    List subCols = new ArrayList(10);
                    for (int j = 0; j < pwGrid.getOutputColumns().size(); j++) {
                        subCols.add(pwGrid.getOutputColumn(j));
                    }
                    for (int i = 0; i < columnCount; i++) {
                        subCols.add(subDataGrid.getColumn(i));
                    }
                    cols = subCols;
                }
            }
            CGridRow cGridRow = new CGridRow();
            cGridRow.setHeight(row.getHeight());
            // Per row, the first horizontal sub cell's height is taken and later ones can only
            // lower it; the result advances addHCellY after the row.
            int addedMaxHCellY = 0;
            for (int i=0; i<cols.size(); i++) {
                AbstractPWGridCell cell = row.getCell(i);
                if (cell != null) {
                    // A horizontal sub cell is a sub-grid cell whose value is text or a field; it
                    // is offset by addHCellY instead of addY.
                    boolean isHSubCell = cell.isSubCell() && (cell.getCellValue() instanceof CellValueText || cell.getCellValue() instanceof CellValueField);
                    if (isHSubCell) {
                        if (addedMaxHCellY == 0) {
                            addedMaxHCellY = Math.max(addedMaxHCellY, cell.getRectangle().height);
                        } else {
                            addedMaxHCellY = Math.min(addedMaxHCellY, cell.getRectangle().height);
                        }
                    }
                    // 数据行的子表非纵向扩展
                    if (!row.isAdjustHeight()) {
                        // Turning adjustHeight off on the source cell keeps the label converter
                        // from choosing an adjust-height text rule for it.
                        cell.setAdjustHeight(false);
                    }
                    CGridCell cLabel = parentPageV.getGridCellConvert().parseFormWidget(cell);
                    // Cell coordinates are relative to the row, so the running column and row
                    // offsets are added.
                    cLabel.setX(cLabel.getX() + addX);
                    if (isHSubCell) {
                        cLabel.setY(cLabel.getY() + addHCellY);
                    } else {
                        cLabel.setY(cLabel.getY() + addY);
                    }
                    // The first converted cell's style becomes the grid style; later cells with an
                    // equal style drop theirs, so only differing styles are kept per cell.
                    if(cGrid.getStyle() == null){
                        cGrid.setStyle(cLabel.getStyle());
                    }
                    if (cGrid.getStyle().equal(cLabel.getStyle())) {
                        cLabel.setStyle(null);
                    }
                    cGridRow.getChildren().add(cLabel);
                }
                // The x offset advances for every column, including columns with no cell, e.g.
                // widths 30, 50, 20 put cells at +0, +30 and +80.
                addX += cols.get(i).getWidth();
            }
            addY += cGridRow.getHeight();
            addHCellY += addedMaxHCellY;
            cGrid.getChildren().add(cGridRow);
        }
        // Height is the sum of row heights, e.g. rows of 10 and 12 give 22.
        cGrid.setH(addY);
    }

    /**
     * Same layout as handDataGrid without sub grids: one column list for every row and a single
     * running y offset.
     */
    private void handPWGrid(AbstractPWGrid pwGrid, CGrid cGrid) {
        List<AbstractPWGridRow> outputRows = pwGrid.getOutputRows();
        List<AbstractPWGridColumn> cols = pwGrid.getOutputColumns();
        int addY = 0;
        for (AbstractPWGridRow row : outputRows) {
            int addX = 0;
            CGridRow cGridRow = new CGridRow();
            cGridRow.setHeight(row.getHeight());
            for (int i=0; i<cols.size(); i++) {
                AbstractPWGridCell cell = row.getCell(i);
                if (cell != null) {
                    // 普通数据行的子表非纵向扩展
                    if (!row.isAdjustHeight()) {
                        cell.setAdjustHeight(false);
                    }
                    CGridCell cLabel = parentPageV.getGridCellConvert().parseFormWidget(cell);
                    cLabel.setX(cLabel.getX() + addX);
                    cLabel.setY(cLabel.getY() + addY);
                    if(cGrid.getStyle() == null){
                        cGrid.setStyle(cLabel.getStyle());
                    }
                    if (cGrid.getStyle().equal(cLabel.getStyle())) {
                        cLabel.setStyle(null);
                    }
                    cGridRow.getChildren().add(cLabel);
                }
                addX += cols.get(i).getWidth();
            }
            addY += cGridRow.getHeight();
            cGrid.getChildren().add(cGridRow);
        }
        cGrid.setH(addY);
    }
}
