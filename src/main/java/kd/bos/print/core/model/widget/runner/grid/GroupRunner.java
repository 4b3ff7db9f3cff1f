/*
 * Lays out a data grid whose detail records are grouped by one field. It prints a group name row
 * each time the group value changes and group statistics rows when a group ends. executeRunner
 * walks the template rows by the grid's row cursor, and expands detail rows once per record of the
 * bound collection after regrouping the records so that equal group values sit together. For each
 * record, executeDetailRow first lets executeGroupRow compare the record's group value with the
 * one held in the grid context. A change closes the previous group (statistics, an optional page
 * break, repeated titles) before the new name row prints. Title rows can be held back in titleRows
 * and reprinted after each page break, and isEndGroup tells plugins whether cached output closes a
 * group.
 */
package kd.bos.print.core.model.widget.runner.grid;

import java.awt.Rectangle;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NumberField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWidgetUtil;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.GroupDesc;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWGroupRow;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.ACellValue;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueStat;
import kd.bos.print.core.model.widget.runner.support.DefaultWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.IWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.NotSupportWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.TitleEveryWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.TitleStatEveryWholeRowPageRunner;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.AfterOutputGroupGridEvent;
import kd.bos.print.core.plugin.event.BeforeOutputRowEvent;

/**
 * 分组数据网格执行者
 */
public class GroupRunner extends AbstractDataGridRunner {

	/**
	 * Title rows held back when titles repeat on every page; null until the first one is seen,
	 * then printed by executeTitleRows at the first detail row and after each page break.
	 */
	protected List<AbstractPWDataGridRow> titleRows;

	/** 是否结束了某个分组 */
	protected boolean isEndGroup;

	@Override
	public void execute(IWidgetExecuteHelper helper) {
		super.execute(helper);
		executeRunner();
	}

	/**
	 * Dispatches on row type 1 to 4 while the grid's row cursor is below the row count; a branch
	 * may move the cursor, and the shared increment at the end of the loop steps past the row just
	 * handled.
	 */
	protected void executeRunner() {
		final PWDataGrid outputGrid = getOutputWidget();
		if (outputGrid.isHide()) {
			return;
		}

		int rowCount = outputGrid.getRowsCount();
		// Records the grid's starting Y so that a group-driven page break can put the grid back at
		// this offset.
		getRelativeContext().setOutputGridActualY(outputGrid.getRectangle().getY());
		while (outputGrid.getRowCursor() < rowCount) {
			final AbstractPWDataGridRow row = outputGrid.getRow(outputGrid.getRowCursor());
			row.setContext(outputGrid.getContext());

			if (row.getRowType() == 1) { // 标题行输出的时机是在进入到下一页的时候
				final boolean titleEveryPage = outputGrid.isTitleRowEveryPage();
				if (!titleEveryPage) {
					executeTitleRow(outputGrid, row);
				} else {
					if (null == titleRows) {
						titleRows = new ArrayList<AbstractPWDataGridRow>();
					}
					titleRows.add(row);
				}
			} else if (row.getRowType() == 2) { // 明细行
				if (outputGrid.isTitleRowEveryPage()) { // 明细行之前有标题行，需要先输出原标题行
					// The detail row's index is kept so the cursor points at this row again once
					// the collected titles have been printed.
					int dataRowIndex = row.getRowIndex();
					executeTitleRows();
					outputGrid.setRowCursor(dataRowIndex);
				}

				R1PDataVisitor dataVisitor = getDataVisitor();
				if (null == dataVisitor) { // 没有绑定数据源和值
					// Without a data visitor the detail row is printed once like a static title
					// row; continue skips the shared increment below, so the cursor advances
					// exactly once here.
					this.executeTitleRow(outputGrid, row);
					outputGrid.addRowCursor();
					continue;
				}
				CollectionField entryField = dataVisitor.getCollectionField(outputGrid.getDatasource(),
						outputGrid.getKey());

				// The original list is kept and put back after iteration, so the regrouped order
				// applies only while this grid's records are laid out.
				List<DataRowSet> ori = entryField.getValue();
				// 分组后对list顺序进行重新排序
				if (groupRowCursor > -1) {
					// Regrouping happens only when a group name row came earlier in the template,
					// because the sort reads that row's group field.
					entryField.setValue(getEntryFieldValueAfterSort(outputGrid, entryField));
				}

				PdIterator iterator = entryField.iterator();
				// The iterator is stored on the grid context before iteration, so it is reachable
				// through the context while each record is laid out.
				outputGrid.getContext().setGridIterator(iterator);
				while (iterator.hasNext()) {
					iterateDetailRow(outputGrid, row, iterator);
				}

				// 分开，明细行重新排序后set会影响到groupvalue对象中的数据源，导致分页后分组数据值不对，导致重复分组字段问题
				entryField.setValue(ori);
			} else if (row.getRowType() == 3) { // 分组统计行
				// A statistics row reached in template order prints at once, with values from the
				// running group statistics.
				executeGroupStatRow(outputGrid, row);
			} else if (row.getRowType() == 4) { // 分组名称行
				// groupRow不能在此处进行输出操作，因为截止上行目前还不能确定这个分组的行数有多少
				groupRowCursor = outputGrid.getRowCursor();
			}

			outputGrid.addRowCursor();
		}

		// The last group is marked as ended before the final cache; cacheOutput clears the flag
		// again after the parent has cached.
		isEndGroup = true;
		cacheOutput(outputGrid);
		endOutput(outputGrid);
	}

