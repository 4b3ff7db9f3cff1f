/*
 * Exports a layout grid as a Canvas with one painter per printable, non-null cell. Cells are
 * positioned by accumulating printable column widths across a row and row heights down the grid.
 * Before export, each cell's style is merged from its row, column and grid by dealStyle. Cells
 * with children go through a ContainerNode_W2V, the rest through a StringNode_W2V. Both helpers
 * share this exporter's exporter and are reused for every cell.
 */
package kd.bos.print.core.execute.exporter.impl;

import java.util.List;

import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.execute.exporter.AR1PNode_W2V;
import kd.bos.print.core.model.ui.component.Canvas;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.R1PLabelCell;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.StyleAccess;
import kd.bos.print.core.model.widget.grid.layoutgrid.PWLayoutGrid;
import kd.bos.print.core.model.widget.grid.layoutgrid.PWLayoutGridCell;
import kd.bos.print.core.model.widget.grid.layoutgrid.PWLayoutGridColumn;
import kd.bos.print.core.model.widget.grid.layoutgrid.PWLayoutGridRow;

public class R1PLayoutGrid_W2V extends AR1PNode_W2V {
	protected IPainter createViewt(IPrintWidget node) {
		return new Canvas();
	}

	protected void exportSpecial(IPrintWidget widget, IPainter view) {
		StringNode_W2V cell_string_W2V = new StringNode_W2V();
		cell_string_W2V.setExporter(getExporter());

		ContainerNode_W2V cell_container_W2V = new ContainerNode_W2V();
		cell_container_W2V.setExporter(getExporter());

		PWLayoutGrid layoutGrid = (PWLayoutGrid) widget;
		Canvas canvas = (Canvas) view;

		int addedX = 0;
		int addedY = 0;

		int rc = layoutGrid.getOutputRows().size();
		for (int r = 0; r < rc; r++) {
			PWLayoutGridRow row = (PWLayoutGridRow) layoutGrid.getOutputRows().get(r);
			// Every row uses the same output column list; there is no sub grid handling here,
			// unlike the data grid exporter.
			List cols = layoutGrid.getOutputColumns();

			// X restarts per row while Y accumulates, so a cell's location is the sum of earlier
			// printable widths and earlier row heights.
			addedX = 0;

			int cc = cols.size();
			for (int c = 0; c < cc; c++)
      {
        IPainter cellView;
        PWLayoutGridColumn col = (PWLayoutGridColumn)cols.get(c);
        PWLayoutGridCell cell = row.getCell(c);

        if ((cell != null) && (col.isPrintable()))
        {
          dealStyle(layoutGrid, row, col, cell, r, c);
          if (cell.hasChildren())
          {
            cell_container_W2V.setNode(cell);
            cellView = cell_container_W2V.exporting();

            // Only container cells have their children shifted by the grid's origin plus the cell
            // offset; plain string cells are only placed by setPainterLocation below.
            updateChildLocation(getNode().getRectangle().x + addedX, getNode().getRectangle().y + addedY, cellView);
          } else {
            cell_string_W2V.setNode(cell);
            cellView = cell_string_W2V.exporting();

            // Label cells get currency column support unless the cell's ext props set
            // currencyColumn to false.
            if ((cellView instanceof R1PLabelCell)) {
              ((R1PLabelCell)cellView).setCurrencyColumnSupport(
                cell.getExtProps().getBoolean("currencyColumn", 
                true));
            }
          }
          cellView.setPainterLocation((float) KPrintUtil.lomToPrintPoint(addedX), (float) KPrintUtil.lomToPrintPoint(addedY));

          canvas.addPainter(cellView);
        }

        // Skipping non-printable widths keeps later cells packed left; a null cell in a printable
        // column still reserves its width.
        if (col.isPrintable()) {
          addedX += col.getWidth();
        }
      }
			addedY += row.getHeight();
		}
		// Example: two printable columns of 100 and one row of 40 give addedX 200 and addedY 40,
		// converted to print points, each plus one.
		canvas.setPainterSize((float) KPrintUtil.lomToPrintPoint(addedX) + 1.0F, (float) KPrintUtil.lomToPrintPoint(addedY) + 1.0F);
	}

	/**
	 * Uses the same tag rules as the data grid: row tags depend on first column and whether a
	 * later printable cell exists in the row; column tags depend on first row and whether any
	 * later row has a cell at this column index.
	 */
	private static void dealStyle(PWLayoutGrid layoutGrid, PWLayoutGridRow currentRow, PWLayoutGridColumn currentCol, PWLayoutGridCell currentCell, int rowIdx, int colIdx) {
		boolean isLastAtRow = true;
		int c = layoutGrid.getOutputColumns().size();
		for (int j = colIdx + 1; j < c; j++) {
			if ((currentRow.getCell(j) != null) && (layoutGrid.getOutputColumn(j).isPrintable())) {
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
		int c1 = layoutGrid.getOutputRows().size();
		for (int j = rowIdx + 1; j < c1; j++)
    {
      if (((PWLayoutGridRow)layoutGrid.getOutputRow(j)).getCell(colIdx) != null)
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
		// The grid-level style is merged last with both tags combined.
		styleAccess.merge(layoutGrid.getStyleAccess(), colBorderTag | rowBorderTag);
	}
}
