/*
 * Translates a design DataGrid into a runtime PWDataGrid. importSpecial copies grid flags, the
 * table tail and sub grids, then columns, then rows with their cells, and finally marks merge
 * blocks. Cell import chooses between nested children, literal text, a statistic and a field
 * value. In merge printing, cells bound to a parent data source are redirected to the grid's own
 * data source. The current template key and merge-print data source set come from the thread's
 * ExecuteContext.
 */
package kd.bos.print.core.execute.importer.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.execute.importer.AR1PNode_D2W;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.model.designer.grid.AbstractColumn;
import kd.bos.print.core.model.designer.grid.AbstractRow;
import kd.bos.print.core.model.designer.grid.MergeBlock;
import kd.bos.print.core.model.designer.grid.datagrid.DataGrid;
import kd.bos.print.core.model.designer.grid.datagrid.DataGridCell;
import kd.bos.print.core.model.designer.grid.datagrid.DataGridDetailRow;
import kd.bos.print.core.model.designer.grid.datagrid.DataGridGroupRow;
import kd.bos.print.core.model.designer.grid.datagrid.DataGridNormalRow;
import kd.bos.print.core.model.designer.grid.datagrid.R1PrintGroup;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.MergeType;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGridCell;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGridColumn;
import kd.bos.print.core.model.widget.grid.datagrid.PWDetailRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWGroupRow;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueField;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueStat;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueText;
import kd.bos.print.core.model.widget.grid.tabletail.PWTableTail;

/**
 * 数据表格对象转换：设计行类型 1普通 2明细 3分组 6汇总 转为运行时 1标题 2明细 4分组 3统计
 */
public class R1PDataGrid_D2W extends AR1PNode_D2W {

	/**
	 * The position in this list is the statistic type: "sum" is 1, "avg" 2 and so on up to
	 * "pagesum" at 6.
	 */
	private static final List<String> STAT_NAMES = Arrays.asList("", "sum", "avg", "max", "min", "count", "pagesum");

	@Override
	protected IPrintWidget createWidget(IReportObject node) {
		return new PWDataGrid();
	}

