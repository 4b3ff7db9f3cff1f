/*
 * Prints a data grid whose detail data is grouped for merged summaries, handling design rows by
 * type in cursor order. Type 1 goes through executeTitleRow, type 2 through per-group detail
 * iteration, and type 3 through executeStatRow. Detail data comes from a deep copy of the entry
 * collection, split into groups by packageMergeData. Each group gets its own iterator, which is
 * stored on the grid context so executePagination can tell whether data remains. When titles
 * repeat on every page, title rows are held in titleRows and replayed before the detail block and
 * after each page break.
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
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDetailRow;
import kd.bos.print.core.model.widget.runner.support.IWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.MergeSumTitleEveryWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.MergeSumWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.NotSupportWholeRowPageRunner;

public class MergeSummaryRunner extends AbstractMergeSummaryRunner {

    // 每页都打印抬头行
    private List<AbstractPWDataGridRow> titleRows;

    @Override
    public void execute(IWidgetExecuteHelper helper) {
        super.execute(helper);
        PWDataGrid outputGrid = getOutputWidget();
        if (outputGrid.isHide()) {
            return;
        }
        int rowCount = outputGrid.getRowsCount();
        while (outputGrid.getRowCursor() < rowCount) {
            AbstractPWDataGridRow row = outputGrid.getRow(outputGrid.getRowCursor());
            row.setContext(outputGrid.getContext());
            if (row.getRowType() == 1) {
                // Without every-page titles, a title row prints once in place. Otherwise it is
                // only collected here and printed later by executeTitleRows.
                if (!outputGrid.isTitleRowEveryPage()) {
                    executeTitleRow(outputGrid, row);
                } else {
                    // The list is created on first use, so executeTitleRows must accept null.
                    if (titleRows == null) {
                        titleRows = new ArrayList<>();
                    }
                    titleRows.add(row);
                }

            } else if (row.getRowType() == 2) {
                // Collected titles print just before the detail block, so the first page gets them
                // too.
                executeTitleRows();
                R1PDataVisitor dataVisitor = getDataVisitor();
                // With no data visitor there is nothing to iterate, so the detail row prints once
                // as static content. The explicit advance plus continue skips the shared advance
                // at the loop's end, so the cursor moves only once.
                if (dataVisitor == null) {
                    executeTitleRow(outputGrid, row);
                    outputGrid.addRowCursor();
                    continue;
                }
                CollectionField entryField = dataVisitor.getCollectionField(outputGrid.getDatasource(),
                    outputGrid.getKey());
                // 使用原始数据
                List<DataRowSet> groupRowSets = new ArrayList<>(entryField.getValue().size());
                // Grouping receives copies of the row sets rather than the objects held by
                // entryField.
                for (DataRowSet drs : entryField.getValue()) {
                    groupRowSets.add(drs.deepCopy());
                }
                Map<Object, List<DataRowSet>> dataRowSetEveryGroup = packageMergeData(
                    new CollectionField(groupRowSets), (PWDetailRow) row);
                Iterator<Map.Entry<Object, List<DataRowSet>>> it = dataRowSetEveryGroup.entrySet().iterator();
                int groupSize = dataRowSetEveryGroup.size();
                // Groups are counted from 1, so i == groupSize is true only for the last group.
                // With 3 groups, iterateDetailRow sees false, false, true.
                for (int i = 1; it.hasNext(); i++) {
                    Map.Entry<Object, List<DataRowSet>> next = it.next();
                    // group is an inherited field, set so code run during this group's iteration
                    // sees its key.
                    group = next.getKey();
                    List<DataRowSet> dataRowSetList = next.getValue();
                    PdIterator<?> iterator = null;
                    iterator = new CollectionField(dataRowSetList).iterator();
                    // Storing the iterator on the context lets executePagination check whether
                    // this group still has rows.
                    outputGrid.getContext().setGridIterator(iterator);
                    while (iterator != null && iterator.hasNext()) {
                        iterateDetailRow(outputGrid, row, iterator, i == groupSize);
                    }
                }

            } else if (row.getRowType() == 3) {
                isNeedhandMergeSummar = false;// 停止合并汇总行
                executeStatRow(outputGrid, row);
            }
            outputGrid.addRowCursor();
        }
        // Clearing the flag again covers grids that have no type 3 row, and it happens before
        // output is cached.
        isNeedhandMergeSummar = false;
        cacheOutput(outputGrid);
        endOutput(outputGrid);
    }

    @Override
    protected void executePagination(PWDataGrid outputGrid) {
        // Nothing happens unless the height check or the whole-row check calls for a break.
        if (!needPagination(outputGrid) && !needWholePagination(outputGrid)) {
            return;
        }

        judgeTitleRowOut(outputGrid);

        super.executePagination(outputGrid);

        // 执行每页分页标题
        if (outputGrid.isSkipTitleEvery()) {
            // The skip is one-shot: the flag is reset, so only this break omits the repeated
            // titles.
            outputGrid.setSkipTitleEvery(false);
            return;
        }

        // Titles repeat only while the current group's iterator still has rows, so a break after
        // the last row of a group adds no title block.
        if (outputGrid.getContext().getGridIterator() != null
                && outputGrid.getContext().getGridIterator().hasNext()) {
            executeTitleRows();
        }

    }

    private void executeTitleRows() {
        if (titleRows == null || titleRows.size() < 1) {
            return;
        }
        for (AbstractPWDataGridRow row : titleRows) {
            executeTitleRow(getOutputWidget(), row);
        }
    }

    @Override
    public IWholeRowPageRunner createWholeRowPageRunner() {

        IWholeRowPageRunner wholeRowPageRunner = super.createWholeRowPageRunner();

        // An unsupported result from the parent is passed through. Otherwise the variant depends
        // on whether titles repeat on every page.
        if (wholeRowPageRunner instanceof NotSupportWholeRowPageRunner) {
            return wholeRowPageRunner;
        }

        // 支持全行分页

        if (getOutputWidget().isTitleRowEveryPage()) {
            return new MergeSumTitleEveryWholeRowPageRunner((AbstractPWGrid) getOutputWidget());
        }

        return new MergeSumWholeRowPageRunner((AbstractPWGrid) getOutputWidget());

    }
}
