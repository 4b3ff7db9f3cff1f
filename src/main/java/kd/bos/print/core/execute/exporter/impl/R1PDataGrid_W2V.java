/*
 * Exports a data grid as a Canvas holding one painter per printable cell, laid out row by row from
 * accumulated column widths and row heights. Each cell first gets its style merged from its row,
 * column and grid by dealStyle, then is exported through a StringNode_W2V or, when it has
 * children, a ContainerNode_W2V. Both helpers share this exporter's exporter. Sub-rows take their
 * columns from the first sub grid, and a right-hand sub grid appends its columns after the main
 * ones. Cells of a same-row sub table are stacked on their own vertical offset instead of the row
 * offset.
 */
package kd.bos.print.core.execute.exporter.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.execute.exporter.AR1PNode_W2V;
import kd.bos.print.core.model.ui.component.Canvas;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.R1PLabelCell;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.StyleAccess;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGridCell;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGridColumn;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueField;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueText;

public class R1PDataGrid_W2V
extends AR1PNode_W2V
{

	@Override
	protected IPainter createViewt(IPrintWidget node) {
		return new Canvas();
	}

	@Override
	protected void exportSpecial(IPrintWidget widget, IPainter view) {

		// One helper of each kind is created per grid and reused for every cell by resetting its
		// node before each exporting call.
		StringNode_W2V cell_string_W2V = new StringNode_W2V();
		cell_string_W2V.setExporter(getExporter());

		ContainerNode_W2V cell_container_W2V = new ContainerNode_W2V();
		cell_container_W2V.setExporter(getExporter());

		PWDataGrid dataGrid = (PWDataGrid)widget;
		// A positive sinkToBottom value is an extra vertical gap inserted once, before the first
		// row flagged sinkToBottom; -1 means no gap.
		int sink = dataGrid.getExtProps().getInt("sinkToBottom", -1);
		Canvas canvas = (Canvas)view;

		int addedX = 0;
		int addedY = 0;
		// 判断是否是同行子表
		int addedCellY = 0;
		int rc = dataGrid.getOutputRows().size();
		for (int r = 0; r < rc; r++)
		{
			AbstractPWDataGridRow row = (AbstractPWDataGridRow)dataGrid.getOutputRows().get(r);
			if ((sink > 0) && (row.getExtProps().getBoolean("sinkToBottom", false)))
			{
				// Example: sink 50 and row 3 flagged, so rows 3 onward move down 50 units. The gap
				// goes into addedY only, not addedCellY.
				addedY += sink;

				// Resetting sink means later flagged rows add no further gap.
				sink = -1;
			}
			List cols;
			if (row.isSubRow()) {
				// in subrow, only sub column list of R1PDataGrid's subGrid can be used. Also, here use only one sub grid

				PWDataGrid subDataGrid = (PWDataGrid)dataGrid.getSubDataGrids().get(0);
				int columnCount = subDataGrid.getColumnCount();

				List subCols = new ArrayList(10);
				for (int i = 0; i < columnCount; i++) {
					subCols.add(subDataGrid.getColumn(i));
				}
				cols = subCols;
			} else {
				cols = dataGrid.getOutputColumns();
			}
			// 表格右子表
			if (dataGrid.getSubDataGrids() != null && !dataGrid.getSubDataGrids().isEmpty())
			{
				PWDataGrid subDataGrid = (PWDataGrid)dataGrid.getSubDataGrids().get(0);

				if ("right".equals(subDataGrid.getSubGridDirection())) {
					int columnCount = subDataGrid.getColumnCount();

					List subCols = new ArrayList(10);
					for (int j = 0; j < dataGrid.getOutputColumns().size(); j++) {
						subCols.add(dataGrid.getOutputColumn(j));
					}
					for (int i = 0; i < columnCount; i++) {
						subCols.add(subDataGrid.getColumn(i));
					}
					cols = subCols;
				}
			}

			// X restarts at the left edge for every row; Y keeps accumulating across rows.
			addedX = 0;
			// 判断是否是同行子表
			int addedMaxCellY = 0;
			int cc = cols.size();
			for (int c = 0; c < cc; c++)
			{
				PWDataGridColumn col = (PWDataGridColumn)cols.get(c);
				// Cells are fetched by their position in the chosen column list, so for sub-rows
				// and right sub grids the index runs past the main columns.
				PWDataGridCell cell = row.getCell(c);

				// A null cell or a non-printable column produces no painter.
				if ((cell != null) && (col.isPrintable()))
				{
					dealStyle(dataGrid, row, col, cell, r, c);
					IPainter cellView;
					if (cell.hasChildren())
					{
						cell_container_W2V.setNode(cell);
						cellView = cell_container_W2V.exporting();
					}
					else
					{
						cell_string_W2V.setNode(cell);
						cellView = cell_string_W2V.exporting();
						if ((cellView instanceof R1PLabelCell)) {
							((R1PLabelCell)cellView).setCurrencyColumnSupport(cell.getExtProps().getBoolean("currencyColumn", true));
						}
					}
					// 判断是否是同行子表
					if (cell.isSubCell() && ((cell.getCellValue() instanceof CellValueText) || (cell.getCellValue() instanceof CellValueField)))
					{
						// Same-row sub cells holding text or a field are placed at addedCellY,
						// their own running offset, rather than addedY.
						updateChildLocation(getNode().getRectangle().x + addedX, getNode().getRectangle().y + addedCellY, cellView);
						cellView.setPainterLocation((float) KPrintUtil.lomToPrintPoint(addedX), (float) KPrintUtil.lomToPrintPoint(addedCellY));
						// The first sub cell sets the row's step; later ones can only lower it.
						// Example: heights 30 then 20 give 20. If the value is still 0, the next
						// height is taken as is.
						if (addedMaxCellY == 0) {
							addedMaxCellY = Math.max(addedMaxCellY, cell.getRectangle().height);
						} else {
							addedMaxCellY = Math.min(addedMaxCellY, cell.getRectangle().height);
						}
					}
					else
					{
						updateChildLocation(getNode().getRectangle().x + addedX, getNode().getRectangle().y + addedY, cellView);
						cellView.setPainterLocation((float) KPrintUtil.lomToPrintPoint(addedX), (float) KPrintUtil.lomToPrintPoint(addedY));
					}
					canvas.addPainter(cellView);
				}

				// Only printable columns advance X, so hidden columns leave no gap, even when the
				// cell is null.
				if (col.isPrintable()) {
					addedX += col.getWidth();
				}
			}
			addedY += row.getHeight();
			// addedCellY advances by the row's sub cell step, and stays put when the row had no
			// such cells.
			addedCellY += addedMaxCellY;
		}

		// Width comes from the last row's addedX and height from the total addedY, both converted
		// to print points plus one; an empty grid yields 1 by 1.
		canvas.setPainterSize((float) KPrintUtil.lomToPrintPoint(addedX) + 1.0F, (float) KPrintUtil.lomToPrintPoint(addedY) + 1.0F);
	}

	/**
	 * Picks border tags from the cell's position, first column or not and whether any printable
	 * cell follows in the row, and first row or not and whether any later row has a cell in this
	 * column. It then merges row, column and grid styles into the cell's StyleAccess under those
	 * tags. The grid style uses both tags OR'd together.
	 */
	private static void dealStyle(PWDataGrid dataGrid, AbstractPWDataGridRow currentRow, PWDataGridColumn currentCol, PWDataGridCell currentCell, int rowIdx, int colIdx)
	{
		boolean isLastAtRow = true;
		int c = dataGrid.getOutputColumns().size();
		for (int j = colIdx + 1; j < c; j++) {
			if ((currentRow.getCell(j) != null) && (dataGrid.getOutputColumn(j).isPrintable())) {
				isLastAtRow = false;
				break;
			}
		}
		int rowBorderTag;
		if (colIdx == 0) {
			rowBorderTag = isLastAtRow ? 4369 : 4881;
		} else {
			rowBorderTag = isLastAtRow ? 12561 : 13073;
		}
		boolean isLastAtCol = true;
		int c1 = dataGrid.getOutputRows().size();
		for (int j = rowIdx + 1; j < c1; j++) {
			if (((AbstractPWDataGridRow)dataGrid.getOutputRow(j)).getCell(colIdx) != null)
			{
				isLastAtCol = false;
				break;
			}
		}
		int colBorderTag;
		if (rowIdx == 0) {
			colBorderTag = isLastAtCol ? 4369 : 4371;
		} else {
			colBorderTag = isLastAtCol ? 4401 : 4403;
		}
		StyleAccess styleAccess = currentCell.getStyleAccess();
		styleAccess.merge(currentRow.getStyleAccess(), rowBorderTag);
		styleAccess.merge(currentCol.getStyleAccess(), colBorderTag);
		styleAccess.merge(dataGrid.getStyleAccess(), colBorderTag | rowBorderTag);
	}
}
