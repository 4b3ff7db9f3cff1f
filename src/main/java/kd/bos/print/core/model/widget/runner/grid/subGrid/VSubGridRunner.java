/*
 * Runs a vertical sub-grid inside a parent data grid. For one parent row, executeSubGrid walks the
 * sub-grid's template rows by cursor and emits title rows, one detail row per data row set, and
 * stat rows. Each of these goes through executeSubGridRow, which builds an output row cell by
 * cell, fits text into the parent's remaining height, appends the row to the parent output grid
 * and lowers that height. The two row sets and the paging queue collect state across one
 * executeSubGrid call; dealBlankRow reads them and reset clears them. needPagination decides page
 * breaks from the first sub-grid's current template row.
 */
package kd.bos.print.core.model.widget.runner.grid.subGrid;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.DelayVarProvider;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.ImageField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;
import kd.bos.print.core.model.designer.grid.MergeBlock;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PrintAtPage;
import kd.bos.print.core.model.widget.StyleAccess;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridColumn;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.MergeType;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDetailRow;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.ACellValue;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueField;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueStat;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueText;
import kd.bos.print.core.model.widget.grid.datagrid.context.GridExecuteContext;
import kd.bos.print.core.model.widget.runner.TextRunner;
import kd.bos.print.core.model.widget.runner.grid.AbstractDataGridRunner;
import kd.bos.print.core.model.widget.runner.grid.AbstractGridRunner;
import kd.bos.print.core.model.widget.runner.util.AdjustHeightUtil;

/**
 * 子表控件执行类
 *
 */

public class VSubGridRunner extends AbstractDataGridRunner {

	/**
	 * Parent output rows gathered until reset; dealBlankRow removes them from the parent output
	 * when everything is blank.
	 */
	private Set<AbstractPWGridRow> parentOutputRows = new HashSet<AbstractPWGridRow>();

	/**
	 * Every output row emitted by executeSubGridRow since the last reset.
	 */
	private Set<AbstractPWGridRow> subOutputRows = new HashSet<AbstractPWGridRow>();

	/**
	 * Only emptiness is read: a non-empty queue means a page break was flagged before the last
	 * template row, and dealBlankRow then keeps all rows.
	 */
	private Queue<String> pagingFlagQ = new LinkedList<String>();

	@Override
	public void execute(IWidgetExecuteHelper helper) {
		super.execute(helper);
	}

	/**
	 * Called at the end of executeSubGrid so one parent row's rows and flags don't carry into the
	 * next.
	 */
	private void reset() {
		parentOutputRows.clear();
		subOutputRows.clear();
		pagingFlagQ.clear();
	}

	/**
	 * 执行子表
	 *
	 * @param parentOutputGrid
	 *            父表也是出参控件
	 * @param parentRow
	 *            父表行
	 * @param maxHeightToAdjust
	 *            父表最大可用高度
	 * @param data
	 *            子表数据
	 * @param parentOutputRow
	 *            父表出参行
	 */
	public void executeSubGrid(PWDataGrid parentOutputGrid, AbstractPWGridRow parentRow, int maxHeightToAdjust,
			CollectionField data, AbstractPWGridRow parentOutputRow) {
		int rowType;
		parentOutputRows.add(parentOutputRow);
		this.getDataVisitor();
		AbstractPWDataGridRow row;
		PWDataGrid subDataGrid = this.getOutputWidget();
		int rowCount = subDataGrid.getRowsCount();
		// Row type 1 goes to title handling, 2 to detail, 3 to stat; any other type just advances
		// the cursor.
		while (subDataGrid.getRowCursor() < rowCount) {
			row = subDataGrid.getRow(subDataGrid.getRowCursor());
			rowType = row.getRowType();
			if (1 == rowType) {
				this.executeSubGridTitleRow(parentOutputGrid, parentRow, row);
			} else if (2 == rowType) {
				List<DataRowSet> rowSets = data.getValue();
				// With no data, the detail template is skipped; continue bypasses the bottom
				// addRowCursor, so the cursor is advanced here.
				if(CollectionUtils.isEmpty(rowSets)){
					subDataGrid.addRowCursor();
					continue;
				}
				// The loop reads current() and relies on iteratorNext to move forward.
				PdIterator<DataRowSet> iterator = new CollectionField(rowSets).iterator();
				while (iterator.hasNext()) {
					DataRowSet rowSet = iterator.current();
					this.executeSubGridDetailRow(parentOutputGrid, parentRow, row, rowSet, false);
					this.iteratorNext(iterator, row, this.isOpenWholeRowPage());
				}
			} else if (3 == rowType) {
				this.executeSubGridStatRow(parentOutputGrid, parentRow, row);
			}
			subDataGrid.addRowCursor();
		}
		// Rewinding the cursor lets the same template run again for the next parent row.
		subDataGrid.getContext().setRowCursor(0);
		// The blank check must come before reset, since it reads the collected rows.
		dealBlankRow(parentOutputGrid);
		this.reset();
	}

