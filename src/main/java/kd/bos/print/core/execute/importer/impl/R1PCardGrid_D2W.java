/*
 * Converts a card grid design into a PWCardGrid. It copies card-specific settings and an optional
 * table tail, then reuses the layout-grid import for columns, rows, cells and merges. It also
 * extends the per-cell hook so that a cell's datasource is moved when the current template
 * merge-prints the grid's datasource.
 */
package kd.bos.print.core.execute.importer.impl;

import java.util.HashSet;
import java.util.Set;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.model.designer.grid.cardgrid.CardGrid;
import kd.bos.print.core.model.designer.grid.tabletail.TableTail;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.cardgrid.PWCardGrid;
import kd.bos.print.core.model.widget.grid.tabletail.PWTableTail;

public class R1PCardGrid_D2W extends R1PLayoutGrid_D2W {

	@Override
	protected IPrintWidget createWidget(IReportObject node) {
		return new PWCardGrid();
	}

	@Override
	protected void importSpecial(IReportObject design, IPrintWidget widget) {
		CardGrid cardGrid = (CardGrid) design;
		PWCardGrid pwCardGrid = (PWCardGrid) widget;

		pwCardGrid.setDatasource(cardGrid.getDatasource());
		pwCardGrid.setPagePrint(cardGrid.isPagePrint());
		pwCardGrid.setSpacing(cardGrid.getSpacing());
		pwCardGrid.setPagePrintN(cardGrid.getPagePrintN());
		pwCardGrid.setNotBlankRow(cardGrid.isNotBlankRow());
		TableTail tableTail;
		if ((tableTail = cardGrid.getTableTail()) != null) {
			// The tail goes through the importer, so it is built by whatever converter is
			// registered for its type, and this happens before the grid's own cells are imported.
			IPrintWidget pwTableTail = getImporter().translate(tableTail);
			pwCardGrid.setTableTail((PWTableTail) pwTableTail);
		}
		super.importSpecial(design, widget);
	}
	
	@Override
	protected void mergePrintChangeCellDataSource(IReportObject design, AbstractPWGridCell widgetCell) {
		super.mergePrintChangeCellDataSource(design, widgetCell);
		CardGrid cardGrid = (CardGrid) design;
		// The set is looked up by the current template key; a missing entry gives an empty set, so
		// no cell changes. This runs once per cell, after the layout-grid processing.
		Set<String> hasMergePrintDsSet = ExecuteContext.get().getHasMergePrintDsMap().getOrDefault(ExecuteContext.get().getTplKey(), new HashSet<>(0));
		if (hasMergePrintDsSet.contains(cardGrid.getDatasource())) {
			//修改开始数据源
			R1PDataGrid_D2W.mergePrintChangeCellDataSource(null, cardGrid.getDatasource(), widgetCell);
		}
	}
}
