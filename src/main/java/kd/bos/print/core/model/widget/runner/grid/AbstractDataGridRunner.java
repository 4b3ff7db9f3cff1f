/*
 * Fills a data-bound print grid row by row and keeps running statistics for its stat rows. A
 * detail row first lets a plugin cancel it, then reads each cell from the grid iterator's current
 * record or from the data helper, bumps the row counters, feeds the statistics set, and calls
 * itself again while the row still has content left for the next page. Stat rows read totals from
 * statSet, keyed by field and stat type, and pass them through the sensitive-field service. The
 * iterator advances only once a row is fully output. statSet is rebuilt on each execute, so detail
 * rows must run after it.
 */
package kd.bos.print.core.model.widget.runner.grid;

import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;
import kd.bos.print.core.model.widget.PWidgetUtil;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueStat;
import kd.bos.print.core.model.widget.grid.datagrid.context.GridExecuteContext;
import kd.bos.print.core.model.widget.runner.stat.GridStatSet;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.BeforeOutputRowEvent;
import kd.bos.print.core.service.ISensitiveService;

public class AbstractDataGridRunner extends AbstractGridRunner<PWDataGrid> {

    /**
     * 统计结果
     */
    protected GridStatSet statSet;

    @Override
    public void execute(IWidgetExecuteHelper helper) {
        super.execute(helper);
        // A fresh stat set is built on every execute, so totals from an earlier run do not carry
        // into this one.
        statSet = new GridStatSet(this.getOutputWidget());
    }

    /**
     * 如果有merge--gridCell，会执行很多次--每执行一次代表一次计算公式
     */
    protected void executeDetailRow(PWDataGrid outputGrid, AbstractPWDataGridRow row, PdIterator iterator) {
        // Passing false marks this as the first pass of the row, so counters and statistics are
        // updated exactly once for it.
        executeDetailRow(outputGrid, row, iterator, false);
    }

    protected void executeDetailRow(PWDataGrid outputGrid, AbstractPWDataGridRow row, PdIterator iterator,
                                    boolean executeRemainRow) {
        // 首先执行插件
        PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
        // When a plugin cancels the row, nothing is filled, counted or added to statistics, and
        // the iterator is still moved by the caller.
        if (pluginProxy != null) {
            BeforeOutputRowEvent evt = new BeforeOutputRowEvent(row, iterator);
            evt.setGrid(outputGrid);
            pluginProxy.fireBeforeOutputRow(evt);
            if (evt.isCancleOutput()) {
                return;
            }
        }
        String gridds = outputGrid.getDatasource();
        // The resolver chooses a source per cell: the grid's own datasource reads the iterator's
        // current record; another datasource with no field takes the last dotted segment as the
        // key, so "a.b.qty" reads "qty" from the iterator; otherwise the value comes from the data
        // helper.
        executeRow(outputGrid, row, (ds, field) -> {
            if (StringUtils.equals(gridds, ds)) {
                Field fieldValue = iterator.getField(field.getField());
                return fieldValue;
            } else if (!StringUtils.equals(gridds, ds) && field == null) {
                String[] keys = ds.split("\\.");
                String valueKey = "";
                if (keys.length > 0) {
                    valueKey = keys[keys.length - 1];
                }
                return iterator.getField(valueKey);
            }

            // Values from another datasource come through the data helper and are not tied to the
            // iterator's current record.
            Field fieldValue = helper.getDataHelper().getFieldValue(ds, field.getField());
            return fieldValue;
        });
        // Returning here skips the output flag and the counters, so a row pushed whole to the next
        // page is counted when it is emitted there.
        if (isOpenWholeRowPage() && outputGrid.getContext().isRowPagination()) {
            //需要移动到第二页输出
            return;
        }

        outputGrid.getContext().setDetailRowHasOutput(true);
        // Continuation passes (executeRemainRow true) skip counting and statistics, so a row split
        // across pages adds its record to the totals once.
        if (!executeRemainRow) {
            detailRowNumber++;
            detailGroupRowNumber++;
            // 统计
            doStat(iterator);
        }
        // merge--gridCell，会去读取缓存中绑定的单元格，内容大 的单元格会到第二页执行，所以行没有执行完，再走一遍.
        // 为了将超长内容的行直接在下一页中显示，需要当前行继续执行下一页，如果remainContent=false，没有进入到这里，不需要放行行执行逻辑
        if (row.isRemainContent()) {
            // Each recursive pass outputs the part that did not fit, and it repeats until the row
            // reports no remaining content.
            executeDetailRow(outputGrid, row, iterator, true);
        }
    }