	/**
	 * Acts only when the parent grid's isNotBlankRow setting is on and no paging flag is queued.
	 * If every tracked parent row and sub row is blank, all of them leave the parent output. For
	 * example, one blank parent row with two blank sub rows removes three rows, but a single sub
	 * row with text keeps them all.
	 */
	private void dealBlankRow(PWDataGrid parentOutputGrid) {
		if (parentOutputGrid.isNotBlankRow()) {
			boolean shouldDeal=true;
			if(!pagingFlagQ.isEmpty()){
				shouldDeal=false;
			}
			if(shouldDeal){
				boolean parentAllBlank=true;
				boolean subAllBlank=true;
				for (AbstractPWGridRow temp : parentOutputRows) {
					if (!temp.isBlankRow()) {
						parentAllBlank = false;
					}
				}
				for (AbstractPWGridRow temp : subOutputRows) {
					if (!temp.isBlankRow()) {
						subAllBlank = false;
					}
				}
				if (parentAllBlank && subAllBlank) {
					parentOutputRows.addAll(subOutputRows);
					List<AbstractPWDataGridRow> outputRows = parentOutputGrid.getOutputRows();
					if (!CollectionUtils.isEmpty(outputRows)) {
						outputRows.removeAll(parentOutputRows);
					}
				}
			}
		}
	}

	/**
	 * 执行子表标题行
	 *
	 * @param parentOutputGrid
	 *            父表
	 * @param parentRow
	 * 		      parentOutputGrid 对应parentRow
	 * @param subGridRow
	 * 			    子表标题行
	 */
	private void executeSubGridTitleRow(PWDataGrid parentOutputGrid, AbstractPWGridRow parentRow,
			AbstractPWGridRow subGridRow) {
		// Title cells read their fields through the helper's data helper, by data source.
		executeSubGridRow(parentOutputGrid, parentRow, subGridRow, new AbstractGridRunner.GridDataVisitor() {
			@Override
			public Field getFieldVal(String ds, CellValueField cellValue) {
				Field fieldValue = helper.getDataHelper().getFieldValue(ds, cellValue.getField());
				return fieldValue;
			}
		});
		// While text remains after a pass (the row split over a page), the title row runs again to
		// print the rest.
		if (subGridRow.isRemainContent()) {
			executeSubGridTitleRow(parentOutputGrid, parentRow, subGridRow);
		}
	}

