/*
 * Chooses one concrete data-grid runner when the widget is set and forwards execution to it.
 * setWidget scans the rows once to find rows of type 4, detail rows whose merge-by fields are all
 * bound in that row, and stat rows that should repeat on every page. It then picks the runner from
 * these results and the grid's flags. beginOutput and execute delegate to that runner, so
 * setWidget must run first.
 */
package kd.bos.print.core.model.widget.runner.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.PWidgetUtil;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGridCell;
import kd.bos.print.core.model.widget.grid.datagrid.PWDetailRow;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.ACellValue;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueStat;
import kd.bos.print.core.model.widget.runner.AbstractRunner;
import kd.bos.print.core.model.widget.runner.grid.subGrid.HSubDateGridRunner;
import kd.bos.print.core.model.widget.runner.grid.subGrid.HSubGridRunner;
import kd.bos.print.core.model.widget.runner.grid.subGrid.VSubGridRunner;

/**
 * 明细控件
 *
 */
public class DataGridRunner extends AbstractRunner<PWDataGrid> {

    /**
     * Delegate chosen in setWidget; it is null until then.
     */
    AbstractDataGridRunner runner = null;

    @Override
    public void setWidget(IPrintWidget outputWidget) {
        super.setWidget(outputWidget);
        PWDataGrid outputGrid = getOutputWidget();
        boolean isExistGroupRow = false;
        boolean isMergeSummary = false;
        boolean statRowEveryPage = outputGrid.isStatRowEveryPage();
        for (int i = 0; i < outputGrid.getRowsCount(); i++) {
            AbstractPWDataGridRow row = outputGrid.getRow(i);
            int rowType = row.getRowType();
            // Type 4 rows set isExistGroupRow. Because the flag is set during the scan, a stat row
            // placed before the first type-4 row is handled as if no such row exists.
            if (rowType == 4) {
                isExistGroupRow = true;
            }

            if (rowType == 2 &&
                    StringUtils.isNotBlank(((PWDetailRow) row).getMergeByField())) {
                // Merge-by fields are split on ';'. E.g. "a;b" against cells bound to a, b and c
                // sets isMergeSummary, while "a;d" leaves it unchanged.
                List<String> mergeByFieldList = new ArrayList<>();
                String mergeByField = ((PWDetailRow) row).getMergeByField();
                Collections.addAll(mergeByFieldList, mergeByField.split(";"));

                // 数据行字段
                List<String> dataRowFieldList = new ArrayList<>(10);
                for (int j = 0; j < row.getCellCount(); j++) {
                    dataRowFieldList.add(row.getCell(j).getBindField());
                }

                // 合并汇总，是否所有汇总字段，都在明细关联字段中存在
                if (dataRowFieldList.containsAll(mergeByFieldList)) {
                    isMergeSummary = true;
                }
            }

            // 是否每页都打印统计行，如果存在，则判断统计行是否属于分组统计行，如果不是也可以设置每页显示
            if (statRowEveryPage && rowType == 3) {
                if (isExistGroupRow) {

                    boolean groupStatRow = false;
                    // 是否是分组统计行
                    for (int j = 0; j < row.getCellCount(); j++) {
                        PWDataGridCell cell;
                        ACellValue cellValue;
                        // Only a cell holding a CellValueStat with stat type 18 marks the row.
                        // Such rows are not repeated per page; the others are.
                        if ((cell = row.getCell(j)) != null && (cellValue = cell.getCellValue()) != null &&
                                cellValue instanceof CellValueStat) {
                            if (((CellValueStat)cellValue).getStatType() == 18) {
                                groupStatRow = true;
                                break;
                            }
                        }
                    }

                    row.setDisplayEveryPage(!groupStatRow);
                } else {
                    // 非分组统计行，可以设置为每页显示
                    row.setDisplayEveryPage(true);
                }
            }
        }

        // 存在分组行时，判断是否每页都打印统计行
        if (isExistGroupRow) {
            // Runner choice follows a fixed order. Type-4 rows take priority over every other
            // flag. Next come whole-grid paging with a sub-grid datasource, merge summary, fixed
            // rows, per-page stat rows, per-page title rows and sub-grid direction, with
            // NormalRunner as the fallback.
            if (statRowEveryPage) {
                runner = new GroupStatRowEveryPageRunner();
            } else {
                runner = new GroupRunner();
            }
        } else if(outputGrid.isWholeGridPage() && outputGrid.getSubGridDs() != null){
            runner = new HSubDateGridRunner();
        } else {

            // Merge-summary runners are used only when rows are not fixed per page and there are
            // no sub data grids. Fixed rows go to the template runners, which keep the
            // merge-summary distinction.
            if (isMergeSummary && !outputGrid.isFixedRowAtPage() && (outputGrid.getSubDataGrids() == null || outputGrid.getSubDataGrids().isEmpty())) {

                if (PWidgetUtil.hasStatRowEveryPage(outputGrid)) {
                    runner = new MergeSummaryStatRowRunner();
                } else {
                    runner = new MergeSummaryRunner();
                }
            } else if (outputGrid.isFixedRowAtPage()) {
                if (isMergeSummary) {
                    runner = new TemplateMergeSummaryRunner();
                } else {
                    runner = new TemplateRunner();
                }
            } else if (PWidgetUtil.hasStatRowEveryPage(outputGrid)) {
                runner = new StatRowEveryPageRunner();
            } else if (outputGrid.isTitleRowEveryPage()) {
                runner = new TitleRowEveryPageRunner();
            } else if (outputGrid.isSubGrid()) {
                // The instanceof checks keep an existing runner of the same kind when setWidget is
                // called again.
                if ("bottom".equals(outputGrid.getSubGridDirection()) && !(runner instanceof VSubGridRunner)) {
                    runner = new VSubGridRunner();
                } else if ("right".equals(outputGrid.getSubGridDirection()) && !(runner instanceof HSubGridRunner)) {
                    runner = new HSubGridRunner();
                }
            } else {
                runner = new NormalRunner();
            }
        }
    }

    @Override
    public void execute(IWidgetExecuteHelper helper) {

        PWDataGrid dataGrid = getOutputWidget();
        // Max height is computed on the grid context before the delegate runs.
        dataGrid.calMaxHeightToAdjust(dataGrid.getContext());
        runner.execute(helper);
    }

    @Override
    public void beginOutput(AbstractPrintWidget outputWidget) {
        fireBeforeInitWedget(outputWidget);
        // The delegate receives the relative context and widget before its own beginOutput, since
        // it was created without them.
        runner.setRelativeContext(getRelativeContext());
        runner.setWidget(outputWidget);
        runner.beginOutput(outputWidget);
    }

}
