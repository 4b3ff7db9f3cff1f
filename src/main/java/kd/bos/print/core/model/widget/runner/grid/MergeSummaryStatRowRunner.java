/*
 * Prints a grouped merge-summary data grid in a fixed order rather than by walking the cursor. A
 * single pre-scan sorts design rows into title rows, the detail row, stat rows repeated on every
 * page and stat rows printed once at the end. The total height of the repeated stat rows is taken
 * off the page's height budget up front, and it is handed back row by row each time they print. At
 * each break, beforeExecuteRow prints the repeated stat rows, then executePagination breaks the
 * page and replays the every-page titles. Once all data is out, isLastPage makes the final stat
 * print empty statRows so it is not printed again.
 */
package kd.bos.print.core.model.widget.runner.grid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWidgetUtil;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDetailRow;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueStat;
import kd.bos.print.core.model.widget.runner.support.IWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.MergeSumTitleStatEveryWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.MergeSumWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.NotSupportWholeRowPageRunner;

/**
 * 特殊处理的打印表格
 *
 */
public class MergeSummaryStatRowRunner extends AbstractMergeSummaryRunner {

    /**
     * Set only after all data is printed. It makes executeStatRows clear statRows and stops
     * beforeExecuteRow from printing them.
     */
    private boolean isLastPage;
    /**
     * Title rows flagged isDisplayEveryPage, replayed after each page break.
     */
    private List<AbstractPWDataGridRow> titleRows = new ArrayList<>();
    /**
     * Type 3 rows flagged isDisplayEveryPage, printed at each break and once more after the data.
     */
    private List<AbstractPWDataGridRow> statRows = new ArrayList<>();
    /**
     * Type 3 rows without the every-page flag, printed once after everything else.
     */
    private List<AbstractPWDataGridRow> lastStatRows = new ArrayList<>();
    /**
     * The type 2 row used for the detail data. If several exist, the last one scanned is kept.
     */
    private AbstractPWDataGridRow dataRow;
    /**
     * Sum of every-page stat row heights, reserved off the page budget and reported by
     * getNeedReserveHeight.
     */
    private double statRowHeight;
    /**
     * Number of title rows, or 0 when titles repeat every page. cacheOutput writes it into the
     * context's row cursor after caching.
     */
    private int startCursor = 0;



    @Override
    public void execute(IWidgetExecuteHelper helper) {
        super.execute(helper);
        PWDataGrid outputGrid = getOutputWidget();
        if (outputGrid.isHide()) {
            return;
        }
        List<AbstractPWDataGridRow> tempTitleRows = new ArrayList<>();
        int rowCount = outputGrid.getRowsCount();
        for(int index=0;index<rowCount;index++) {
            AbstractPWDataGridRow row = outputGrid.getRow(index);
            row.setContext(outputGrid.getContext());
            if (row.getRowType()==1){
                tempTitleRows.add(row);
                startCursor++;
                if(row.isDisplayEveryPage()){
                    titleRows.add(row);
                }
                continue;
            }
            if (row.getRowType()==2){
                dataRow = row;
                continue;
            }
            if (row.getRowType()==3){
                if (row.isDisplayEveryPage()){
                    statRows.add(row);
                    statRowHeight += row.getHeight();
                }else {
                    lastStatRows.add(row);
                }
            }
        }

        if(outputGrid.isTitleRowEveryPage()){
            startCursor = 0;
        }

        // For example, with 500 left and two repeated stat rows of 20 each, the budget drops to
        // 460, so data rows page as if the stat rows were already placed.
        int maxHeightToAdjust = outputGrid.getContext().getMaxHeightToAdjust();
        maxHeightToAdjust -= statRowHeight;
        outputGrid.getContext().setMaxHeightToAdjust(maxHeightToAdjust);

        // All title rows print once here, whether or not they repeat, and each moves the cursor
        // on.
        for (AbstractPWDataGridRow row : tempTitleRows) {
            executeTitleRow(outputGrid,row);
            outputGrid.addRowCursor();
        }
        R1PDataVisitor dataVisitor = getDataVisitor();
        if(dataVisitor!=null) {
            CollectionField entryField = dataVisitor.getCollectionField(outputGrid.getDatasource(),outputGrid.getKey());
            //使用原始数据
            List<DataRowSet> groupRowSets = new ArrayList<>(entryField.getValue().size());
            for ( DataRowSet drs : entryField.getValue()){
                groupRowSets.add(drs.deepCopy());
            }
            Map<Object, List<DataRowSet>> dataRowSetEveryGroup = packageMergeData(new CollectionField(groupRowSets),(PWDetailRow) dataRow);
            Iterator<Map.Entry<Object, List<DataRowSet>>> it = dataRowSetEveryGroup.entrySet().iterator();
            int groupSize = dataRowSetEveryGroup.size();
            for (int i=1;it.hasNext();i++){
                Map.Entry<Object, List<DataRowSet>> next = it.next();
                group = next.getKey();
                List<DataRowSet> dataRowSetList = next.getValue();
                PdIterator<?> iterator = null;
                iterator = new CollectionField(dataRowSetList).iterator();
                outputGrid.getContext().setGridIterator(iterator);
                while (iterator!=null && iterator.hasNext()){
                    // i == groupSize marks the last group, as in the grouped loop of the other
                    // merge runner.
                    iterateDetailRow(outputGrid,dataRow,iterator,i==groupSize);
                }
            }
        }else {
            // With no data visitor, the detail row prints once as static content.
            executeTitleRow(outputGrid,dataRow);
            outputGrid.addRowCursor();
        }
        isLastPage = true;  //全部打印结束后再执行
        outputGrid.addRowCursor();  //跳过统计行
        // With isLastPage set, this prints the repeated stat rows a final time and empties the
        // list.
        executeStatRows();
        // A last break check runs before the end-only stat rows. By now statRows is empty and
        // isLastPage is true, so the repeated rows cannot print twice.
        beforeExecuteRow(outputGrid);
        executeLastStatRows();
        isNeedhandMergeSummar = false;
        cacheOutput(outputGrid);
        endOutput(outputGrid);
    }