	/**
	 * 执行子表数据行
	 *
	 * @param parentOutputGrid
	 *            父表
	 * @param parentRow
	 *            parentOutputGrid 对应parentRow
	 * @param subGridRow
	 *            子表数据行
	 * @param rowSet
	 *            子表数据行集
	 * @param executeRemainRow
	 *            是否执行剩余行
	 */
	private void executeSubGridDetailRow(PWDataGrid parentOutputGrid, AbstractPWGridRow parentRow,
			AbstractPWGridRow subGridRow, DataRowSet rowSet, boolean executeRemainRow) {
		// Statistics and row numbers change only on the first pass for a row set. A remainder pass
		// prints the overflow of the same data, so a row split into two parts still adds only 1 to
		// detailRowNumber.
		if (!executeRemainRow) {
			// 统计刷新
			statSet.doStats(rowSet);
		}
		executeSubGridRow(parentOutputGrid, parentRow, subGridRow, new AbstractGridRunner.GridDataVisitor() {
			@Override
			public Field getFieldVal(String ds, CellValueField field) {
				// The data source is ignored; cells read straight from the row set by field key.
				return rowSet.getField(field.getField());
			}
		});
		if (!executeRemainRow) {
			// 子表数据行序号刷新
			this.detailRowNumber++;
			this.detailGroupRowNumber++;
		}
		if (subGridRow.isRemainContent()) {
			this.executeSubGridDetailRow(parentOutputGrid, parentRow, subGridRow, rowSet, true);
		}
	}

	/**
	 * 执行子表统计行
	 *
	 * @param parentOutputGrid
	 *            父表
	 * @param parentRow
	 *            parentOutputGrid 对应parentRow
	 * @param subGridRow
	 *            子表统计行
	 */
	private void executeSubGridStatRow(PWDataGrid parentOutputGrid, AbstractPWGridRow parentRow,
			AbstractPWGridRow subGridRow) {
		// Stat cells read the totals that doStats built up from the detail rows run before.
		executeSubGridRow(parentOutputGrid, parentRow, subGridRow, new AbstractGridRunner.GridDataVisitor() {
			@Override
			public Field getFieldVal(String ds, CellValueField field) {
				return getStatVal(ds, (CellValueStat) field);
			}
		});
	}

	@Override
	protected boolean needWholePagination(PWDataGrid outputGrid) {
		// Checks the current sub-grid template row against the parent's remaining height. On a
		// design-time break, it records the row pagination and row type in the sub-grid context,
		// so the run can resume at that row.
		int maxAdjustHeight = outputGrid.getContext().getMaxHeightToAdjust();
		PWDataGrid dataGrid = this.getOutputWidget();
		int rowCursor = dataGrid.getRowCursor();
		AbstractPWGridRow row = dataGrid.getRow(rowCursor);
		if (isRowDesignPagination(row, maxAdjustHeight)) {
			GridExecuteContext context = dataGrid.getContext();
			context.setRowPagination(true);
			context.setRowType(row.getRowType());
			return true;
		}
		return false;
	}

