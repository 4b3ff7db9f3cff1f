/*
 * Renders a card grid by repeating its layout rows once per record of the grid's entry collection,
 * placing each rendered card below the previous one. execute resets the shared iterator and
 * resolves the collection through the data visitor. It then either lets cards flow continuously
 * (unPagePrint) or places a fixed number of cards on each page (pagePrint). With no datasource or
 * no records, the rows are rendered once as title rows. Row values, child widgets and formulas all
 * read the current record through the iterator field, so a card must be rendered and cached before
 * the iterator advances. The endPagePrint flag links pagePrint to the table-tail hooks, so a
 * flow-all tail is emitted once per finished page.
 */
package kd.bos.print.core.model.widget.runner.grid;

import java.awt.Rectangle;
import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.cardgrid.PWCardGrid;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueField;
import kd.bos.print.core.model.widget.grid.layoutgrid.PWLayoutGrid;
import kd.bos.print.core.model.widget.grid.layoutgrid.PWLayoutGridRow;
import kd.bos.print.core.model.widget.runner.support.DefaultWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.IWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.NotSupportWholeRowPageRunner;

public class CardGridRunner extends AbstractGridRunner<PWCardGrid> {

    /**
     * Shared cursor over the entry records. It starts as an empty iterator whose getField returns
     * NullField, so lookups made before or without data resolve to empty fields.
     */
    private PdIterator iterator;
    /**
     * Set when the last card of a page, or the empty-row output, has been rendered.
     * processTableTail consumes and clears it, and pagePrint clears it when more records follow.
     */
    private boolean endPagePrint = false;

    public CardGridRunner() {
        super();
        this.iterator = initPdIterator();
    }

    private PdIterator initPdIterator() {
        return new PdIterator() {
            @Override
            public Field getField(String key) {
                return NullField.get();
            }

            @Override
            public Object current() {
                return null;
            }

            @Override
            public boolean hasNext() {
                return false;
            }

            @Override
            public boolean hasNext(boolean isRemove) {
                return false;
            }

            @Override
            public int cursor() {
                return 0;
            }

            @Override
            public Object next() {
                return null;
            }
        };
    }

    @Override
    public void execute(IWidgetExecuteHelper helper) {
        PWCardGrid outputGrid = getOutputWidget();
        // Computed before anything else because addSpacing and pagePrint read and reduce the
        // context's max height to adjust.
        outputGrid.calMaxHeightToAdjust(outputGrid.getContext());
        // Reset so a rerun never reuses the cursor of a previous execution; super.execute and
        // hidden grids see the empty iterator.
        iterator = initPdIterator();
        super.execute(helper);
        if (outputGrid.isHide()) {
            return;
        }
        Optional<R1PDataVisitor> dataVisitorOptional = getDataVisitor();
        if (!dataVisitorOptional.isPresent()) {
            executeEmptyRow(outputGrid);
            return;
        }
        String datasource = outputGrid.getDatasource();
        R1PDataVisitor dataVisitor = dataVisitorOptional.get();
        CollectionField entryField = dataVisitor.getCollectionField(datasource, outputGrid.getKey());
        if (entryField.size() == 0) {//子数据源没有值时
            executeEmptyRow(outputGrid);
            return;
        }
        iterator = entryField.iterator();

        boolean isPagePrint = outputGrid.isPagePrint();
        if (isPagePrint) {
            pagePrint(helper);
            return;
        }
        unPagePrint(helper);
    }