	/**
	 * 执行明细行
	 */
	@Override
	protected void executeDetailRow(final PWDataGrid outputGrid, final AbstractPWDataGridRow row,
			final PdIterator iterator) {
		// A plugin may cancel the record before any group handling, so a cancelled record neither
		// opens a new group nor changes the stored group value.
		PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
		if (null != pluginProxy) {
			BeforeOutputRowEvent evt = new BeforeOutputRowEvent(row, iterator);
			evt.setGrid(outputGrid);
			pluginProxy.fireBeforeOutputRow(evt);

			// 插件中取消执行本行
			if (evt.isCancleOutput()) {
				return;
			}
		}

		// Returns the template group name row whenever one exists, whether or not this record
		// started a new group.
		PWGroupRow groupRow = executeGroupRow(outputGrid, iterator);

		// 若为分组则进行容量判断，若分组行需要保持在一页则将返回是否有足够的空间
		if ((null != groupRow) && groupRow.isRemainContent()) {
			// A group name row that still reports remaining content is executed again with the
			// same resolver: fields of the grid's own datasource come from the current record, and
			// all others come from the data helper.
			executeRow(outputGrid, groupRow, (ds, field) -> {
				if (StringUtils.equals(outputGrid.getDatasource(), ds)) {
					return iterator.getField(field.getField());
				}
				return helper.getDataHelper().getFieldValue(ds, field.getField());
			});
		}
		// Group and statistics output move the cursor to their own rows, so it is set back to the
		// detail row before the detail prints.
		outputGrid.setRowCursor(row.getRowIndex());
		// Under whole-row paging with row pagination, the context's current row type decides the
		// path. Type 4 reruns this method for the same record, type 2 prints the detail through
		// the parent, and any other type prints nothing for this record.
		if (isOpenWholeRowPage() && outputGrid.getContext().isRowPagination()) {
			if (outputGrid.getContext().getRowType() == 4) {
				executeDetailRow(outputGrid, row, iterator);
			} else if (outputGrid.getContext().getRowType() == 2) {
				super.executeDetailRow(outputGrid, row, iterator);
			}
		} else {
			super.executeDetailRow(outputGrid, row, iterator);
		}
	}