	/**
	 * 执行子表行
	 *
	 * @param parentOutputGrid
	 *            父表
	 * @param parentRow
	 *            parentOutputGrid 对应parentRow
	 * @param subGridRow
	 *            子表行
	 * @param visitor
	 *            数据访问器
	 */
	private void executeSubGridRow(PWDataGrid parentOutputGrid, AbstractPWGridRow parentRow,
			AbstractPWGridRow subGridRow, AbstractGridRunner.GridDataVisitor visitor) {
		// The parent is prepared here and again just before the runtime-pagination return below.
		this.beforeExecuteRow(parentOutputGrid);
		PWDataGrid subDataGrid = this.getOutputWidget();
		this.resetRowPaginationFlag(subDataGrid, subGridRow);
		int columnCursor = 0;
		int columnCount = subDataGrid.getColumnCount();

		// 父表剩余高度
		int maxHeightToAdjust = parentOutputGrid.getContext().getMaxHeightToAdjust();
		// The output row is a copy, so the template can keep remainder state between passes.
		AbstractPWGridRow subOutputRow = (AbstractPWGridRow) subGridRow.copy();
		subOutputRow.setMaxHeightToAdjust(maxHeightToAdjust);
		boolean remainContent = subGridRow.isRemainContent();
		// On a remainder pass, the output row takes the leftover height, raised to at least
		// MIN_ROW_HEIGHT. The template's remainder flags are then cleared, so that this pass can
		// set them afresh.
		if (remainContent) {
			int remainHeight = subGridRow.getReaminHeight();
			if(remainHeight<MIN_ROW_HEIGHT) {
				remainHeight = MIN_ROW_HEIGHT;
			}
			if (remainHeight != 0) {
				subOutputRow.setHeight(remainHeight);
			}
			subGridRow.setRemainContent(false);
			subGridRow.setReaminHeight(0);
		}
		int rowHeight = subOutputRow.getHeight(); // 行高
		int realHeight = rowHeight;
		// Example: a row height of 120 with 80 left in the parent draws the row 80 tall and stores
		// 40 as the remainder with remainContent true, so the caller runs the row again.
		if (rowHeight > maxHeightToAdjust) { // 行高大于最大高度;则剩余高度的部分放到剩余行
			realHeight = maxHeightToAdjust;
			int remainHeight = rowHeight - maxHeightToAdjust;
			subGridRow.setReaminHeight(remainHeight);
			subGridRow.setRemainContent(true);
		}
		int newPageAdjustHeight = 0;
		// 计算在整行换页中 若当前列的换行高度大于了下一页适应的高度,就换页执行该列。
		if (subDataGrid.isWholeRowPage()) {
			newPageAdjustHeight = getNewPageAdjustHeight(subDataGrid);
		}

		int realMaxRowHeight = 0;
		boolean isBlankRow = true; // 空白行设置
		boolean rowRemain = false; // 行级别剩余内容设置
		for (; columnCursor < columnCount; columnCursor++) {

			AbstractPWGridColumn column = subDataGrid.getColumn(columnCursor);
			int columnWidth = column.getWidth();
			AbstractPWGridCell cell = subGridRow.getCell(columnCursor);
			AbstractPWGridCell outputCell = (AbstractPWGridCell) cell.copy();
			String outputText = "";

			/* 单元格dataSource为null时,从模板单元格中获取数据 */
			String dataSource = outputCell.getDatasource();
			ACellValue cellValue = outputCell.getCellValue(); // 获取单元格绑定数据对象
			// A remainder pass reuses the text left on the template cell instead of reading data
			// again.
			if (remainContent) {
				int remainHeight = subGridRow.getReaminHeight();
				outputText = cell.getOutputText();
				if (remainHeight != 0) {
					subOutputRow.setHeight(remainHeight);
				}
			} else if (StringUtils.isBlank(dataSource)) {
				if (cellValue instanceof CellValueText) {
					outputText = ((CellValueText) cellValue).getValue();
					Field outputValue = null;
					List<Object> formulaData = outputCell.getFormulaData();
					TextRunner runner = (TextRunner) outputCell.getRunner();
					if (null != formulaData && !formulaData.isEmpty()) { // 有公式的处理

						if (subGridRow instanceof PWDetailRow) {
							subDataGrid.setPageIndex(parentOutputGrid.getPageIndex());
							outputValue = new TextField(
									getFormulaValue(formulaData, subDataGrid, outputCell, helper, visitor));
						} else {
							outputValue = new TextField(runner.getFormulaValue(formulaData, subDataGrid, helper));
						}
					} else {
						outputValue = new TextField(outputText);
					}
					if (outputValue != null) {
						// The unformatted text is kept before formatting replaces it.
						outputCell.setOriOutPutText(outputValue.toString());
						outputValue = runner.formatOutputValue(outputValue);// 格式化
						outputText = outputValue.toString();
					}
				}
			} else if (StringUtil.equals(dataSource, "$DsKey=[System]")) { // 系统变量
				// System variables are filled only when the parent is not printed on every page. A
				// row number gives detailRowNumber on detail rows and "1" on other rows.
				if (parentOutputGrid.getPrintAtPage() != PrintAtPage.All) {
					if (StringUtil.equals(outputCell.getBindField(), "=getRowNumber()")) {
						if (subOutputRow instanceof PWDetailRow) {
							Field outputValue = new TextField(String.valueOf(this.detailRowNumber));
							outputText = outputValue.toString();
						} else {
							outputText = "1";
						}
					} else {
						Object formulaResult = runFormula(helper, outputCell, outputCell.getBindField());
						Field outputValue = new TextField(formulaResult == null ? "" : formulaResult.toString());
						outputText = outputValue.toString();
					}
				}
			} else if (cellValue instanceof CellValueStat) { // 是统计变量
				CellValueStat statField = (CellValueStat) cellValue;
				Field outputValue = visitor.getFieldVal(dataSource, statField);
				TextRunner runner = (TextRunner) outputCell.getRunner();
				outputValue = runner.formatOutputValue(outputValue);// 格式化
				outputText = outputValue.toString();
			} else if (cellValue instanceof CellValueField) {
				CellValueField cellField = (CellValueField) cellValue;
				Field outputValue = visitor.getFieldVal(dataSource, cellField);
				// An image is drawn into the cell with empty text, but it still marks the row as
				// not blank.
				if (outputValue instanceof ImageField) {
					boolean hasImage = showImageField(outputCell, (ImageField) outputValue, realHeight,
							columnWidth);
					if (hasImage) {
						isBlankRow = false;
					}
					outputText = "";
				} else {
					TextRunner runner = (TextRunner) outputCell.getRunner();
					outputValue = runner.formatOutputValue(outputValue);// 格式化
					outputText = outputValue.toString();
				}

			}
			if (outputCell.isAnchor()) {
				outputCell.setLinkUrl(((TextRunner) outputCell.getRunner()).queryAnchorLink(visitor));
			}
			// 列剩下内容不为空
			if (subGridRow.isRemainContent()) {
				int width = columnWidth, height = realHeight;

				AdjustHeightUtil.AdjustInfo adjustInfo = AdjustHeightUtil.getInstance()
						.adjustHeight(new LineWrapParam.Builder(outputText, cell.getLineWrapRule())
								.style(StyleAccess.getStyle(outputCell)).wordFlex(cell.isWordFlex()).minW(width)
								// 子表页面尽量利用空页面,目前先这样处理
								.maxW(this.getRelativeContext().getEmptyPage().getRectangle().width).minH(height)
								.maxH(maxHeightToAdjust).build());
				outputText = adjustInfo.getUsedText();
				outputCell.setTextHeight(adjustInfo.getTextHeight());
				outputCell.setFlexOffset(adjustInfo.getFlexOffset());
				cell.setOutputText(adjustInfo.getRemainText());
				if (adjustInfo.getRemainText() != null) {
					rowRemain = true;
				}
			}
			// 用于不占位 和处罚横向剩余计算
			else if (subOutputRow.isAdjustHeight() && subOutputRow.getRowType() != 3) {
				int width = columnWidth, height = realHeight;
				if (cell.getMergeType() == MergeType.Merged) {
					MergeBlock mergeBlock = cell.getMergeBlock();
					Dimension mergeInfo = getMergeInfo(mergeBlock);
					width = mergeInfo.width;
					height = mergeInfo.height;
				}
				LineWrapParam param = new LineWrapParam.Builder(outputText, cell.getLineWrapRule())
						.style(StyleAccess.getStyle(outputCell)).wordFlex(cell.isWordFlex())
						.minW(width)
						// 子表页面尽量利用空页面,目前先这样处理
						.maxW(this.getRelativeContext().getEmptyPage().getRectangle().width).minH(height)
						.maxH(maxHeightToAdjust).build();
				AdjustHeightUtil.AdjustInfo adjustInfo = AdjustHeightUtil.getInstance().adjustHeight(param);
				// On a runtime break, the parent's remaining height drops to 0 and the sub-grid
				// context records the pagination and row type; the method returns without
				// emitting, so the row is redone on the new page.
				if (isRowRuntimePagination(adjustInfo, newPageAdjustHeight, subGridRow)) { // 列出现运行时换页
					parentOutputGrid.getContext().setMaxHeightToAdjust(0);
					// 设置子表的折行运行时数据
					subDataGrid.getContext().setRowPagination(true);
					subDataGrid.getContext().setRowType(subGridRow.getRowType());
					this.beforeExecuteRow(parentOutputGrid);// 还原业务数据
					return;
				}
				int usedHeight = adjustInfo.getUsedHeight(); // 计算行合适的高度（文本高度）
				outputCell.setTextHeight(adjustInfo.getTextHeight());
				outputCell.setFlexOffset(adjustInfo.getFlexOffset());
				// Text taller than the measured height grows the row. With realHeight 30 and
				// height 30, a usedHeight of 50 gives 50, and 20 keeps 30. With a merged height of
				// 60, a usedHeight of 80 gives 30+80-60 = 50.
				realHeight = usedHeight < height ? realHeight : realHeight + usedHeight - height; // 获取最大高度
				outputCell.setAdjustHeight(true);
				cell.setAdjustHeight(true);
				// When the row overflows the page, the leftover text is stored for the next pass.
				// A delayed variable keeps its full text and leaves no remainder.
				if (rowOverPage()) { // 单元格需要换页存储剩余数据
					String remainText = adjustInfo.getRemainText();
					if (DelayVarProvider.isBindDelayVar(outputCell)) {
						// 延迟变量不保留剩余文本
						remainText = null;
					} else {
						outputText = adjustInfo.getUsedText();
					}
					cell.setOutputText(remainText);
					if (!subGridRow.isRemainContent() && remainText != null) {
						rowRemain = true;
						subGridRow.setRemainContent(true);
					}
				} else {
					if (!DelayVarProvider.isBindDelayVar(outputCell)) {
						outputText = adjustInfo.getUsedText();
					}
				}
			} else {
				// Other cells clear the template's leftover text and remainder flag.
				cell.setOutputText("");
				cell.setRemainContent(false);
			}
			// realHeight is not reset per column, so a tall cell also raises the height set on
			// later cells.
			outputCell.setRectangle(new Rectangle(columnWidth, realHeight));
			outputCell.setOutputText(outputText);
			subOutputRow.addCell(outputCell);
			if (realHeight > realMaxRowHeight) { // 计算真实高度,与其他单元格对比获取高度值
				realMaxRowHeight = realHeight;
			}
			if (StringUtils.isNotBlank(outputText)) {
				isBlankRow = false;// 单元格有内容,就不是空行
			}
		}
		// 行级别是否有剩余内容
		subGridRow.setRemainContent(rowRemain);
		if (isBlankRow) {
			// A row with no text or image is marked blank only under the parent's isNotBlankRow
			// setting or on a remainder pass.
			if (parentOutputGrid.isNotBlankRow() || remainContent) {
				subOutputRow.setBlankRow(true);
			}
		}
		// 行调高
		if (subOutputRow.isAdjustHeight() || subGridRow.isRemainContent()) {
			int cellCount = subOutputRow.getCellCount();
			int cellIndex = 0;
			while (cellIndex < cellCount) { // 单元格垂直对齐
				AbstractPWGridCell cell = subOutputRow.getCell(cellIndex);
				if (cell == null) {
					cellIndex++;
					continue;
				}
				cell.adjustHeight(realMaxRowHeight);
				cellIndex++;
			}
		}
		subOutputRow.setHeight(realMaxRowHeight);
		// 是子表行
		subOutputRow.setSubRow(true);
		parentOutputGrid.outputRow((AbstractPWDataGridRow) subOutputRow); // 输出行
		// For example, 200 remaining less a row of 45 leaves 155 for the next row.
		maxHeightToAdjust -= subOutputRow.getHeight();
		parentOutputGrid.getContext().setMaxHeightToAdjust(maxHeightToAdjust);

		// 记录该次处理过的子表行
		subOutputRows.add(subOutputRow);
		if (parentOutputGrid.isNotBlankRow()) {
			// 处理行是否被复制两次
			int rowCount = subDataGrid.getRowsCount();
			int currentRowCursor = subDataGrid.getRowCursor();
			// Before the last template row, a needed break queues a flag that stops blank removal.
			// On the last row, the blank check runs now, ahead of the break.
			if (currentRowCursor != rowCount - 1 && needPagination(parentOutputGrid)) {
				pagingFlagQ.offer("paging");
			} else if (currentRowCursor == rowCount - 1 && needPagination(parentOutputGrid)) {
				dealBlankRow(parentOutputGrid);
			}
		}
	}