    private void unPagePrint(IWidgetExecuteHelper helper) {
        PWCardGrid outputGrid = getOutputWidget();
        int rowsCount = outputGrid.getRowsCount();
        String datasource = outputGrid.getDatasource();
        // Grid spacing is scaled by ten before use; e.g. a spacing of 2 gives a 20-unit gap that
        // addSpacing adds below each card.
        int spacing = outputGrid.getSpacing().intValue() * 10;
        boolean wholeGridPage = outputGrid.isWholeGridPage();
        if (wholeGridPage) {
            // setWholeGridPage is reapplied before each card so every card starts from the
            // configured value.
            outputGrid.setTempWholeRowPage(true);
        }
        while (iterator.hasNext()) {
            outputGrid.setWholeGridPage(wholeGridPage);
            // Each card reads the current record, is measured and cached, and then the rectangle
            // moves below it. The row cursor is reset to 0 so the next card renders all rows
            // again. next() comes last so the card's fields match the record it was rendered from.
            executeCard(helper, outputGrid, rowsCount, datasource, iterator);
            int gridHeight = getGridHeight(outputGrid);
            cacheOutput(outputGrid);
            addSpacing(outputGrid, spacing, gridHeight);
            outputGrid.getContext().setRowCursor(0);
            iterator.next();
        }
        endOutput(outputGrid);
    }



    @Override
    protected void cacheOutputPagination(AbstractPrintWidget outputWidget) {
        // When the tail flows on all pages, a copy of it is rendered after each paginated cache,
        // so the grid's own tail object is not the one rendered here.
        PWCardGrid grid = (PWCardGrid)outputWidget;
        super.cacheOutput(grid);
        if(grid.isTableTailFlowAll()) {
            executeTableTail(grid.getTableTail().copy());
        }
    }


    private void pagePrint(IWidgetExecuteHelper helper) {
        PWCardGrid outputGrid = getOutputWidget();
        int rowsCount = outputGrid.getRowsCount();
        String datasource = outputGrid.getDatasource();
        // Row height adjustment is switched off so every card keeps its template height, which the
        // single height check below relies on.
        cancelAdjustHeight(outputGrid);
        // Starting rectangle and max height are saved and restored at the top of each page, so
        // every page lays out its cards from the same origin.
        Rectangle rectangle = new Rectangle(outputGrid.getRectangle());
        int maxHeightToAdjust = outputGrid.getContext().getMaxHeightToAdjust();
        int gridHeight = -1;
        Integer pagePrintNumber = outputGrid.getPagePrintN();
        while (iterator.hasNext()) {
            outputGrid.getContext().setRowCursor(0);
            outputGrid.setRectangle(new Rectangle(rectangle));
            outputGrid.getContext().setMaxHeightToAdjust(maxHeightToAdjust);
            // Each page holds exactly pagePrintNumber cards. Once records run out, the remaining
            // slots are filled with blank cards rendered from the empty iterator, which also ends
            // the outer loop.
            for (int i = 0; i < pagePrintNumber; i++) {
                if (!iterator.hasNext()) {
                    iterator = initPdIterator();
                    executeCard(helper, outputGrid, rowsCount, datasource, iterator);
                } else {
                    executeCard(helper, outputGrid, rowsCount, datasource, iterator);
                    iterator.next();
                }

                // Height is measured once, from the first card, and applies to every card. E.g. 3
                // cards of height 100 against a max height of 300 give 300 >= 300, and the
                // template is rejected.
                if (gridHeight == -1) {
                    gridHeight = getGridHeight(outputGrid);
                    if (pagePrintNumber * gridHeight >= maxHeightToAdjust) {
                        throw new PrintException("0", ResManager.loadKDString("控件溢出画布可打印区域，请调整模板。",
                                "PrintMetadataUtil_4", "bos-print-business", new Object[0]));
                    }
                }
                // Marks the last card of the page so processTableTail can emit the flow-all tail
                // for this page.
                if (i == pagePrintNumber - 1) {
                    endPagePrint = true;
                }

                cacheOutput(outputGrid);
                // Cards on a printed page are packed with no gap.
                addSpacing(outputGrid, 0, gridHeight);
                outputGrid.getContext().setRowCursor(0);
            }
            // The flag is cleared and the page index advanced only when records remain; after the
            // final page, endPagePrint stays set for the tail hooks.
            if(iterator.hasNext()) {
                endPagePrint = false;
                outputGrid.setPageIndex(outputGrid.getPageIndex()+1);
            }

        }

        endOutput(outputGrid);
    }