	protected List<DataRowSet> getEntryFieldValueAfterSort(final PWDataGrid outputGrid,
			CollectionField entryField) {
		// Regroups the records so that all records sharing a group value are contiguous, with
		// groups ordered by first appearance and blank groups last. Example: group values B, A,
		// blank, B, A give B, B, A, A, blank. Records keep their relative order inside a group,
		// and a new list is returned while the collection's own list is left untouched.
		PWGroupRow groupRow = (PWGroupRow) outputGrid.getRow(groupRowCursor);
		GroupDesc groupDesc = groupRow.getGroupDesc();
		String groupField = groupDesc.getGroupField();
		LinkedHashSet<Object> lhs = new LinkedHashSet<>();
		// blankValue 将空值放在最后面
		LinkedHashSet<Object> blank = new LinkedHashSet<>(16);
		for (DataRowSet drs: entryField.getValue()) {
			Field field = drs.getField(groupField);
			Object value = field.getValue();
			if (field instanceof NumberField) {
				// A NumberField that hides zero counts as blank when its value equals zero;
				// compareTo is used, so 0 and 0.00 both match.
				if (!((NumberField) field).isShowZero() && BigDecimal.ZERO.compareTo(new BigDecimal(value.toString())) == 0) {
					blank.add(value);
				} else {
					lhs.add(value);
				}
			} else {
				// Non-numeric values count as blank when StringUtils.isNotBlank rejects them.
				if (StringUtils.isNotBlank(value)) {
					lhs.add(value);
				} else {
					blank.add(value);
				}
			}
		}
		// Appending the blank set after the non-blank one places blank groups last.
		lhs.addAll(blank);
		List<DataRowSet> dataRowSetList = new ArrayList<>(16);
		// For each distinct value, every record is rescanned and matched with Objects.equals, so
		// the cost grows with distinct values times records.
		for (Object o: lhs) {
			for(DataRowSet drs: entryField.getValue()) {
				if (Objects.equals(drs.getField(groupField).getValue(), o)) {
					dataRowSetList.add(drs);
				}
			}

		}
		return dataRowSetList;
	}

	/**
	 * 执行标题行
	 */
	protected void executeTitleRows() {
		// For each held-back title, moves the cursor onto the title's template index for output
		// and then restores it, leaving the caller's cursor unchanged; does nothing when no titles
		// were collected.
		if (null == titleRows || titleRows.size() < 1) {
			return;
		}

		for (AbstractPWDataGridRow row : titleRows) {
			int rowCursor = getOutputWidget().getRowCursor();
			int rowIndex = row.getRowIndex();
			getOutputWidget().setRowCursor(rowIndex);
			executeTitleRow(getOutputWidget(), row);
			// 还原位置
			getOutputWidget().setRowCursor(rowCursor);
		}
	}

	@Override
	protected void executePagination(PWDataGrid outputGrid) {
		// 分页，重绘父层及父层之前内容。
		// 数据网格，重绘标题行。
		if (!this.needPagination(outputGrid)) {
			// Leaves early only when neither the normal check nor the whole-grid check asks for a
			// break.
			if (!needWholePagination(outputGrid)) {
				return;
			}
		}
		this.judgeTitleRowOut(outputGrid);
		super.executePagination(outputGrid);

		// skipTitleEvery suppresses the title reprint for exactly one break and is cleared here.
		if (outputGrid.isSkipTitleEvery()) {
			outputGrid.setSkipTitleEvery(false);
			return;
		}
		executeTitleRows();
	}

