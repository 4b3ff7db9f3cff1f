/*
 * Lays out a data grid so that title rows and stat rows flagged display-every-page repeat on each
 * page, while the other stat rows print once after the data. execute sorts the template rows by
 * type, reserves room for the repeating stat rows, then outputs the title rows, the detail rows
 * from the collection iterator, and finally the stat rows. On a page break, beforeExecuteRow emits
 * the repeating stat rows as a page footer, and executePagination re-emits the repeating title
 * rows at the top of the new page. The shared state is isLastPage, the reserved statRowHeight and
 * startCursor, which cacheOutput writes back into the context.
 */
package kd.bos.print.core.model.widget.runner.grid;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWidgetUtil;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueStat;
import kd.bos.print.core.model.widget.runner.support.IWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.NotSupportWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.TitleStatEveryWholeRowPageRunner;

/**
 * 分页时每页重复输出标题行
 * 合计数据也会显示在每一页
 */
public class StatRowEveryPageRunner extends AbstractDataGridRunner {

	/**
	 * Becomes true once all detail rows are output; after that, beforeExecuteRow no longer emits
	 * stat rows as a footer, and executeStatRows clears statRows after its pass.
	 */
	private boolean isLastPage;
	private List<AbstractPWDataGridRow> titleRows = new ArrayList<>();
	/**
	 * Counts the type 1 rows; it is reset to 0 when titles repeat on every page and is written
	 * into the context's row cursor by cacheOutput.
	 */
	private int startCursor = 0;
	private List<AbstractPWDataGridRow> statRows = new ArrayList<>();
	private List<AbstractPWDataGridRow> lastStatRows = new ArrayList<>();
	private AbstractPWDataGridRow dataRow;
	/**
	 * Sum of the heights of the every-page stat rows; for example, two rows of height 20 reserve
	 * 40 on each page.
	 */
	private double statRowHeight;

	@Override
	public void execute(IWidgetExecuteHelper helper) {
		super.execute(helper);
		PWDataGrid outputGrid = getOutputWidget();
		if(outputGrid.isHide()) {
			return;
		}
		List<AbstractPWDataGridRow> tempTitleRows = new ArrayList<>();
		int rowCount = outputGrid.getRowsCount();
		for (int index = 0; index < rowCount; index++) {
			AbstractPWDataGridRow row = outputGrid.getRow(index);
			row.setContext(outputGrid.getContext());
			// Row types are 1 for a title, 2 for the data template and 3 for a stat row; if there
			// are several data rows, the last one wins, and other types are ignored.
			if (row.getRowType() == 1) {
				tempTitleRows.add(row);
				this.startCursor++;
				if (row.isDisplayEveryPage()) {
					titleRows.add(row);
				}
			} else if (row.getRowType() == 2) {
				this.dataRow = row;
			} else if (row.getRowType() == 3) {
				if (row.isDisplayEveryPage()) {
					statRows.add(row);
					statRowHeight = statRowHeight + row.getHeight();
				} else {
					lastStatRows.add(row);
				}
			}
		}
		
		if (outputGrid.isTitleRowEveryPage()) {
			startCursor = 0;
		}
		int maxHeightToAdjust = outputGrid.getContext().getMaxHeightToAdjust();
		// With maxHeightToAdjust at 500 and statRowHeight at 40, 460 is left for the rows; the
		// cast truncates any fraction.
		maxHeightToAdjust = (int) (maxHeightToAdjust - statRowHeight);
		outputGrid.getContext().setMaxHeightToAdjust(maxHeightToAdjust);

		for (AbstractPWDataGridRow row : tempTitleRows) {
			executeTitleRow(outputGrid, row);
			outputGrid.addRowCursor();
		}
		R1PDataVisitor dataVisitor = this.getDataVisitor();
		// Without a data visitor, the data row is output once like a title row instead of once per
		// record.
		if (dataVisitor != null) {
			CollectionField entryField = dataVisitor.getCollectionField(outputGrid.getDatasource(), outputGrid.getKey());
			PdIterator iterator = entryField.iterator();
			outputGrid.getContext().setGridIterator(iterator);
			while (iterator.hasNext()) {
				iterateDetailRow(outputGrid, dataRow, iterator);
			}
		} else {
			executeTitleRow(outputGrid, dataRow);
			outputGrid.addRowCursor();
		}
		// Set before the final cursor advance so that the pagination checks that follow do not
		// emit stat rows as a mid-data footer.
		isLastPage = true;
		outputGrid.addRowCursor();

		// Every-page stat rows come first, then a pagination check, then the end-only stat rows,
		// so a page break can fall between the two groups.
		executeStatRows();
		beforeExecuteRow(outputGrid);
		executeLastStatRows();
		cacheOutput(outputGrid);
		endOutput(outputGrid);
	}