    @Override
    protected void processTableTail(AbstractPWGrid grid) {
        PWCardGrid cardGrid = (PWCardGrid)grid;
        // Emits a fresh copy of the flow-all tail at most once per finished page; clearing the
        // flag keeps later calls for the same page from repeating it.
        if(cardGrid.isTableTailFlowAll() && cardGrid.isPagePrint() && endPagePrint) {
            executeTableTail(cardGrid.getTableTail().copy());
            endPagePrint = false;
        }
    }

    @Override
    protected void  processLastTableTail(AbstractPWGrid grid) {
        PWCardGrid cardGrid = (PWCardGrid)grid;
        // Page-printed grids end with the tail only when it flows natively, since flow-all tails
        // were already emitted per page. Continuous grids end with any tail that is set.
        if (cardGrid.isPagePrint()) {
            if (cardGrid.isTableTailFlowNative()) {
                executeTableTail(cardGrid.getTableTail());
            }
        } else {
            if (cardGrid.getTableTail() != null) {
                executeTableTail(cardGrid.getTableTail());
            }
        }
    }


    private void addSpacing(PWLayoutGrid outputGrid, int spacing, int gridHeight) {
        Rectangle rectangle = outputGrid.getRectangle();
        int maxHeightToAdjust = outputGrid.getContext().getMaxHeightToAdjust();
        // When the remaining max height exceeds the spacing, the rectangle moves down by card
        // height plus spacing, and only the spacing is subtracted. E.g. max 500, height 100 and
        // spacing 20 give y + 120 and max 480. Otherwise the max height is clamped to 0 and the
        // rectangle stays in place.
        if (maxHeightToAdjust > spacing) {
            rectangle.y += gridHeight + spacing;
            outputGrid.getContext().setMaxHeightToAdjust(maxHeightToAdjust - spacing);
        } else {
            outputGrid.getContext().setMaxHeightToAdjust(0);
        }
    }

    /**
     * Sums the heights of the rows output for the card just rendered.
     */
    private int getGridHeight(PWLayoutGrid outputGrid) {
        int gridHeight = 0;
        for (PWLayoutGridRow outputRow : outputGrid.getOutputRows()) {
            gridHeight += outputRow.getHeight();
        }
        return gridHeight;
    }

    private void cancelAdjustHeight(PWLayoutGrid outputGrid) {
        int rowsCount = outputGrid.getRowsCount();
        for (int i = 0; i < rowsCount; i++) {
            PWLayoutGridRow row = outputGrid.getRow(i);
            row.setAdjustHeight(false);
        }
    }

    /**
     * Renders every row from the current row cursor to the end as a title row, then caches and
     * ends output. endPagePrint is set first so a page-print tail is still produced.
     */
    private void executeEmptyRow(PWCardGrid outputGrid) {
        endPagePrint = true;
        int rowsCount = outputGrid.getRowsCount();
        while (true) {
            int rowCursor = outputGrid.getRowCursor();
            if (rowCursor >= rowsCount) {
                cacheOutput(outputGrid);
                endOutput(outputGrid);
                return;
            }
            PWLayoutGridRow row = outputGrid.getRow(rowCursor);
            executeTitleRow(outputGrid, row);
            outputGrid.addRowCursor();
        }
    }

    @Override
    protected AbstractGridRunner.GridDataVisitor getTitleRowGridDataVisitor() {
        // Title rows bound to the grid's own datasource read from the current record; any other
        // datasource is looked up through the data helper.
        return (ds, field) -> {
            PWCardGrid outputGrid = (PWCardGrid) getOutputWidget();
            if (String.valueOf(outputGrid.getDatasource()).equals(ds)) {
                return iterator.getField(field.getField());
            } else {
                Field fieldValue = helper.getDataHelper().getFieldValue(ds, field.getField());
                return fieldValue;
            }
        };
    }


