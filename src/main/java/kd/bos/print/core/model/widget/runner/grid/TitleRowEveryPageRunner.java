/*
 * Lays out a data grid row by row and keeps its type 1 rows so they can be output again after page
 * breaks. The main loop walks the grid's row cursor. Type 1 rows are collected, and each type 2
 * row first replays the collected rows and then repeats once per record of the grid's collection
 * field. Type 3 rows go to executeStatRow. After each inherited page break, executePagination
 * replays the collected rows unless SubGridUtils.checkVSubGrid holds or the grid's skip flag is
 * set, in which case the flag is cleared.
 */
package kd.bos.print.core.model.widget.runner.grid;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.context.GridExecuteContext;
import kd.bos.print.core.model.widget.runner.support.IWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.NotSupportWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.TitleEveryWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.util.SubGridUtils;

/**
 * 数据表格，标题行每页重复
 */
public class TitleRowEveryPageRunner extends AbstractDataGridRunner {

    /**
     * Null until the first type 1 row is met, and never cleared here, so later replays include
     * every type 1 row collected so far.
     */
    private List<AbstractPWDataGridRow> titleRows;


    @Override
    public void execute(IWidgetExecuteHelper helper) {
        super.execute(helper);

        PWDataGrid outputGrid = (PWDataGrid) getOutputWidget();

        if (outputGrid.isHide()) {
            return;
        }

        int rowCount = outputGrid.getRowsCount();
        while (outputGrid.getRowCursor() < rowCount) {

            AbstractPWDataGridRow row = outputGrid.getRow(outputGrid.getRowCursor());
            row.setContext(outputGrid.getContext());

            // Type 1 rows are not output when met; they appear only through executeTitleRows.
            if (row.getRowType() == 1) {

                if (titleRows == null) {
                    titleRows = new ArrayList<>();
                }

                titleRows.add(row);

            } else if (row.getRowType() == 2) {
                executeTitleRows();

                R1PDataVisitor dataVisitor = getDataVisitor();
                if (dataVisitor == null) {
                    // Without a data visitor the detail row is output once, through the title-row
                    // path.
                    executeTitleRow(outputGrid, row);
                } else {
                    CollectionField entryField = dataVisitor.getCollectionField(outputGrid.getDatasource(), outputGrid.getKey());
                    PdIterator iterator = entryField.iterator();
                    // The iterator is stored on the grid context before the loop so the row
                    // execution can reach it.
                    outputGrid.getContext().setGridIterator(iterator);
                    while (iterator.hasNext()) {
                        iterateDetailRow(outputGrid, row, iterator);
                    }
                }
            } else if (row.getRowType() == 3) {
                executeStatRow(outputGrid, row);
            }


            outputGrid.addRowCursor();

        }

        // Runs once, after the cursor has passed the last row.
        cacheOutput(outputGrid);
        endOutput(outputGrid);

    }


    private void executeTitleRows() {
        if (titleRows == null || titleRows.size() < 1) {
            return;
        }

        PWDataGrid outputWidget = (PWDataGrid) getOutputWidget();
        GridExecuteContext context = outputWidget.getContext();
        // The saved cursor is restored at the end, because each replay moves the cursor to the
        // title row's own index.
        int rowCursor = context.getRowCursor();
        int i = 0;
        while (i < titleRows.size()) {
            AbstractPWDataGridRow row = titleRows.get(i);
            outputWidget.setRowCursor(row.getRowIndex());
            executeTitleRow(outputWidget, row);

            // 整行分页时若刚对该行分页，则重新输出当前标题行，不推进下标
            if (!(outputWidget.isWholeRowPage() && context.isRowPagination() && context.getRowType() == outputWidget.getRow(row.getRowIndex()).getRowType())) {
                i++;
            }
        }

        context.setRowCursor(rowCursor);
    }

    @Override
    protected boolean needPagination(AbstractPWGrid outputGrid) {
        // Asking whether a break is needed also runs judgeTitleRowOut when the answer is yes.
        boolean isNeedPagine = super.needPagination(outputGrid);
        if (isNeedPagine && outputGrid instanceof PWDataGrid) {
            judgeTitleRowOut((PWDataGrid) outputGrid);
        }
        return isNeedPagine;
    }

    @Override
    protected void executePagination(PWDataGrid outputGrid) {
        // Returns before any replay when neither an ordinary nor a whole-row break is due.
        if (!(needPagination(outputGrid) || needWholePagination(outputGrid))) {
            return;
        }
        super.executePagination(outputGrid);
        // A set skip flag suppresses exactly one replay and is then reset.
        if (SubGridUtils.checkVSubGrid(outputGrid) || outputGrid.isSkipTitleEvery()) {
            outputGrid.setSkipTitleEvery(false);
        } else {
            executeTitleRows();
        }
    }

    @Override
    public IWholeRowPageRunner createWholeRowPageRunner() {
        // A NotSupportWholeRowPageRunner is kept as is; any other result is replaced with a runner
        // for title-every grids.
        IWholeRowPageRunner wholeRowPageRunner = super.createWholeRowPageRunner();
        if (wholeRowPageRunner instanceof NotSupportWholeRowPageRunner) {
            return wholeRowPageRunner;
        }
        return new TitleEveryWholeRowPageRunner((AbstractPWGrid) getOutputWidget());
    }
}
