/*
 * Renders a data grid page by page with a fixed number of detail lines per page, grouping entry
 * rows by the detail row's merge field. execute loads the entry collection, flattens the grouped
 * rows into one iterator and loops over the grid's template rows once per page: title rows, then
 * the detail row expanded to fixedRowCount lines padded with blank lines, then statistic rows. An
 * empty entry instead yields one page of title-style rows with null values for the grid's own data
 * source. After each page, executePagination caches output and resets the row cursor, and
 * statistics and remaining height are reset before the next page.
 */
package kd.bos.print.core.model.widget.runner.grid;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDetailRow;
import kd.bos.print.core.model.widget.runner.support.IWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.NotSupportWholeRowPageRunner;

/**
 * 根据数据合并行，按固定行数逐页输出的Runner
 */
public class TemplateMergeSummaryRunner extends AbstractMergeSummaryRunner {

	/**
	 * True only while executeBlankRow runs, so getFormulaValue and isExecuteBlankRow can tell
	 * blank padding lines from data lines.
	 */
	private boolean isExecuteBlankRow;
	/**
	 * Set once the entry is found empty, and read by the title-row visitor to blank out the grid's
	 * own data source.
	 */
	private boolean isEmptyEntry = false;

	@Override
	public void execute(IWidgetExecuteHelper helper) {

		super.execute(helper);

		PWDataGrid outputGrid = getOutputWidget();
		if (outputGrid.isHide()) {
			return;
		}
		int fixedRowCount = outputGrid.getFixedRowCount();
		int rowCount = outputGrid.getRowsCount();

		CollectionField entryField;
		R1PDataVisitor dataVisitor = getDataVisitor();
		// Falls back to the no-data layout when there is no visitor, no collection field, or a
		// collection with no rows.
		if (dataVisitor == null
				|| (entryField = dataVisitor.getCollectionField(outputGrid.getDatasource(), outputGrid.getKey())) == null
				|| entryField.size() == 0) {
			// 数据源为空
			executeNoDataGrid(outputGrid, fixedRowCount, rowCount);

			endOutput(outputGrid);

			return;
		}

		// 查找明细行
		PWDetailRow detailRow = null;
		for (int i = 0; i < outputGrid.getRowsCount(); i++) {
			AbstractPWDataGridRow row = outputGrid.getRow(i);
			if (row instanceof PWDetailRow) {
				detailRow = (PWDetailRow) row;
				break;
			}
		}

		assert detailRow != null;
		// If no merge field is set, the block below is skipped and only endOutput runs, so no rows
		// are written.
		String mergeByField = detailRow.getMergeByField();

		if (StringUtils.isNotBlank(mergeByField)) {

			// Grouping is given deep copies of the entry rows rather than the rows themselves.
			List<DataRowSet> groupRowSets = new ArrayList<>(entryField.getValue().size());
			for (DataRowSet drs : entryField.getValue()) {
				groupRowSets.add(drs.deepCopy());
			}
			// groupKey=>rows
			Map<Object, List<DataRowSet>> dataRowSetEveryGroup = this.packageMergeData(
					new CollectionField(groupRowSets), detailRow);

			// 按分组顺序展开数据行，并记录每组结束时的累计行数
			List<DataRowSet> groupRows = new ArrayList<>(10);
			// Holds the running total after each group, in the map's iteration order; groups of 2
			// and 3 rows give [2, 5].
			List<Integer> groupSizes = new ArrayList<>(10);
			dataRowSetEveryGroup.forEach((group, dataRows) -> {
				groupRows.addAll(dataRows);
				groupSizes.add(groupRows.size());
			});
			PdIterator rowSetItr = new CollectionField(groupRows).iterator();

			outputGrid.getContext().setGridIterator(rowSetItr);

			int dataRowIndex = 0;
			boolean isFirstOutput = Boolean.TRUE;
			// One pass per page; with fixedRowCount zero or less nothing is written. With 7 rows
			// and 5 lines per page, page one takes rows 1 to 5, and page two takes rows 6 and 7
			// plus 3 blank lines.
			while (fixedRowCount > 0 && rowSetItr.hasNext()) {
				for (int j = 0; j < rowCount; j++) {
					AbstractPWDataGridRow row = outputGrid.getRow(j);
					row.setContext(outputGrid.getContext());

					if (row.getRowType() == 1) {
						// Type 1 rows are printed on the first page, and on later pages only when
						// marked to show on every page.
						if (isFirstOutput || row.isDisplayEveryPage()) {
							executeTitleRow(outputGrid, row);
						}
					} else if (row.getRowType() == 2) {
						for (int loop = 0; loop < fixedRowCount; loop++) {
							if (rowSetItr.hasNext()) {
								this.iterateDetailRow(outputGrid, detailRow, rowSetItr, Boolean.FALSE);
								dataRowIndex++;
								if (groupSizes.contains(dataRowIndex)) {
								}
							} else {
								row.setBlankRow(true);
								this.executeBlankRow(outputGrid, row);
							}
						}
					} else if (row.getRowType() == 3) {
						// Type 3 rows appear after the last data row, or on each page when marked
						// so.
						if (!rowSetItr.hasNext() || row.isDisplayEveryPage()) {
							executeStatRow(outputGrid, row);
						}
					}
					outputGrid.addRowCursor();
				}
				isFirstOutput = Boolean.FALSE;
				executePagination(outputGrid);
				if (rowSetItr.hasNext()) {
					this.statSet.clearPageStat();
					// The height check in beforeExecuteRow then starts each new page from the full
					// container height.
					outputGrid.setPageIndex(outputGrid.getPageIndex() + 1);
					// 还原剩余高度
					outputGrid.getContext().setMaxHeightToAdjust(outputGrid.getContext().getContainerHeight());
				}
			}
		}

		endOutput(outputGrid);
	}