	@Override
	protected void importSpecial(IReportObject design, IPrintWidget widget) {
		DataGrid designGrid = (DataGrid) design;
		PWDataGrid widgetGrid = (PWDataGrid) widget;
		String ds = designGrid.getDatasource();
		widgetGrid.setDatasource(ds);
		widgetGrid.setGridBorderType(designGrid.getBorderType());
		widgetGrid.setFixedRowAtPage(designGrid.isFixedRowAtPage());
		widgetGrid.setFixedRowCount(designGrid.getFixedRowCount());
		widgetGrid.setTitleRowEveryPage(designGrid.isNormalRowEveryPage());
		widgetGrid.setStatRowEveryPage(designGrid.isStatRowEveryPage());
		widgetGrid.setStatWithData(designGrid.isStatWithData());
		widgetGrid.setHideEmptyMove(designGrid.isHideEmptyMove());
		widgetGrid.setNotBlankRow(designGrid.isNotBlankRow());
		widgetGrid.setWholeRowPage(designGrid.isWholeRowPage());
		widgetGrid.setWholeGridPage(designGrid.isWholeGridPage());
		if (widgetGrid.isWholeGridPage()) {
			// A whole-grid page break also forces the temporary whole-row flag on.
			widgetGrid.setTempWholeRowPage(true);
		}
		widgetGrid.setSubGrid(designGrid.isSubGrid());
		if (designGrid.getTableTail() != null) {
			widgetGrid.setTableTail((PWTableTail) getImporter().translate(designGrid.getTableTail()));
		}
		// 子表格：方向记在子表格上；右侧子表格在主表格记录子表数据源（主表行中的子表集合 parent.sub）
		List<DataGrid> designSubs = designGrid.getSubDataGrids();
		if (designSubs != null && !designSubs.isEmpty()) {
			List<PWDataGrid> subGrids = new ArrayList<>(designSubs.size());
			for (DataGrid designSub : designSubs) {
				PWDataGrid subGrid = (PWDataGrid) getImporter().translate(designSub);
				subGrid.setSubGrid(true);
				// Each sub grid gets the parent's direction.
				subGrid.setSubGridDirection(designGrid.getSubGridDirection());
				subGrids.add(subGrid);
			}
			widgetGrid.setSubDataGrids(subGrids);
			widgetGrid.setSubGridDirection(designGrid.getSubGridDirection());
			if ("right".equals(designGrid.getSubGridDirection())) {
				// For a right-hand layout only the first sub grid's data source is recorded on the
				// parent.
				widgetGrid.setSubGridDs(subGrids.get(0).getDatasource());
			}
		}
		// 列、行复制
		int lc = designGrid.getColumnsCount();
		// Columns are created in design order, before any row.
		for (int j = 0; j < lc; j++) {
			AbstractColumn designCol = designGrid.getColumn(j);
			PWDataGridColumn widgetCol = widgetGrid.addColumn();
			importElementCommon(designCol, widgetCol);
			widgetCol.setWidth(designCol.getWidthLom());
		}
		// Data sources that the current template prints in merged form; the set is empty when the
		// template key has no entry.
		Set<String> mergePrintDs = ExecuteContext.get().getHasMergePrintDsMap()
				.getOrDefault(ExecuteContext.get().getTplKey(), Collections.emptySet());
		int rc = designGrid.getRowsCount();
		for (int i = 0; i < rc; i++) {
			AbstractRow designRow = designGrid.getRow(i);
			AbstractPWDataGridRow widgetRow = widgetGrid.addRow(rowType(designRow));
			importElementCommon(designRow, widgetRow);
			widgetRow.setHeight(designRow.getHeightLom());
			// Set from the grid before the cells are imported, because importCell can only switch
			// it on. Reversing the order would let the grid flag override a cell that needs auto
			// height.
			widgetRow.setAdjustHeight(designGrid.isAutoAdjustHeight());
			Set<String> mergeBy = new HashSet<>();
			if (designRow instanceof DataGridNormalRow) {
				widgetRow.setDisplayEveryPage(((DataGridNormalRow) designRow).isDisplayEveryPage());
			} else if (designRow instanceof DataGridGroupRow) {
				DataGridGroupRow groupRow = (DataGridGroupRow) designRow;
				widgetRow.setDisplayEveryPage(groupRow.isDisplayEveryPage());
				if (groupRow.getGroup() != null) {
					((PWGroupRow) widgetRow).getGroupDesc().setGroupField(groupRow.getGroup().getAccording());
					if (groupRow.getGroup() instanceof R1PrintGroup) {
						((PWGroupRow) widgetRow).getGroupDesc().setDividePageWhenDifferent(((R1PrintGroup) groupRow.getGroup()).isDividePageWhenDifferGroup());
					}
				}
			} else if (designRow instanceof DataGridDetailRow) {
				DataGridDetailRow detailRow = (DataGridDetailRow) designRow;
				PWDetailRow widgetDetail = (PWDetailRow) widgetRow;
				widgetDetail.setMergeByField(detailRow.getMergeByField());
				widgetDetail.setMergeSummaryField(detailRow.getMergeSummaryField());
				widgetDetail.setNotBlankRow(designGrid.isNotBlankRow());
				if (StringUtils.isNotBlank(detailRow.getMergeByField())) {
					// Example: merge field "amount;qty" gives {"amount", "qty"}. For other row
					// types the set stays empty, so their cells are never marked mergeBy.
					mergeBy.addAll(Arrays.asList(detailRow.getMergeByField().split(";")));
				}
			}
			for (int j = 0; j < designRow.getCellCount(); j++) {
				// Relies on the runtime row having a cell at each design cell index.
				PWDataGridCell widgetCell = widgetRow.getCell(j);
				importCell((DataGridCell) designRow.getCell(j), widgetCell, widgetRow);
				widgetCell.setMergeBy(mergeBy.contains(widgetCell.getBindField()));
				// Applied after importCell, so the redirect acts on the data source and value
				// importCell has just set.
				if (mergePrintDs.contains(ds)) {
					mergePrintChangeCellDataSource(design, ds, widgetCell);
				}
			}
		}
		// 合并块一次性复制
		Map<String, MergeBlock> mergeBlocks = widgetGrid.getMergeBlocks();
		// putAll shares the same MergeBlock objects with the design grid; they are not copied.
		mergeBlocks.putAll(designGrid.getMergeBlocks());
		// Runs after all rows exist because it overwrites values set by importCell. Example: a
		// block from (0,0) to (1,1) leaves (0,0) as Merged with its value. Cells (0,1), (1,0) and
		// (1,1) become BeMerged with empty text and the top-left cell's style. All four cells keep
		// a reference to the block.
		for (MergeBlock block : mergeBlocks.values()) {
			PWDataGridCell first = widgetGrid.getRow(block.getTop()).getCell(block.getLeft());
			for (int rowIndex = block.getTop(); rowIndex <= block.getBottom(); rowIndex++) {
				for (int colIndex = block.getLeft(); colIndex <= block.getRight(); colIndex++) {
					PWDataGridCell cell = widgetGrid.getRow(rowIndex).getCell(colIndex);
					if (cell != first) {
						cell.setMergeType(MergeType.BeMerged);
						cell.setCellValue(new CellValueText(""));
						cell.setStyle(first.getStyle());
					} else {
						cell.setMergeType(MergeType.Merged);
					}
					cell.setMergeBlock(block);
				}
			}
		}
	}

