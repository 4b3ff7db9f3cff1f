/*
 * Grouped grid runner in which some group statistics rows are marked to print on every page. The
 * template is classified once up front, and the summed height of the every-page statistics rows is
 * taken off the usable height so space stays reserved for them. The other statistics rows print
 * once after all records. The every-page rows print into the reserved space before a page break
 * once details have been output, at each group page break, and at the end, while page statistics
 * are cleared on every cache.
 */
package kd.bos.print.core.model.widget.runner.grid;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.GroupDesc;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWGroupRow;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueStat;

/**
 * 分组统计行，每页显示runner
 */
public class GroupStatRowEveryPageRunner extends GroupRunner {

	/** 被要求每页都需要执行统计行 */
	private final List<AbstractPWDataGridRow> statRows = new ArrayList<>(4);

	/** 非每页显示的统计行 */
	private List<AbstractPWDataGridRow> groupStatRows = new ArrayList<>(4);

	/** 每页都需要输出的统计行高度 */
	private double statRowHeight;

	/**
	 * 执行类
	 */
	@Override
	protected void executeRunner() {
		final PWDataGrid outputGrid = getOutputWidget();
		if (outputGrid.isHide()) {
			return;
		}
		final boolean titleRowEveryPage = outputGrid.isTitleRowEveryPage();
		AbstractPWDataGridRow dataRow = null;

		int rowCount = outputGrid.getRowsCount();
		getRelativeContext().setOutputGridActualY(outputGrid.getRectangle().getY());
		// Unlike the parent, the template is scanned by index first and details are expanded
		// afterwards, so statistics rows never print in template position; with several detail
		// rows, the last one is used.
		for (int i = 0; i < rowCount; i++) {
			AbstractPWDataGridRow row = outputGrid.getRow(i);
			row.setContext(outputGrid.getContext());
			if (row.getRowType() == 1) {
				// 标题行输出的时机是在进入到下一页的时候
				if (titleRowEveryPage) {
					if (null == titleRows) {
						titleRows = new ArrayList<>();
					}
					titleRows.add(row);
				} else {
					executeTitleRow(outputGrid, row);
                    outputGrid.addRowCursor();
				}
			} else if (row.getRowType() == 2) {
				// 明细行
				dataRow = row;
			} else if (row.getRowType() == 3) {
				// 分组统计行
				if (row.isDisplayEveryPage()) {
					statRows.add(row);
					statRowHeight += row.getHeight();
				} else {
					groupStatRows.add(row);
				}
			} else if (row.getRowType() == 4) { // 分组名称行
												// groupRow不能在此处进行输出操作，因为截止上行目前还不能确定这个分组的行数有多少
				groupRowCursor = i;
			}
		}

		// 计算扣除以后的可用高度
		int maxHeightToAdjust = outputGrid.getContext().getMaxHeightToAdjust();
		// For example, 700 available with 45 reserved leaves 655, and the cast drops any fraction.
		maxHeightToAdjust = (int) (maxHeightToAdjust - statRowHeight);

		outputGrid.getContext().setMaxHeightToAdjust(maxHeightToAdjust);

		// 执行标题行
		if (titleRowEveryPage) {
			executeTitleRows();
		}
		R1PDataVisitor r1PDataVisitor = getDataVisitor();

		if (null == r1PDataVisitor) { // 没有绑定数据源和值
            // Without a data visitor, the remembered detail row prints once as a static row.
            executeTitleRow(outputGrid, dataRow);
            outputGrid.addRowCursor();
		} else if (null != dataRow) {
			final CollectionField entryField = r1PDataVisitor.getCollectionField(outputGrid.getDatasource(), outputGrid.getKey());

			// 明细行重新排序后set会影响到groupvalue对象中的数据源，导致分页后分组数据值不对，导致重复分组字段问题
			// 若不设置set进去，会影响整个程序数据源值的指向
			List<DataRowSet> ori = entryField.getValue();
			// Sorting is unconditional here and reads the group name row at groupRowCursor, so
			// this runner expects the template to contain one.
			entryField.setValue(getEntryFieldValueAfterSort(outputGrid, entryField));

			PdIterator iterator = entryField.iterator();
			outputGrid.getContext().setGridIterator(iterator);
			while (iterator.hasNext()) {
				// The cursor returns to the detail row before each record, because group and
				// statistics output in between move it.
				outputGrid.setRowCursor(dataRow.getRowIndex());
				iterateDetailRow(outputGrid, dataRow, iterator);
			}
            outputGrid.addRowCursor();
			// 明细行重新排序后set会影响到groupvalue对象中的数据源，导致分页后分组数据值不对，导致重复分组字段问题
			// 循环结束后，set原值，不影响程序后面数据。
			entryField.setValue(ori);
		}

		// 执行非每页显示的统计行
		executeGroupStatRows();

		// 分组结束后，再输出被要求每页必须输出的统计行
		executeAllStatRows();

		isEndGroup = true;
		cacheOutput(outputGrid);
		endOutput(outputGrid);
	}