	/**
	 * 缓存输出后处理合并列与汇总列的跨页文本
	 */
	@Override
	protected void processMergeRemainText(AbstractPWDataGridRow currentRow, PWDataGrid dataGrid,
			List<Integer> mergeColIdxs, Set<Integer> sumIdxs) {
		// Runs once per cached output, then clears the flag so later rows in the same page are not
		// reprocessed.
		if (isCacheOutput) {
			for (Integer mergeColIdx : mergeColIdxs) {
				mergeSumSplitPageTextProcess(currentRow, dataGrid, mergeColIdx);
			}
			for (Integer sumColIdx : sumIdxs) {
				mergeSumSplitPageTextProcess(currentRow, dataGrid, sumColIdx);
			}
			isCacheOutput = false;
		}
	}

	/**
	 * Each row goes through executeTitleRow; the detail row is repeated fixedRowCount times and
	 * advances both row counters as data lines would.
	 */
	private void executeNoDataGrid(PWDataGrid outputGrid, int fixedRowCount, int rowCount) {
		isEmptyEntry = true;
		for (int i = 0; i < rowCount; i++) {
			AbstractPWDataGridRow row = outputGrid.getRow(i);
			row.setContext(outputGrid.getContext());
			if (row.getRowType() == 2) {
				for (int loop = 0; loop < fixedRowCount; loop++) {
					executeTitleRow(outputGrid, row);
					this.detailRowNumber++;
					this.detailGroupRowNumber++;
				}
			} else {
				executeTitleRow(outputGrid, row);
			}
			outputGrid.addRowCursor();
		}

		executePagination(outputGrid);
	}

	@Override
	protected GridDataVisitor getTitleRowGridDataVisitor() {
		return (ds, field) -> {
			PWDataGrid outputWidget = (PWDataGrid) getOutputWidget();
			// Only the grid's own data source is nulled for an empty entry; other sources still
			// resolve through the data helper.
			if (String.valueOf(outputWidget.getDatasource()).equals(ds) && isEmptyEntry) {
				return NullField.get();
			}
			return this.helper.getDataHelper().getFieldValue(ds, field.getField());
		};
	}