    private void executeCard(IWidgetExecuteHelper helper, PWCardGrid outputGrid, int rowsCount, String datasource,
            PdIterator iterator) {
        // Rows are processed from the row cursor up to rowsCount. A row that reports remaining
        // content is executed again without advancing the cursor, as is a row with a pending row
        // pagination when whole-row paging is on. So one row may run several times before the
        // cursor moves on.
        while (true) {
            int rowCursor = outputGrid.getRowCursor();
            if (rowCursor >= rowsCount) {
                return;
            }
            PWLayoutGridRow row = outputGrid.getRow(rowCursor);
            executeRow(outputGrid, row, (ds, field) -> {
                return getFieldValue(helper, datasource, iterator, ds, field);
            });
            boolean needLoop = isOpenWholeRowPage() ? row.isRemainContent() || outputGrid.getContext().isRowPagination() : row
                    .isRemainContent();
            if (needLoop) {
                continue;
            }
            outputGrid.addRowCursor();
        }
    }


    @Override
    public void executeChildren(IPrintWidgetContainer cell, List<IPrintWidget> children) {
        // 从当前单元格datasource中取值
        List<IPrintWidget> printWidgetList = childrenWidgetBindField(getOutputWidget().getDatasource(), iterator,
                (AbstractPWGridCell) cell, children);
        super.executeChildren(cell, printWidgetList);
    }

    @Override
    protected String getFormulaValue(List<Object> formulaData, AbstractPrintWidget outputGrid, AbstractPrintWidget outputCell, IWidgetExecuteHelper helper, GridDataVisitor visitor) {
        // The formula is resolved against the current record, and its result is read as a
        // TextField.
        return ((TextField)tryGetFormulaData(formulaData, getOutputWidget().getDatasource(), iterator).get()).getValue();
    }

    private Field getFieldValue(IWidgetExecuteHelper helper, String datasource, PdIterator iterator, String cellDataSource, CellValueField cellValueField) {
        // Three lookups apply. The same datasource reads the record field. Another datasource
        // without a value field reads the record, using the last dot-separated segment of the cell
        // datasource as the key; e.g. "a.b.c" gives "c". Otherwise the data helper resolves the
        // value.
        if (StringUtils.equals(datasource, cellDataSource)) {
            return iterator.getField(cellValueField.getField());
        } else if (!StringUtils.equals(datasource, cellDataSource) && cellValueField == null) {
            String[] keys = cellDataSource.split("\\.");
            String valueKey = "";
            if (keys.length > 0) {
                valueKey = keys[keys.length - 1];
            }
            return iterator.getField(valueKey);
        } else {
            return helper.getDataHelper().getFieldValue(cellDataSource, cellValueField.getField());
        }
    }

    private Optional<R1PDataVisitor> getDataVisitor() {
        PWCardGrid outputWidget = getOutputWidget();
        String datasource = outputWidget.getDatasource();
        // A blank datasource and a null visitor both yield empty, which execute handles like an
        // empty collection.
        if (StringUtils.isBlank(datasource)) {
            return Optional.empty();
        }
        IWidgetExecuteHelper.IDataHelper dataHelper = helper.getDataHelper();
        return Optional.ofNullable(dataHelper.getDataVisitor(datasource));
    }

    @Override
    public IWholeRowPageRunner createWholeRowPageRunner() {
        IWholeRowPageRunner wholeRowPageRunner = super.createWholeRowPageRunner();
        // An unsupported result from the parent is kept, and page-printed grids also get the
        // unsupported runner; all others use the default runner on this grid.
        if (wholeRowPageRunner instanceof NotSupportWholeRowPageRunner) {
            return wholeRowPageRunner;
        }
        if (getOutputWidget().isPagePrint()) {
            return new NotSupportWholeRowPageRunner();
        }
        return new DefaultWholeRowPageRunner(getOutputWidget());
    }
}