	private int getNewPageAdjustHeight(AbstractPrintWidget outputGrid) {
		// -1 from the page-pool scan means no recorded position, so the header height is the
		// start.
		int relativeY = this.getRelativeContext().scanYFromEveryPagePool(outputGrid);
		int startY = this.getHeaderHeight();
		if (relativeY != -1) {
			startY = relativeY;
		}
		// Half the usable height of a new page. For example, (1000 - 100 - 50 - 150) / 2 = 350,
		// with integer division.
		int newPageAdjustHeight = (this.getRelativeContext().getEmptyPage().getRectangle().height
				- this.getRelativeContext().getHeaderHeight() - this.getRelativeContext().getFooterHeight() - startY)
				/ 2;
		return newPageAdjustHeight;
	}

	/**
	 * 比较子表和父表的列宽总和
	 *
	 * @param parentGrid
	 *            父表
	 * @param subGrid
	 *            子表
	 * @return 子表列宽总和是否大于父表列宽总和
	 */
	public boolean isSubGWGreaterThanParentGW(PWDataGrid parentGrid, PWDataGrid subGrid) {
		// Sums all column widths of each grid; equal widths return false.
		int subGridWidth = 0;
		int parentGridWidth = 0;
		int subColCount = subGrid.getColumnCount();
		for (int i = 0; i < subColCount; i++) {
			subGridWidth += subGrid.getColumn(i).getWidth();
		}
		int parentColCount = parentGrid.getColumnCount();
		for (int j = 0; j < parentColCount; j++) {
			parentGridWidth += parentGrid.getColumn(j).getWidth();
		}
		return subGridWidth > parentGridWidth;
	}