	private void executeBlankRow(PWDataGrid outputGrid, AbstractPWGridRow row) {
		this.isExecuteBlankRow = true;
		// Every field resolves to NullField, and the flag is lowered right after so only this
		// row's formulas return empty text.
		executeRow(outputGrid, row, (ds, field) -> NullField.get());
		this.isExecuteBlankRow = false;
		this.detailRowNumber++;
		this.detailGroupRowNumber++;
	}

	@Override
	protected boolean isExecuteBlankRow() {
		return isExecuteBlankRow;
	}

	@Override
	protected String getFormulaValue(List<Object> formulaData, AbstractPrintWidget outputGrid,
			AbstractPrintWidget outputCell, IWidgetExecuteHelper helper, GridDataVisitor visitor) {
		if (this.isExecuteBlankRow) {
			return "";
		}
		return super.getFormulaValue(formulaData, outputGrid, outputCell, helper, visitor);
	}

	@Override
	public void endOutput(AbstractPrintWidget outputWidget) {
		super.endOutput(outputWidget);
		this.outputWidget = null;
	}

	@Override
	protected boolean isAdjuestHeightRow(AbstractPWGridRow outputRow) {
		// No row in this runner is height-adjusted.
		return false;
	}

	/**
	 * 按输出行首列单元格高度之和重设表格高度，并记录位置
	 */
	@Override
	public void recordPosition(AbstractPWGrid grid) {
		// Grid height is the sum of each output row's first-cell height; rows with three first
		// cells of 20, 20 and 30 give 70, and rows without a first cell are skipped.
		List<AbstractPWGridRow> outputRows = ((AbstractPWGrid) outputWidget).getOutputRows();
		AbstractPWGridCell cell;
		double gridHeight = 0;
		for (AbstractPWGridRow row : outputRows) {
			if ((cell = row.getCell(0)) == null) {
				continue;
			}
			gridHeight += cell.getRectangle().getHeight();
		}

		Rectangle rectangle = grid.getRectangle();
		rectangle.setRect(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), gridHeight);
		if (this.outputWidget.isCanvasWidget()) {
			this.getRelativeContext().recordPosition(grid);
		}
	}

	@Override
	public void beginOutput(AbstractPrintWidget outputWidget) {
		// 记录起始位置
		if (outputWidget.isCanvasWidget()) {
			// Start position is recorded only for canvas widgets.
			fireBeforeInitWedget(outputWidget);
			getRelativeContext().recordPosition(outputWidget);
		}
	}

	@Override
	protected void beforeExecuteRow(PWDataGrid outputGrid) {
		int maxAdjustHeight = outputGrid.getContext().getMaxHeightToAdjust();
		int rowCursor = outputGrid.getRowCursor();
		AbstractPWGridRow row = outputGrid.getRow(rowCursor);
		int rowHeight = row.getHeight();
		// Fails when a row is taller than the remaining adjustable height, for example a 50-high
		// row with 40 left.
		if (maxAdjustHeight < rowHeight) {
			throw new PrintException("0", ResManager.loadKDString("打印执行过程中遇到异常，异常原因：模板设计不合理，请检查数据表格设计时，是否超出画布。",
					"TemplateRunner_0", "bos-print-core", new Object[0]), 1);
		}
	}

	@Override
	protected void executePagination(PWDataGrid outputGrid) {
		// After caching, the cursor returns to 0 so the next page's template rows are addressed
		// from the first row.
		cacheOutput(outputGrid);
		outputGrid.getContext().setRowCursor(0);
	}

	@Override
	public IWholeRowPageRunner createWholeRowPageRunner() {
		IWholeRowPageRunner wholeRowPageRunner = super.createWholeRowPageRunner();
		// Either branch returns a NotSupportWholeRowPageRunner, so whole-row paging is never
		// supported here.
		if (wholeRowPageRunner instanceof NotSupportWholeRowPageRunner) {
			return wholeRowPageRunner;
		}
		return new NotSupportWholeRowPageRunner();
	}
}
