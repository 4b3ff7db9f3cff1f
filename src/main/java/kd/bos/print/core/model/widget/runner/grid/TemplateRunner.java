/*
 * Renders a data grid template page by page: each pass over the template rows emits one page,
 * repeating every detail row a fixed number of times from the entry iterator and padding with
 * blank rows once entries run out. Title and statistic rows are emitted according to page position
 * and their every-page flag. After each pass, pagination caches the output and resets the row
 * cursor. Two flags shared with the overridden hooks switch formula and field lookup to empty
 * values for blank rows and for grids without entries.
 */
package kd.bos.print.core.model.widget.runner.grid;

import java.awt.Rectangle;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.runner.support.IWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.NotSupportWholeRowPageRunner;

/**
 * 模板执行，每页的每行都要执行一遍，类似模板输出
 *
 */
public class TemplateRunner extends AbstractDataGridRunner {

    /**
     * True only while executeBlankRow runs executeRow, so the hooks below can tell padding rows
     * from data rows.
     */
    private boolean isExecuteBlankRow;

    /**
     * Set when the grid is rendered with no data visitor or no entries; the title-row visitor then
     * returns empty fields for the grid's own datasource.
     */
    private boolean isEmptyEntry = false;

    @Override
    public void execute(IWidgetExecuteHelper helper) {
        super.execute(helper);

        PWDataGrid outputGrid = (PWDataGrid) getOutputWidget();

        if (outputGrid.isHide()) {
            return;
        }

        int fixedRowCount = outputGrid.getFixedRowCount();

        if (fixedRowCount < 1) {
            // Each page needs at least one detail row per detail template row.
            throw new PrintException("-1", ResManager.loadKDString("数据表格中每页打印行数不可小于1，请检查。", "TemplateRunner_1", "bos-print-core", new Object[0]));
        }

        int rowCount = outputGrid.getRowsCount();

        R1PDataVisitor dataVisitor = getDataVisitor();
        if (dataVisitor == null) {
            executeNoDataGrid(outputGrid, fixedRowCount, rowCount);
            endOutput(outputGrid);
            return;
        }
        CollectionField entryField = dataVisitor.getCollectionField(outputGrid.getDatasource(), outputGrid.getKey());
        PdIterator iterator = entryField.iterator();
        // Published on the context so other code working on this grid can reach the same iterator.
        outputGrid.getContext().setGridIterator(iterator);

        boolean isFirstOutput = Boolean.TRUE;

        if (!iterator.hasNext()) {
            executeNoDataGrid(outputGrid, fixedRowCount, rowCount);
            endOutput(outputGrid);
            return;
        }

        while (iterator.hasNext()) {

            for (int i = 0; i < rowCount; i++) {

                AbstractPWDataGridRow row = outputGrid.getRow(i);
                row.setContext(outputGrid.getContext());

                // Type 1 is a title row, 2 a detail row, 3 a statistic row; title rows appear on
                // the first page unless flagged for every page.
                if (row.getRowType() == 1) {
                    if (isFirstOutput || row.isDisplayEveryPage()) {
                        executeTitleRow(outputGrid, row);
                    }
                } else if (row.getRowType() == 2) {
                    // Always emits fixedRowCount rows per detail template row, data or blank, so
                    // with fixedRowCount 10 every page carries 10 such rows and keeps the same
                    // height.
                    for (int loop = 0; loop < fixedRowCount; loop++) {
                        if (iterator.hasNext()) {
                            iterateDetailRow(outputGrid, row, iterator);
                        } else {
                            executeBlankRow(outputGrid, row);
                        }
                    }
                } else if (row.getRowType() == 3) {
                    // A statistic row shows on the last page, when no entries remain, or on every
                    // page if flagged.
                    if (!iterator.hasNext() || row.isDisplayEveryPage()) {
                        executeStatRow(outputGrid, row);
                    }
                }

                // Advances to the next template row; executePagination resets it to 0.
                outputGrid.addRowCursor();

            }

            isFirstOutput = Boolean.FALSE;
            executePagination(outputGrid);

            // Page totals and the height budget are reset only if another page follows, so the
            // last page's statistics survive until endOutput.
            if (iterator.hasNext()) {
                statSet.clearPageStat();
                outputGrid.setPageIndex(outputGrid.getPageIndex() + 1);
                outputGrid.getContext().setMaxHeightToAdjust(outputGrid.getContext().getContainerHeight());
            }
        }
        endOutput(outputGrid);
    }