    protected void executeStatRow(PWDataGrid outputGrid, AbstractPWDataGridRow row) {
        PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
        if (pluginProxy != null) {
            // Stat rows have no current record, so the event carries the data helper instead of an
            // iterator.
            BeforeOutputRowEvent evt = new BeforeOutputRowEvent(row, helper.getDataHelper());
            evt.setGrid(outputGrid);
            pluginProxy.fireBeforeOutputRow(evt);
            if (evt.isCancleOutput()) {
                return;
            }
        }
        executeRow(outputGrid, row, (ds, field) -> {
            // Every cell value in a stat row is cast to CellValueStat, so those cells must hold
            // stat values.
            return getStatVal(ds, (CellValueStat) field);
        });
        // Recursion outputs the overflow of merged stat cells. Statistics are read again, not
        // accumulated.
        if (row.isRemainContent()) {
            // 合并单元格的汇总
            executeStatRow(outputGrid, row);
        }
    }

    /**
     * 统计
     */
    protected void doStat(PdIterator iterator) {
        // TODO 这里可以使用一个listener机制
        if (statSet.hasStatField()) {
            // Grids without stat fields skip accumulation entirely.
            statSet.doStats(iterator);
        }
    }

    protected Field getStatVal(String ds, CellValueStat cellField) {
        String gridds = this.getOutputWidget().getDatasource();
        // With no active group (cursor -1), stat type 18 prints as empty text.
        if (groupRowCursor == -1 && cellField.getStatType() == 18) {
            return new TextField("");
        }
        if (StringUtils.equals(gridds, ds) && cellField.getStatType() != 0) {
            // The lookup key joins field and stat type, so field "amount" with stat type n reads
            // "amount_n".
            Field statValue = statSet.getStatValue(cellField.getField() + "_" + cellField.getStatType());
            if (!(statValue instanceof NullField)) {
                ISensitiveService sensitiveService = ExecuteContext.get().getServiceProxy().getSensitiveService();
                // Permission and desensitizing run only when the datasource has a second dotted
                // part, used as the entry key. A datasource with only the form id returns the raw
                // total.
                String[] keyArrs = gridds.split("\\.");
                String formId = keyArrs[0];
                if (keyArrs.length > 1) {
                    String entryKey = keyArrs[1];
                    statValue = sensitiveService.doFieldViewPermission(formId, sensitiveService.getMainOrg(),
                            cellField.getField(), statValue);
                    sensitiveService.deDesensitive(formId, entryKey, cellField.getField(), statValue);
                }
            }
            return statValue;
        } else {
            // Stat type 0, or a datasource other than the grid's, falls back to a plain field
            // read.
            return helper.getDataHelper()
                    .getFieldValue(ds, cellField.getField());
        }
    }

    /**
     * 获取表格数据
     */
    protected R1PDataVisitor getDataVisitor() {
        PWDataGrid outputGrid = this.getOutputWidget();
        String datasource = outputGrid.getDatasource();
        // A blank datasource yields null, so callers must handle a grid with no data.
        if (StringUtils.isBlank(datasource)) {
            return null;
        }
        IWidgetExecuteHelper.IDataHelper dataHelper = helper.getDataHelper();
        R1PDataVisitor dataVisitor = dataHelper.getDataVisitor(datasource);
        return dataVisitor;
    }

    @Override
    public void cacheOutput(AbstractPrintWidget outputWidget) {
        PWDataGrid outputGrid = (PWDataGrid) outputWidget;
        GridExecuteContext context = outputGrid.getContext();
        // 如果是开启了按页眉显示，当遇到需要换页时，会有一个单独的统计页，该页表格只有表头需要显示。
        // 如果当前页表格数据量为0，则不需要输出行集合到列中
        if (this.isOnlyTitleRow(outputGrid) && context.isDetailRowHasOutput()) {
            //当输出行集合仅有表头行，且数据明细行已输出过，不对表格进行读取行操作。
            return;
        }
        super.cacheOutput(outputWidget);
    }