	/**
	 * 子表运行单元需要换页处理
	 *
	 * @param outputGrid
	 *            父表
	 * @return 是否需要换页
	 */
	@Override
	protected boolean needPagination(AbstractPWGrid outputGrid) {
		// Uses only the first sub-grid of the parent.
		int maxAdjustHeight = outputGrid.getContext().getMaxHeightToAdjust();
		PWDataGrid dataGrid = (PWDataGrid) outputGrid;
		// 取第一个子表
		PWDataGrid subGrid = (PWDataGrid) dataGrid.getSubDataGrids().get(0);
		int rowCursor = subGrid.getRowCursor();
		int rowsCount = subGrid.getRowsCount();
		// A cursor past the last row, or a sub-grid printed in its container, never breaks.
		if (rowCursor < rowsCount && subGrid.getPrintAtPage() != PrintAtPage.InContainer) {
			AbstractPWGridRow row = subGrid.getRow(rowCursor);
			int rowHeight = row.getHeight();
			// 处理剩余行要换页和空间不足换页两种情况
			if (rowHeight >= MIN_ROW_HEIGHT && maxAdjustHeight < MIN_ROW_HEIGHT) {
				return true;
			} else if (rowHeight <= MIN_ROW_HEIGHT && maxAdjustHeight < rowHeight) {
				return true;
			}
			return false;
		}
		return false;
	}

	interface SubGridDataVisitor {
		public Field getFieldVal(String ds, CellValueField field);
	}

}
