/*
 * Converts a layout grid design into a PWLayoutGrid in a fixed order: grid flags first, then one
 * widget column per design column, then one widget row per design row with its cells, and finally
 * the merge blocks. Each cell receives its datasource, binding, text properties and links, plus
 * either nested child widgets or a field or text value. Merge blocks come last because they
 * address cells by row and column index, which only exist once every row has been added.
 * Subclasses extend the import through importSpecial and the per-cell hook.
 */
package kd.bos.print.core.execute.importer.impl;

import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.execute.importer.AR1PNode_D2W;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.model.designer.grid.AbstractColumn;
import kd.bos.print.core.model.designer.grid.AbstractRow;
import kd.bos.print.core.model.designer.grid.MergeBlock;
import kd.bos.print.core.model.designer.grid.layoutgrid.LayoutGrid;
import kd.bos.print.core.model.designer.grid.layoutgrid.LayoutGridCell;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.MergeType;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueField;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueText;
import kd.bos.print.core.model.widget.grid.layoutgrid.PWLayoutGrid;
import kd.bos.print.core.model.widget.grid.layoutgrid.PWLayoutGridCell;
import kd.bos.print.core.model.widget.grid.layoutgrid.PWLayoutGridColumn;

public class R1PLayoutGrid_D2W extends AR1PNode_D2W {

	@Override
	protected IPrintWidget createWidget(IReportObject node) {
		return new PWLayoutGrid();
	}

	/**
	 * A single shared empty text value, set on every covered cell of every merge block.
	 */
	private static CellValueText emptyValueText = new CellValueText("");
	
	@Override
	protected void importSpecial(IReportObject design, IPrintWidget widget) {
		LayoutGrid designGrid = (LayoutGrid) design;
		PWLayoutGrid widgetGrid = (PWLayoutGrid) widget;
		widgetGrid.setGridBorderType(designGrid.getBorderType());
		widgetGrid.setWholeRowPage(designGrid.isWholeRowPage());
		widgetGrid.setWholeGridPage(designGrid.isWholeGridPage());
		// Whole-grid paging also switches on temporary whole-row paging; otherwise that flag keeps
		// the widget's default.
		if (widgetGrid.isWholeGridPage()) {
			widgetGrid.setTempWholeRowPage(true);
		}
		widgetGrid.setNotBlankRow(designGrid.isNotBlankRow());
		// 列、行复制
		int lc = designGrid.getColumnsCount();
		for(int j = 0; j < lc; j++) {
			AbstractColumn designCol = designGrid.getColumn(j);
			PWLayoutGridColumn widgetCol = widgetGrid.addColumn();
			importElementCommon(designCol, widgetCol);
			widgetCol.setWidth(designCol.getWidthLom());
		}

		int rc = designGrid.getRowsCount();
		for (int i = 0; i < rc; i++) {
			// 行属性复制
			AbstractRow designRow = designGrid.getRow(i);
			// Columns are added before any row, and importCell then reads widgetRow.getCell(j) for
			// each design cell of the new row.
			AbstractPWGridRow widgetRow = widgetGrid.addRow(1);
			importElementCommon(designRow, widgetRow);
			widgetRow.setHeight(designRow.getHeightLom());
			// The row starts with the grid-wide adjust flag; importCell can later turn it on but
			// never off.
			widgetRow.setAdjustHeight(designGrid.isAutoAdjustHeight());
			// 单元格复制
			importCell(design, designRow, widgetRow);
		}
		//合并块一次性复制
		Map<String, MergeBlock> mergeBlocks = widgetGrid.getMergeBlocks();
		// Block bounds are inclusive. For a block with left 1, right 2, top 0 and bottom 1, cell
		// (0,1) becomes Merged, and cells (0,2), (1,1) and (1,2) become BeMerged with empty text
		// and the style of (0,1).
		mergeBlocks.putAll(designGrid.getMergeBlocks());
		for (Map.Entry<String, MergeBlock> entry : mergeBlocks.entrySet()) {
			MergeBlock block = entry.getValue();
			int columnStart = block.getLeft();
			int colunmEnd   = block.getRight();
			int rowStart    = block.getTop();
			int rowEnd      = block.getBottom();
			for (int rowIndex = rowStart; rowIndex <= rowEnd; rowIndex++) {
				for (int colIndex = columnStart; colIndex <= colunmEnd; colIndex++) {
					PWLayoutGridCell cell = widgetGrid.getRow(rowIndex).getCell(colIndex);
					if (rowIndex == rowStart && colIndex == columnStart) {
						cell.setMergeType(MergeType.Merged);
					} else {
						cell.setMergeType(MergeType.BeMerged);
						cell.setCellValue(emptyValueText);
						// The top-left cell's style was already set during importCell, so every
						// covered cell takes that style.
						cell.setStyle(widgetGrid.getRow(rowStart).getCell(columnStart).getStyle());
					}
					cell.setMergeBlock(block);
				}
			}
		}
	}

	private void importCell(IReportObject design, AbstractRow designRow, AbstractPWGridRow widgetRow) {
		int lc = designRow.getCellCount();
		for (int j = 0; j < lc; j++) {
			LayoutGridCell designCell = (LayoutGridCell) designRow.getCell(j);
			AbstractPWGridCell widgetCell = widgetRow.getCell(j);
			importElementCommon(designCell, widgetCell);
			
			String ds = designCell.getDatasource();
			widgetCell.setDatasource(ds);
			widgetCell.setBindField(designCell.getBindField());
			R1PText_D2W.dTextProp2W(widgetCell, designCell);
			// One cell that adjusts its height makes the whole row adjust.
			if (widgetCell.isAdjustHeight()) {
				widgetRow.setAdjustHeight(true);
			}
			widgetCell.setAnchor(designCell.isAnchor());
			widgetCell.setLinkUrl(designCell.getLinkUrl());
			widgetCell.setLinkDs(designCell.getLinkDs());
			widgetCell.setLinkDsType(designCell.getLinkDsType());
			widgetCell.setLinkField(designCell.getLinkFiled());
			// A cell with children gets nested widgets instead of a value. Otherwise a non-blank
			// datasource makes bindField a field reference, and a blank one makes bindField
			// literal text; for example, datasource "" and bindField "Total" display "Total".
			if (designCell.getChildren() != null && designCell.getChildren().size() > 0) {
				importChildren(designCell, widgetCell);
			} else {
				String datasource = designCell.getDatasource();
				widgetCell.setDatasource(datasource);
				if (StringUtils.isNotBlank(datasource)) {
					widgetCell.setCellValue(new CellValueField(designCell.getBindField()));
				} else {
					widgetCell.setCellValue(new CellValueText(designCell.getBindField()));
				}
			}
			// The hook runs for every cell after its value is set. It does nothing here, and the
			// card grid overrides it.
			mergePrintChangeCellDataSource(design, widgetCell);
		}
	}
	
	//hook
	protected void mergePrintChangeCellDataSource(IReportObject design, AbstractPWGridCell widgetCell) {
	}
	
}