	@Override
	protected void beforeExecuteRow(PWDataGrid outputGrid) {
		if (needPagination(outputGrid)) {
			judgeTitleRowOut(outputGrid);
			if(outputGrid.isWholeGridPage()){
				executePagination(outputGrid);
				return;
			}
			// Stat rows are emitted as a footer only mid-data: before the last page, after some
			// detail row has been output, and while the current row is a data row.
			if(!isLastPage && outputGrid.getContext().isDetailRowHasOutput() && outputGrid.getCurrentRowType() == 2){
				PdIterator iterator = null;
				// When stats print with the data and the iterator is on its last record (rowSize
				// equals cursor + 1), the height from noPageSumStatRowsHeight is added back first.
				if(outputGrid.isStatWithData() && (iterator = outputGrid.getContext().getGridIterator()) != null && iterator.rowSize() == iterator.cursor() + 1){
					int height = PWidgetUtil.noPageSumStatRowsHeight(outputGrid);
					outputGrid.getContext().setMaxHeightToAdjust(outputGrid.getContext().getMaxHeightToAdjust() + height);
				}
				executeStatRows();
			}
			executePagination(outputGrid);
		}
	}

	/**
	 * Re-outputs only the title rows flagged display-every-page, not every type 1 row.
	 */
	private void executeTitleRows() {
		if (titleRows == null || titleRows.size() < 1) {
			return;
		}
		for (AbstractPWDataGridRow row : titleRows) {
			executeTitleRow(getOutputWidget(), row);
			getOutputWidget().addRowCursor();
		}
	}

	/**
	 * 执行合计行
	 */
	private void executeStatRows(){
		if(statRows == null || statRows.size() < 1){
			return;
		}
		PWDataGrid outputWidget = getOutputWidget();
		for (AbstractPWDataGridRow row : statRows) {
			// Each stat row gives its own height back to maxHeightToAdjust before it is drawn,
			// undoing the reservation from execute, and the cursor jumps to that row's template
			// index.
			int maxHeightToAdjust = outputWidget.getContext().getMaxHeightToAdjust();
			maxHeightToAdjust += row.getHeight();
			outputWidget.getContext().setMaxHeightToAdjust(maxHeightToAdjust);
			outputWidget.setRowCursor(row.getRowIndex());
			// Each cell value is computed by getStatVal, so every field in these rows is treated
			// as a CellValueStat.
			executeRow(outputWidget, row, (ds, field) -> getStatVal(ds, (CellValueStat)field));
		}
		if(isLastPage){
			statRows.clear();
		}
	}

	@Override
	protected boolean rowOverPage() {
		return Boolean.FALSE;
	}

	/**
	 * 执行仅在末页输出的合计行
	 */
	private void executeLastStatRows() {
		for (AbstractPWDataGridRow row : lastStatRows) {
			getOutputWidget().setRowCursor(row.getRowIndex());
			super.executeStatRow(getOutputWidget(), row);
			getOutputWidget().addRowCursor();
		}
	}

	/**
	 * 当前是否超出当前页
	 */
	@Override
	protected boolean needPagination(AbstractPWGrid outputGrid) {
		// A page break is needed only when the row at the cursor is taller than the space left: a
		// row of 30 with 25 left gives true, and with 30 left gives false.
		int maxAdjustHeight = outputGrid.getContext().getMaxHeightToAdjust();
		int rowCursor = outputGrid.getRowCursor();
		int rowsCount = outputGrid.getRowsCount();
		// A cursor past the last template row never triggers a page break.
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
	protected void executePagination(PWDataGrid outputGrid) {
		super.executePagination(outputGrid);
		// A one-time skip: titles are not repeated for this break, and the flag is reset so the
		// next break repeats them again.
		if (outputGrid.isSkipTitleEvery()) {
			outputGrid.setSkipTitleEvery(false);
			return;
		}
		this.executeTitleRows();
	}

	@Override
	protected double getNeedReserveHeight() {
		return (int) statRowHeight;
	}

	@Override
	public void cacheOutput(AbstractPrintWidget outputWidget) {
		PWDataGrid grid = (PWDataGrid) outputWidget;
		super.cacheOutput(grid);
		// After caching, the context's row cursor is restored to startCursor, and the per-page
		// stat totals are cleared.
		grid.getContext().setRowCursor(this.startCursor);
		this.statSet.clearPageStat();
	}
	
	@Override
	public IWholeRowPageRunner createWholeRowPageRunner(){
		IWholeRowPageRunner wholeRowPageRunner = super.createWholeRowPageRunner();
		// The base result is kept when it does not support whole-row paging; otherwise a runner
		// that handles repeating title and stat rows is used.
		if(wholeRowPageRunner instanceof NotSupportWholeRowPageRunner){
			return wholeRowPageRunner;
		}
		return new TitleStatEveryWholeRowPageRunner(getOutputWidget());
	}
	
}