	/**
	 * Decides for each record whether a new group starts, keeping the current group's value as a
	 * Field in the context's group value map under the group field name. With no map yet, the
	 * record opens the first group and the name row prints. With a map, a changed value ends the
	 * old group and prints the new name row. An unchanged value, or a stored null value, prints
	 * nothing.
	 */
	private PWGroupRow executeGroupRow(final PWDataGrid outputGrid, final PdIterator iterator) {
		final String gridds = outputGrid.getDatasource();
		PWGroupRow groupRow = null;
		if (groupRowCursor > -1) { // 执行分组行的判断
			groupRow = (PWGroupRow) outputGrid.getRow(groupRowCursor);

			final GroupDesc groupDesc = groupRow.getGroupDesc();
			final String groupField = groupDesc.getGroupField();
			final boolean isDividePage = groupDesc.isDividePageWhenDifferent();

			Map<String, Object> groupValue = outputGrid.getContext().getGroupValue();
			if (null == groupValue) {
				Map<String, Object> gv = new HashMap<>(2);
				gv.put(groupField, iterator.getField(groupField));
				outputGrid.getContext().setGroupValue(gv);
				outputGrid.getContext().setRowCursor(groupRow.getRowIndex());
				// The per-group detail counter restarts at 1 for each new group.
				detailGroupRowNumber = 1;
				executeRow(outputGrid, groupRow, (ds, field) -> {
					if (StringUtils.equals(gridds, ds)) {
						return iterator.getField(field.getField());
					}
					return helper.getDataHelper().getFieldValue(ds, field.getField());
				});
				// 开启整行分页，每解析完一行后，清空这行的数据
				if (isOpenWholeRowPage() && outputGrid.getContext().isRowPagination()) {
					// With the map discarded, the next record takes this first-group branch again.
					gv.clear();
					outputGrid.getContext().setGroupValue(null);
				}
			} else {
				Field groupFiledValue = (Field) groupValue.get(groupField);
				Field filedValue = iterator.getField(groupField);

				// A group ends only when the stored value is non-null and differs by equals from
				// this record's value.
				if ((groupFiledValue.getValue() != null) && !groupFiledValue.getValue().equals(filedValue.getValue())) {
					// 执行分组统计行，分组统计行作为这个分组的结束。会有结束组的事件
					int groupStatRowCursor = executeStatRow(outputGrid);
					// 重新置空分组统计算法，重新统计下一组
					if (groupStatRowCursor > -1) {
						// Group statistics are cleared only when a statistics row was actually
						// printed.
						statSet.clearGroupStat();
					}

					/** 结束一个分组 */
					isEndGroup = true;
					// 如果要分页，则输出后分页
					if (isDividePage) {
						// cacheOutput flushes the finished group and clears isEndGroup, and then
						// the grid moves to the next page index.
						cacheOutput(outputGrid);
						outputGrid.setPageIndex(outputGrid.getPageIndex() + 1);

						// 实际表格输出后，与组件默认有偏移量，记录一下
						final double y = getRelativeContext().getOutputGridActualY();
						Rectangle rectangle = outputGrid.getRectangle();
						// The grid returns to the Y recorded at the start, and the usable height
						// becomes the empty page height minus the footer and that Y. For example,
						// a page of 1000, a footer of 60 and a Y of 100 give 840, before
						// calMaxHeightToAdjust refines it.
						rectangle.setRect(rectangle.getX(), y, rectangle.getWidth(), rectangle.getHeight());
						outputGrid.getContext().setMaxHeightToAdjust(getRelativeContext().getEmptyPage().getRectangle().height - getFooterHeight() - (int) y);

						// 计算最大可用高度
						calMaxHeightToAdjust(outputGrid);
						// 实际输出标题行
						executeTitleRows();
					}
					outputGrid.getContext().setRowCursor(groupRow.getRowIndex());
					detailGroupRowNumber = 1;
					executeRow(outputGrid, groupRow, (ds, field) -> {
						if (StringUtils.equals(gridds, ds)) {
							return iterator.getField(field.getField());
						}
						return helper.getDataHelper().getFieldValue(ds, field.getField());
					});
					// Outside row pagination under whole-row paging, this record's value becomes
					// the stored group value; otherwise the stored value is left as it was.
					if (!isOpenWholeRowPage() || (isOpenWholeRowPage() && !outputGrid.getContext().isRowPagination())) {
						Map<String, Object> gv = outputGrid.getContext().getGroupValue();
						gv.put(groupField, filedValue);
						outputGrid.getContext().setGroupValue(gv);
					}
				}
			}
		}
		return groupRow;
	}

	/**
	 * Hook for recomputing the usable height after a group page break; a subclass can reserve
	 * extra space on top of the grid's own calculation.
	 */
	protected void calMaxHeightToAdjust(PWDataGrid outputGrid) {
		outputGrid.calMaxHeightToAdjust(outputGrid.getContext());
	}

	/**
	 * 执行行统计操作
	 * 
	 * @param outputGrid
	 *            表格
	 */
	@SuppressWarnings({ "rawtypes" })
	protected int executeStatRow(final PWDataGrid outputGrid) {
		// Prints every statistics row (type 3) that has a cell with stat type 18, and the search
		// within each row stops at its first such cell. Returns the index of the last row printed,
		// or -1 when none qualifies, which tells the caller whether to clear group statistics.
		int groupStatRowCursor = -1;
		for (int i = 0; i < outputGrid.getRowsCount(); i++) {
			final AbstractPWDataGridRow row = outputGrid.getRow(i);
			if (row.getRowType() == 3) {
				int cellCount = row.getCellCount();
				for (int j = 0; j < cellCount; j++) {
					ACellValue cellValue = row.getCell(j).getCellValue();
					if (cellValue instanceof CellValueStat) {

						if (((CellValueStat) cellValue).getStatType() == 18) {
							groupStatRowCursor = i;
							outputGrid.setRowCursor(groupStatRowCursor);
							executeRow(outputGrid, outputGrid.getRow(groupStatRowCursor), (ds, field) -> getGroupStatVal(ds, (CellValueStat) field));
							// 开启整行分页，如果添加不下，则新建一个相同对象进行解析
							if (needPagination(outputGrid) && outputGrid.getRow(groupStatRowCursor).isRemainContent()) {
								executeRow(outputGrid, outputGrid.getRow(groupStatRowCursor), (ds, field) -> getGroupStatVal(ds, (CellValueStat) field));
							}
							break;
						}
					}
				}
			}
		}

		return groupStatRowCursor;
	}

