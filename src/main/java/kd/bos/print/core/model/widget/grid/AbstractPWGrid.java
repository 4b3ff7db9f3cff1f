/*
 * Generic base for grid print widgets: it keeps template rows and columns, a list of rows chosen
 * for output, copied output columns, and a row cursor held in a GridExecuteContext that walks the
 * template rows during output. Subclasses create rows and columns. Inserting or deleting a column
 * also inserts or removes the cell at the same index in every row, which keeps each row's cell
 * count equal to the column count. copy() gives an output grid that shares the template row and
 * column lists but gets its own column copies and cloned merge blocks. It also gets a table-tail
 * copy, but only when that tail flows on all pages.
 */
package kd.bos.print.core.model.widget.grid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.print.core.model.designer.grid.MergeBlock;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.PrintAtPage;
import kd.bos.print.core.model.widget.grid.datagrid.context.GridExecuteContext;
import kd.bos.print.core.model.widget.grid.tabletail.ITableTailSupport;
import kd.bos.print.core.model.widget.grid.tabletail.PWTableTail;

public abstract class AbstractPWGrid<T extends AbstractPWGridRow, C extends AbstractPWGridColumn> extends AbstractPrintWidget {

    /**
     * Template rows in position order; after a deletion, resetRowIndex makes each row's stored
     * index equal to its list position again.
     */
    protected ArrayList<T> rows = new ArrayList<>();

    protected ArrayList<C> columns = new ArrayList<>();

    /**
     * Rows picked for output through outputRow, kept apart from the template rows so that output
     * can differ from the template.
     */
    protected ArrayList<T> outputRows = new ArrayList<>();
    /**
     * Null until columnsOutput runs; it then holds one copy per template column.
     */
    protected ArrayList<C> outputColumns;

    /**
     * 该grid是否只有一行，true:只有表头而缺少表体或表尾, false：正常的模板表头、表体、表尾齐全
     */
    private boolean notBlankRow;

    private String gridBorderType;

    /**
     * 行列合并关系
     */
    private Map<String, MergeBlock> mergeBlocks = new HashMap<>();

    /**
     * 是否整行分页(优先级最高）:true，本行不够剩余高度时，全部往下一页转移；false，分行分页；
     */
    private boolean wholeRowPage;
    /**
     * 是否整表分页(优先级最高）:true，表格名称下方也分页；false，只有列表头、表体行、表尾才能分页
     */
    private boolean wholeGridPage;

    /**
     * 是否整行分页（临时用，每页第一行在使用时）
     */
    private boolean tempWholeRowPage;

    private boolean skipTitleEvery;

    public T addRow(int type) {
        // Passes the current row count as the index, so the new row is placed after the last
        // existing one.
        return createRow(type, rows.size());
    }

    public T insertRow(int type, int rowIndex) {
        return createRow(type, rowIndex);
    }


    protected abstract T createRow(int type, int rowIndex);

    public void delRow(int rowIndex) {
        // Removing a row shifts later rows down, so they must be renumbered; for example, deleting
        // row 1 of 4 turns the old row 2 into index 1.
        rows.remove(rowIndex);
        resetRowIndex();
    }

    protected void resetRowIndex() {
        for (int i = 0; i < getRowsCount(); i++) {
            rows.get(i).setRowIndex(i);
        }
    }

    public int getRowsCount() {
        return rows.size();
    }

    public T getRow(int rowIndex) {
        return rows.get(rowIndex);
    }

    public abstract C addColumn();

    public abstract C insertColumn(int colIndex);


    /**
     * Adds the column, then inserts a cell at the same index in every existing row, so cell
     * positions keep lining up with column positions.
     */
    protected final C createColumn(int colIndex, C col) {
        columns.add(colIndex, col);
        int c = getRowsCount();
        for (int i = 0; i < c; i++) {
            getRow(i).insertCell(colIndex);
        }
        return col;
    }