	private static int rowType(AbstractRow designRow) {
		if (designRow instanceof DataGridDetailRow) {
			return 2;
		} else if (designRow instanceof DataGridGroupRow) {
			return 4;
		}
		// A normal row flagged as a statistics row maps to 3; any other normal or unknown row maps
		// to 1.
		return designRow instanceof DataGridNormalRow && ((DataGridNormalRow) designRow).isStatRow() ? 3 : 1;
	}

	private void importCell(DataGridCell designCell, PWDataGridCell widgetCell, AbstractPWDataGridRow widgetRow) {
		importElementCommon(designCell, widgetCell);
		R1PText_D2W.dTextProp2W(widgetCell, designCell);
		if (widgetCell.isAdjustHeight()) {
			// One auto-height cell is enough to make the whole row auto-height.
			widgetRow.setAdjustHeight(true);
		}
		String ds = designCell.getDatasource();
		widgetCell.setDatasource(ds);
		widgetCell.setBindField(designCell.getBindField());
		widgetCell.setMergeSummary(designCell.isMergeSummary());
		if (designCell.getChildrenCount() > 0) {
			importChildren(designCell, widgetCell);
		} else if (StringUtils.isBlank(ds)) {
			widgetCell.setCellValue(new CellValueText(designCell.getBindField()));
		} else {
			// A type above 0 means a statistic; 0 (blank or unknown) falls through to a plain
			// field value.
			int statType = parseStatType(designCell.getStatType());
			if (statType > 0) {
				CellValueStat stat = new CellValueStat(designCell.getBindField());
				stat.setStatType(statType);
				widgetCell.setCellValue(stat);
			} else {
				widgetCell.setCellValue(new CellValueField(designCell.getBindField()));
			}
		}
	}

	/**
	 * 统计类型：数字（StatType常量）或名称 sum/avg/max/min/count/pagesum/groupsum，空为不统计
	 */
	static int parseStatType(String statType) {
		if (StringUtils.isBlank(statType)) {
			return 0;
		}
		String type = statType.trim().toLowerCase(Locale.ROOT);
		// Digit strings are taken as the type number itself, e.g. " 3 " becomes 3. A digit string
		// beyond int range makes parseInt throw NumberFormatException.
		if (type.matches("\\d+")) {
			return Integer.parseInt(type);
		}
		if ("groupsum".equals(type) || "group".equals(type)) {
			return 18;
		}
		// Example: "Sum" becomes "sum", which gives 1. An unknown name gives indexOf -1, which is
		// clamped to 0, meaning no statistic.
		return Math.max(STAT_NAMES.indexOf(type), 0);
	}

	/**
	 * 合并打印：多张单据的数据合并到表格的数据源中，表格内绑定了表头（表格数据源的上级）的单元格改为从表格数据行取值
	 */
	public static void mergePrintChangeCellDataSource(IReportObject design, String ds, AbstractPWGridCell cell) {
		String cellDs = cell.getDatasource();
		// Only a strict dotted parent is redirected. With grid ds "bill.entry", a cell on "bill"
		// changes, a cell on "bill.entry" is left as is, and a cell on "bil" is left alone because
		// "bill.entry" does not start with "bil.".
		if (StringUtils.isBlank(ds) || StringUtils.isBlank(cellDs) || ds.equals(cellDs) || !ds.startsWith(cellDs + ".")) {
			return;
		}
		cell.setDatasource(ds);
		// The field value is added only when the cell has no value and no children, so existing
		// text, statistic or field values are kept.
		if (cell.getCellValue() == null && !cell.hasChildren()) {
			cell.setCellValue(new CellValueField(cell.getBindField()));
		}
	}
}