	/**
	 * 执行非每页显示的统计行
	 */
	private void executeGroupStatRows() {
		// Each once-only statistics row prints through the parent's per-row statistics output,
		// with the cursor placed on the row first and advanced afterwards.
		for (AbstractPWDataGridRow row : groupStatRows) {
			getOutputWidget().setRowCursor(row.getRowIndex());
			super.executeStatRow(getOutputWidget(), row);
            getOutputWidget().addRowCursor();
		}
	}

	@Override
	protected void beforeExecuteRow(PWDataGrid outputGrid) {
		// Acts only when the row about to be laid out does not fit. Whole-grid paging breaks the
		// page at once. Otherwise, once a detail row has been output and the current row is not a
		// title, the every-page statistics print to close the page before the break.
		if (this.needPagination(outputGrid) == false) {
			return;
		}

		// 判断标题行是否加到统计缓存
		judgeTitleRowOut(outputGrid);
		if (outputGrid.isWholeGridPage()) {
			executePagination(outputGrid);
			return;
		}

		if (outputGrid.getContext().isDetailRowHasOutput()) {
			if (outputGrid.getCurrentRowType() != 1) {
				executeAllStatRows();
			}
		}

		executePagination(outputGrid);
	}

	@Override
	protected boolean needPagination(final AbstractPWGrid outputGrid) {
		// 考虑不能扣除分组统计行的情况
		int maxAdjustHeight = outputGrid.getContext().getMaxHeightToAdjust();
		// Only the row at the cursor is compared with the remaining height: 30 left and a 40-high
		// row breaks the page, an exact fit does not, and a cursor past the last row never breaks.
		int rowCursor = outputGrid.getRowCursor();
		int rowsCount = outputGrid.getRowsCount();
		if (rowCursor >= rowsCount) {
			return false;
		}

		AbstractPWGridRow row = outputGrid.getRow(rowCursor);
		int rowHeight = row.getHeight();
		if (rowHeight > maxAdjustHeight) {
			return true;
		}
		return false;
	}

	@Override
	public void cacheOutput(AbstractPrintWidget outputWidget) {
		PWDataGrid grid = (PWDataGrid) outputWidget;

		super.cacheOutput(grid);
		// After the parent caches, the grid's output rows are emptied and page statistics reset,
		// so every-page figures start from zero on the next page.
		grid.getOutputRows().clear();
		// 清空页统计
		statSet.clearPageStat();
	}

	@Override
	protected boolean rowOverPage() {
		// 标题行，分组行，统计行为常驻，再加上有本类有未执行的多余统计行，则需要重新计算可用样式修正值。
		return getOutputWidget().getCurrentRowType() != 2;
	}

	@Override
	protected void executePagination(PWDataGrid outputGrid) {
		super.executePagination(outputGrid);
	}

	/**
	 * The cast truncates, so a reserve of 45.6 is reported as 45.0.
	 */
	@Override
	protected double getNeedReserveHeight() {
		// 每页都需要输出的统计行高度
		return (int) statRowHeight;
	}

	@Override
	protected int executeStatRow(PWDataGrid outputGrid) {
		// When groups break pages, the every-page rows print right after the group statistics,
		// before the parent's group handling caches the page.
		PWGroupRow groupRow = (PWGroupRow) outputGrid.getRow(groupRowCursor);
		GroupDesc groupDesc = groupRow.getGroupDesc();
		if (groupDesc.isDividePageWhenDifferent()) {
			int groupStatRowCursor = super.executeStatRow(outputGrid);
			// 每页显示的统计行需要被执行
			executeAllStatRows();
			return groupStatRowCursor;
		} else {
			return super.executeStatRow(outputGrid);
		}
	}

	/**
	 * 执行每页都需要输出的统计行
	 */
	private void executeAllStatRows() {
		// Nothing prints while the context asks to remain blank. Each row first returns its
		// reserved height to the usable height (10 left plus a 20-high row gives 30), then prints
		// at its template index through getStatVal before the cursor is restored.
		if (getOutputWidget().getContext().isRemainBlank()) {
			return;
		}
		final PWDataGrid outputWidget = getOutputWidget();
		for (AbstractPWDataGridRow row : statRows) {
			int maxHeightToAdjust = outputWidget.getContext().getMaxHeightToAdjust();
			maxHeightToAdjust += row.getHeight();
			outputWidget.getContext().setMaxHeightToAdjust(maxHeightToAdjust);

			int originRowIndex = outputWidget.getRowCursor();

			outputWidget.setRowCursor(row.getRowIndex());
			executeRow(outputWidget, row, (ds, field) -> getStatVal(ds, (CellValueStat) field));
			outputWidget.setRowCursor(originRowIndex);
		}
	}

	@Override
	protected void calMaxHeightToAdjust(final PWDataGrid outputGrid) {
		super.calMaxHeightToAdjust(outputGrid);

		// The every-page height is taken off again after the grid recalculates, so each new page
		// keeps the same reserve; for example, 840 minus 45 leaves 795.
		outputGrid.getContext().setMaxHeightToAdjust((int) (outputGrid.getContext().getMaxHeightToAdjust() - statRowHeight));
	}
}