    public final void delColumn(int colIndex) {
        columns.remove(colIndex);
        // Each row must have at least colIndex + 1 cells; otherwise the list remove throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < getRowsCount(); i++) {
            getRow(i).getCells().remove(colIndex);
        }
    }

    public int getColumnCount() {
        return columns.size();
    }

    public C getColumn(int colIndex) {
        return columns.get(colIndex);
    }

    public List<T> getOutputRows() {
        return outputRows;
    }

    public T getOutputRow(int idx) {
        return getOutputRows().get(idx);
    }

    public List<C> getOutputColumns() {
        return outputColumns;
    }

    public C getOutputColumn(int colIndex) {
        return outputColumns.get(colIndex);
    }

    public boolean isNotBlankRow() {
        return notBlankRow;
    }

    public void setNotBlankRow(boolean notBlankRow) {
        this.notBlankRow = notBlankRow;
    }

    public String getGridBorderType() {
        return gridBorderType;
    }

    public void setGridBorderType(String gridBorderType) {
        this.gridBorderType = gridBorderType;
    }

    public void outputRow(T row) {
        getOutputRows().add(row);
    }

    @Override
    public IPrintWidget copy() {
        // The style is cleared while the copy is filled in and is set back from this grid at the
        // end.
        AbstractPWGrid outputGrid = (AbstractPWGrid) super.copy();
        /**
         * 直接复制Row和Column的引用
         * 其他处理时，输出元素用行和列生成新对象处理
         */
        outputGrid.setStyle(null);
        outputGrid.rows = this.rows;
        outputGrid.columns = this.columns;
        outputGrid.setPrintAtPage(this.getPrintAtPage());
        // Builds the copy's output columns from the shared template columns.
        outputGrid.columnsOutput();
        outputGrid.setNotBlankRow(this.isNotBlankRow());

        if (this.getMergeBlocks() != null) {
            Iterator<Map.Entry<String, MergeBlock>> iterator = this.getMergeBlocks().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, MergeBlock> entry = iterator.next();
                // Each merge block is cloned, so changing a block in one grid does not change it
                // in the other.
                outputGrid.getMergeBlocks().put(entry.getKey(), (MergeBlock) entry.getValue().clone());
            }
        }

        if (this instanceof ITableTailSupport) {
            ITableTailSupport support = (ITableTailSupport) this;
            PWTableTail tableTail;
            if ((tableTail = support.getTableTail()) != null) {
                // Only a tail that prints at FlowAll gets copied onto the output grid here.
                if (tableTail.getPrintAtPage() == PrintAtPage.FlowAll) {
                    ((ITableTailSupport) outputGrid).setTableTail((PWTableTail) tableTail.copy());
                }
            }
        }

        outputGrid.setStyle(this.getStyle());

        return outputGrid;
    }

    /**
     * Gives the target grid a new list of deep-copied rows, including their cells and children,
     * and skips null rows. Nothing happens if the target or the rows list is null.
     */
    public void deepCopyRows(AbstractPWGrid grid) {
        if (this.rows != null && grid != null) {
            ArrayList<AbstractPWGridRow> rowsCopy = new ArrayList<>(this.rows.size());

            for (AbstractPWGridRow row : this.rows) {
                if (row == null) {
                    continue;
                }
                AbstractPWGridRow rowCopy = (AbstractPWGridRow) row.deepCopy();

                rowsCopy.add(rowCopy);
            }

            grid.rows = rowsCopy;
        }
    }

    public void columnsOutput() {
        /**
         * 生成新的列对象，避免克隆时被修改
         */
        if (this.outputColumns == null || this.outputColumns.size() != this.columns.size()) {
            this.outputColumns = new ArrayList<>(this.columns.size());
            int c = this.columns.size();
            for (int i = 0; i < c; i++) {
                outputColumns.add((C) this.columns.get(i).copy());
            }
        }
    }

    @Override
    public GridExecuteContext getContext() {
        return getGridExecuteContext();
    }

    private GridExecuteContext getGridExecuteContext() {
        // The context is created lazily in the inherited field; the cast assumes that anything
        // already stored there is a GridExecuteContext.
        if (_executeContext == null) {
            _executeContext = new GridExecuteContext();
        }

        return (GridExecuteContext) _executeContext;
    }

    public Map<String, MergeBlock> getMergeBlocks() {
        if (mergeBlocks == null) {
            mergeBlocks = new HashMap<>();
        }

        return this.mergeBlocks;
    }

    /**
     * 行游标
     */
    public int getRowCursor() {
        return getContext().getRowCursor();
    }

    /**
     * With both whole-row flags off, the cursor always advances, for example from 3 to 4. With
     * either flag on, it advances only when the context reports no row pagination. Otherwise it
     * stays on the same row so that the row can move whole to the next page, and the temporary
     * flag is cleared.
     */
    public void addRowCursor() {
        if (!this.wholeRowPage && !this.tempWholeRowPage) {
            getContext().setRowCursor(getRowCursor() + 1);
        } else {
            if (!getContext().isRowPagination()) {
                getContext().setRowCursor(getRowCursor() + 1);
            } else {
                this.tempWholeRowPage = false;
            }

        }
    }

    /**
     * 当前行的类型
     */
    public int getCurrentRowType() {
        AbstractPWGridRow currentRow = getCurrentRow();
        if (currentRow == null) {
            // Returns 0 when the cursor is not on a row; 0 matches none of the row type constants
            // 1 to 5.
            return 0;
        }
        return currentRow.getRowType();
    }

    public AbstractPWGridRow getCurrentRow() {
        int rowCursor = getRowCursor();
        // A negative cursor, or one at or past the row count, yields null.
        if (rowCursor >= 0 && rowCursor <rows.size()) {
            return rows.get(rowCursor);
        }
        return null;
    }

    public void setRowCursor(int cursorIndex) {
        getContext().setRowCursor(cursorIndex);
    }

    public boolean isWholeRowPage() {
        // True when either the permanent or the temporary whole-row flag is set.
        return wholeRowPage || tempWholeRowPage;
    }

    public void setWholeRowPage(boolean wholeRowPage) {
        this.wholeRowPage = wholeRowPage;
    }

    public boolean isWholeGridPage() {
        return wholeGridPage;
    }

    public void setWholeGridPage(boolean wholeGridPage) {
        this.wholeGridPage = wholeGridPage;
    }

    public boolean isTempWholeRowPage() {
        return tempWholeRowPage;
    }

    public void setTempWholeRowPage(boolean tempWholeRowPage) {
        this.tempWholeRowPage = tempWholeRowPage;
    }

    public boolean isSkipTitleEvery() {
        return skipTitleEvery;
    }

    public void setSkipTitleEvery(boolean skipTitleEvery) {
        this.skipTitleEvery = skipTitleEvery;
    }
}