    protected boolean isOnlyTitleRow(PWDataGrid outputGrid) {
        List<AbstractPWDataGridRow> outputRows = outputGrid.getOutputRows();
        // An empty output row list counts as title-only, so once details have been output, such a
        // page is not cached either.
        boolean onlyTitleRow = true;
        for (AbstractPWDataGridRow row : outputRows) {
            if (1 != row.getRowType()) {
                onlyTitleRow = false;
                break;
            }
        }
        return onlyTitleRow;
    }


    @Override
    public void executeChildren(IPrintWidgetContainer cell, List<IPrintWidget> children) {
        // Only for current row type 2, and only when an iterator exists, child widgets are bound
        // to the iterator's record before normal child execution.
        if (getOutputWidget().getCurrentRowType() == 2) {
            PdIterator gridIterator = getOutputWidget().getContext().getGridIterator();
            if (gridIterator != null) {
                childrenWidgetBindField(getOutputWidget().getDatasource(), gridIterator, (AbstractPWGridCell) cell, children);
            }
        }
        super.executeChildren(cell, children);
    }

    protected void iteratorNext(PdIterator iterator, AbstractPWGridRow row, boolean wholeRowPage) {
        // 如果是整行放到下一页的表格，当表格明细行为remainContent行时,需要留在当前页
        if (wholeRowPage) {
            // With whole-row paging, the iterator advances only when the row is complete and no
            // row pagination happened. Otherwise the temporary whole-row flag is cleared and the
            // record stays for the next page.
            if (!row.isRemainContent() && !getOutputWidget().getContext().isRowPagination()) {
                iterator.next();
            } else {
                //如果此时未发行行分页，只有可能是开启了整行显示当前页导致的，分页这边已经处理过显示到当前页，输出操作只需要将标记设置为false即可
                getOutputWidget().setTempWholeRowPage(false);
            }
        } else if (!row.isRemainContent()) {
            // Without whole-row paging, a row with remaining content keeps the same record, so the
            // next page continues the same data.
            iterator.next();
        }
    }

    protected void iterateDetailRow(PWDataGrid outputGrid, AbstractPWDataGridRow row, PdIterator iterator) {
        // Defaulting statWithData to true lets the last record reserve room for the stat rows.
        iterateDetailRow(outputGrid, row, iterator, true);
    }

    protected void iterateDetailRow(PWDataGrid outputGrid, AbstractPWDataGridRow row, PdIterator iterator,
                                    boolean statWithData) {

        // The row cursor is set before output so that the grid's own calculations refer to this
        // template row.
        outputGrid.setRowCursor(row.getRowIndex());

        // 统计结果和明细数据是否需要放到后面的一页，即数据本身太大，没有行合计的情况会执行到这里
        if (statWithData && outputGrid.isStatWithData()
                && iterator.cursor() == iterator.rowSize() - 1) {
            // 需要从明细行的高度中减去统计行的高度才是剩余数据的行输出空间
            // 需要重新调正输出空间的大小, 调整完之后需要重新恢复, 因为模板的基础数据还保存着。
            outputGrid.setWholeRowPage(true);
            // Reached only on the iterator's last record. The stat rows' height is taken off the
            // space left, e.g. 500 minus 60 leaves 440 for the detail row, and it is added back to
            // 500 if no page break follows.
            int height = PWidgetUtil.noPageSumStatRowsHeight(outputGrid);
            outputGrid.getContext().setMaxHeightToAdjust(outputGrid.getContext().getMaxHeightToAdjust() - height);
            // Pagination is decided before the row runs, against the reduced height.
            boolean pagination = needPagination(outputGrid);
            this.executeDetailRow(outputGrid, row, iterator);
            // 如果没有需要分页的内容, 恢复高度
            if (!pagination) {
                outputGrid.getContext().setMaxHeightToAdjust(
                        outputGrid.getContext().getMaxHeightToAdjust() + height);
            }
        } else {
            // All other records use the full height available.
            this.executeDetailRow(outputGrid, row, iterator);
        }
        //RowPagination下，iterator在分页时移动，其他情况都需要在此处移动iterator
        this.iteratorNext(iterator, row, isOpenWholeRowPage());
    }
}