	@Override
	protected void beforeCacheOutput(AbstractPrintWidget outputWidget) {
		// Plugins receive the grid with a flag saying whether this cached output closes a group.
		PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
		if (null != pluginProxy) {
			AfterOutputGroupGridEvent evt = new AfterOutputGroupGridEvent((AbstractPWGrid) outputWidget);
			// 标识是否为分组结束行
			evt.setGroupEnd(isEndGroup);
			pluginProxy.fireAfterOutputWidget(evt);
		}
	}

	@Override
	public void cacheOutput(AbstractPrintWidget outputWidget) {
		// The flag is cleared after every cache, so only output cached right after a group ends is
		// marked as a group end.
		super.cacheOutput(outputWidget);
		this.isEndGroup = false;
	}

	/**
	 * 执行分组统计行
	 * 
	 * @param outputGrid
	 *            表格
	 */
	private void executeGroupStatRow(final PWDataGrid outputGrid, final AbstractPWDataGridRow row) {
		PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
		if (null != pluginProxy) {
			// Unlike detail rows, the event carries the data helper instead of an iterator,
			// because this row is not tied to a record.
			BeforeOutputRowEvent evt = new BeforeOutputRowEvent(row, helper.getDataHelper());
			evt.setGrid(outputGrid);
			pluginProxy.fireBeforeOutputRow(evt);

			// 插件中取消执行本行
			if (evt.isCancleOutput()) {
				return;
			}
		}

		executeRow(outputGrid, row, (ds, field) -> getGroupStatVal(ds, (CellValueStat) field));
		// 开启整行分页，如果添加不下，则新建一个相同对象进行解析
		if (row.isRemainContent()) {
			// Recursion repeats while the row still reports remaining content, and each pass
			// raises the plugin event again before printing the remainder.
			executeGroupStatRow(outputGrid, row);
		}
	}

	private Field getGroupStatVal(String ds, CellValueStat cellField) {
		// Resolves a statistics cell. Stat type 6 yields empty text, and a non-zero stat type on
		// the grid's datasource reads the running statistic keyed by field, underscore and type,
		// so qty with type 2 reads qty_2. Anything else is the plain field value from the data
		// helper.
		String gridds = getOutputWidget().getDatasource();
		if (cellField.getStatType() == 6) {
			return new TextField("");
		} else if (StringUtils.equals(gridds, ds) && cellField.getStatType() != 0) {
			return statSet.getStatValue(cellField.getField() + "_" + cellField.getStatType());
		} else {
			return helper.getDataHelper().getFieldValue(ds, cellField.getField());
		}
	}

	@Override
	public IWholeRowPageRunner createWholeRowPageRunner() {
		// The parent's unsupported runner is kept as is; otherwise the most specific repeating
		// layout wins, in this order: titles and statistics every page, then titles every page,
		// then the default.
		IWholeRowPageRunner wholeRowPageRunner = super.createWholeRowPageRunner();
		if (wholeRowPageRunner instanceof NotSupportWholeRowPageRunner) {
			return wholeRowPageRunner;
		}
		PWDataGrid outputGrid = getOutputWidget();
		if (PWidgetUtil.hasTitleRowStatRowEveryPage(outputGrid)) {
			return new TitleStatEveryWholeRowPageRunner(outputGrid);
		}
		if (outputGrid.isTitleRowEveryPage()) {
			return new TitleEveryWholeRowPageRunner(outputGrid);
		}
		return new DefaultWholeRowPageRunner(outputGrid);
	}
}