    @Override
    protected void beforeExecuteRow(PWDataGrid outputGrid){
        if(!needPagination(outputGrid)){
            return;
        }
        judgeTitleRowOut(outputGrid);

        if(outputGrid.isWholeGridPage()){
            executePagination(outputGrid);
            return;
        }

        if(!isLastPage && outputGrid.getCurrentRowType()==2) {
            if(outputGrid.isStatWithData()){
                // When stats print with the data and the iterator is on its last row (cursor + 1
                // == rowSize, e.g. cursor 9 of 10), the height from noPageSumStatRowsHeight is
                // added back to the budget first.
                PdIterator gridIterator = outputGrid.getContext().getGridIterator();
                if(gridIterator!=null && gridIterator.rowSize() == gridIterator.cursor() + 1) {
                    int height = PWidgetUtil.noPageSumStatRowsHeight(outputGrid);
                    outputGrid.getContext().setMaxHeightToAdjust(outputGrid.getContext().getMaxHeightToAdjust() + height);
                }
            }
            executeStatRows();
        }
        executePagination(outputGrid);
    }

    /**
     * Unlike the first title print in execute, which advances the cursor in its own loop, this
     * method advances the cursor itself after each replayed title.
     */
    private void executeTitleRows() {
        if(titleRows==null || titleRows.size()<1){
            return;
        }
        for (AbstractPWDataGridRow row : titleRows) {
            executeTitleRow(getOutputWidget(),row);
            getOutputWidget().addRowCursor();
        }
    }
    
    /**
     * Each row's height is added back to the budget before it prints, returning its share reserved
     * in execute. The cursor is set to the row's own index because these rows print out of scan
     * order, and cell values come from getStatVal.
     */
    private void executeStatRows() {
        if(statRows==null || statRows.size()<1){
            return;
        }
        PWDataGrid outputWidget = getOutputWidget();
        for (AbstractPWDataGridRow row : statRows) {
            int maxHeightToAdjust = outputWidget.getContext().getMaxHeightToAdjust();
            maxHeightToAdjust+=row.getHeight();
            outputWidget.getContext().setMaxHeightToAdjust(maxHeightToAdjust);
            getOutputWidget().setRowCursor(row.getRowIndex());
            executeRow(outputWidget,row,(ds, field)->getStatVal(ds, (CellValueStat) field));
        }
        // Clearing after the last print stops any later break check from repeating them.
        if(isLastPage){
            statRows.clear();
        }
    }

    /**
     * Rows never split across pages in this runner.
     */
    @Override
    protected boolean rowOverPage() {
        return Boolean.FALSE;
    }

    /**
     * Once-only stat rows go through the parent's stat path, with the cursor set to each row's
     * index first.
     */
    private void executeLastStatRows() {
        for (AbstractPWDataGridRow row : lastStatRows) {
            getOutputWidget().setRowCursor(row.getRowIndex());
            super.executeStatRow(getOutputWidget(),row);
            getOutputWidget().addRowCursor();
        }
    }

    @Override
    protected boolean needPagination(AbstractPWGrid outputGrid) {
        int maxAdjustHeight = outputGrid.getContext().getMaxHeightToAdjust();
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



    /**
     * After the parent's break, every-page titles are replayed unless the one-shot skip flag is
     * set, which is reset here.
     */
    @Override
    protected void executePagination(PWDataGrid outputGrid) {
          super.executePagination(outputGrid);
          //执行每页分页标题
          if (outputGrid.isSkipTitleEvery()) {
              outputGrid.setSkipTitleEvery(false);
              return;
          }
          executeTitleRows();
    
    }

    /**
     * Reports the reserved stat row height, truncated to a whole number.
     */
    @Override
    protected double getNeedReserveHeight() {
        return (int) statRowHeight;
    }

    /**
     * After caching, the context cursor is set to startCursor and page-level sums in statSet are
     * cleared.
     */
    @Override
    public void cacheOutput(AbstractPrintWidget outputWidget) {
        PWDataGrid grid  = (PWDataGrid)outputWidget;
        super.cacheOutput(grid);
        grid.getContext().setRowCursor(startCursor);
        statSet.clearPageStat();
    }

    /**
     * An unsupported result passes through. Otherwise the every-page-title variant is chosen when
     * titles repeat.
     */
    @Override
    public IWholeRowPageRunner createWholeRowPageRunner(){
        IWholeRowPageRunner wholeRowPageRunner = super.createWholeRowPageRunner();

        if(wholeRowPageRunner instanceof NotSupportWholeRowPageRunner){
            return wholeRowPageRunner;
        }
        //支持全行分页
        if (getOutputWidget().isTitleRowEveryPage()) {
            return new MergeSumTitleStatEveryWholeRowPageRunner((AbstractPWGrid) getOutputWidget());
        } else {
            return new MergeSumWholeRowPageRunner((AbstractPWGrid) getOutputWidget());
        }
    }

}