    private void executeNoDataGrid(PWDataGrid outputGrid, int fixedRowCount, int rowCount) {
        isEmptyEntry = true;
        for (int i = 0; i < rowCount; i++) {

            AbstractPWDataGridRow row = outputGrid.getRow(i);
            row.setContext(outputGrid.getContext());

            // Detail rows still take their full fixedRowCount slots, rendered through the
            // title-row path so their fields resolve empty; the counters advance as if rows were
            // printed.
            if (row.getRowType() == 2) {
                for (int loop = 0; loop < fixedRowCount; loop++) {
                    executeTitleRow(outputGrid, row);
                    detailRowNumber++;
                    detailGroupRowNumber++;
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
            // String.valueOf lets a null datasource compare as text instead of throwing.
            if (String.valueOf(outputWidget.getDatasource()).equals(ds) && isEmptyEntry) {
                return NullField.get();
            }
            Field fieldValue = helper.getDataHelper().getFieldValue(ds, field.getField());
            return fieldValue;
        };
    }

    private void executeBlankRow(PWDataGrid outputGrid, AbstractPWGridRow row) {
        isExecuteBlankRow = true;
        // The flag must stay set during executeRow, because getFormulaValue and isExecuteBlankRow
        // read it there.
        executeRow(outputGrid, row, (ds, field) -> NullField.get());
        isExecuteBlankRow = false;
        // Blank rows still count toward detail and group numbering.
        detailRowNumber++;
        detailGroupRowNumber++;
    }

    @Override
    protected boolean isExecuteBlankRow() {
        return isExecuteBlankRow;
    }

    @Override
    protected String getFormulaValue(List<Object> formulaData, AbstractPrintWidget outputGrid, AbstractPrintWidget outputCell, IWidgetExecuteHelper helper, GridDataVisitor visitor) {
        if (isExecuteBlankRow) {
            // Blank padding rows get no formula output at all.
            return "";
        }
        return super.getFormulaValue(formulaData, outputGrid, outputCell, helper, visitor);
    }

    @Override
    public void endOutput(AbstractPrintWidget outputWidget) {
        super.endOutput(outputWidget);
        // Cleared after the superclass finishes so no later call works on this run's grid.
        this.outputWidget = null;
    }

    @Override
    protected boolean isAdjuestHeightRow(AbstractPWGridRow outputRow) {
        // No row is treated as height-adjustable, so rows keep their template heights.
        return false;
    }

    @Override
    public void recordPosition(AbstractPWGrid grid) {
        List<AbstractPWGridRow> outputRows = ((AbstractPWGrid) outputWidget).getOutputRows();
        double gridHeight = 0;
        // Grid height is the sum of each output row's first-cell height; rows without a cell 0 add
        // nothing, e.g. rows of 20, 20 and 30 give 70.
        for (AbstractPWGridRow row : outputRows) {
            AbstractPWGridCell cell;
            if ((cell = row.getCell(0)) == null) {
                continue;
            }
            gridHeight += cell.getRectangle().getHeight();
        }
        Rectangle rectangle = grid.getRectangle();
        rectangle.setRect(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), gridHeight);

        if (outputWidget.isCanvasWidget()) {
            getRelativeContext().recordPosition(grid);
        }
    }

    @Override
    public void beginOutput(AbstractPrintWidget outputWidget) {
        // Only canvas widgets do any setup here; others skip it entirely.
        if (outputWidget.isCanvasWidget()) {
            fireBeforeInitWedget(outputWidget);
            getRelativeContext().recordPosition(outputWidget);
        }
    }

    @Override
    protected void beforeExecuteRow(PWDataGrid outputGrid) {
        int maxAdjustHeight = outputGrid.getContext().getMaxHeightToAdjust();
        int rowCursor = outputGrid.getRowCursor();
        int rowHeight = outputGrid.getRow(rowCursor).getHeight();
        // A template row taller than the remaining height budget can never fit on a page, so
        // execution stops rather than loop.
        if (maxAdjustHeight < rowHeight) {
            throw new PrintException("0", ResManager.loadKDString("打印执行过程中遇到异常，异常原因：模板设计不合理，请检查数据表格设计时，是否超出画布。", "TemplateRunner_0", "bos-print-core", new Object[0]), 1);
        }
    }

    @Override
    protected void executePagination(PWDataGrid outputGrid) {
        // The page is cached before the cursor returns to 0, so the next pass starts again from
        // the first template row.
        cacheOutput(outputGrid);
        outputGrid.getContext().setRowCursor(0);
    }

    @Override
    public IWholeRowPageRunner createWholeRowPageRunner() {
        IWholeRowPageRunner wholeRowPageRunner = super.createWholeRowPageRunner();
        // Either way the result is a NotSupportWholeRowPageRunner, so whole-row paging is never
        // used for template grids.
        if (wholeRowPageRunner instanceof NotSupportWholeRowPageRunner) {
            return wholeRowPageRunner;
        }
        return new NotSupportWholeRowPageRunner();
    }
}
