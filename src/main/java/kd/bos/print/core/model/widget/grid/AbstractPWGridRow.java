/*
 * A grid row that holds an ordered list of cells, a height, an auto-height flag, remaining-content
 * data, status flags and its own index. Subclasses create the cells and report one of the five row
 * type constants through getRowType. copy() carries over the height, the auto-height flag, the
 * index and the blank flag. deepCopy() also builds a new list of deep-copied cells for the copy.
 */
package kd.bos.print.core.model.widget.grid;

import java.util.ArrayList;

import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.execute.ExecuteContext;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;

public abstract class AbstractPWGridRow<T extends AbstractPWGridCell> extends AbstractPrintWidget {
    /**
     * Values returned by getRowType; the grid reports 0 when its cursor is on no row.
     */
    public static final int ROW_TITLE = 1;
    public static final int ROW_DETAIL = 2;
    public static final int ROW_STAT = 3;
    public static final int ROW_GROUP = 4;
    public static final int ROW_EXTEND = 5;
    private ArrayList<T> _cells;

    /**
     * 行高
     */
    private int height;

    /**
     * 是否行高自适应
     */
    private boolean isAdjustHeight;

    /**
     * 是否存在剩余内容
     */
    private boolean isRemainContent;

    /**
     * 剩余内容高度
     */
    private int reaminHeight;

    private boolean isSubRow;

    private boolean isAddRow;

    private boolean isBlankRow;

    /**
     * 当前行所在的索引
     */
    private int rowIndex;

    public AbstractPWGridRow() {
        this(0);
    }

    /**
     * Calls the abstract addCell size times inside the constructor, so a subclass override runs
     * before that subclass's own field initializers.
     */
    public AbstractPWGridRow(int size) {
        this._cells = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.addCell();
        }
    }


    public void setContext(ExecuteContext context) {
        this._executeContext = context;
    }

    public void setHeight(int h) {
        height = h;
    }

    public int getHeight() {
        return height;
    }

    public void setRemainContent(boolean isRemain) {
        isRemainContent = isRemain;
    }

    public boolean isRemainContent() {
        return isRemainContent;
    }

    public int getReaminHeight() {
        return reaminHeight;
    }

    public void setReaminHeight(int reaminHeight) {
        this.reaminHeight = reaminHeight;
    }


    public boolean isAdjustHeight() {
        return isAdjustHeight;
    }

    public void setAdjustHeight(boolean adjustHeight) {
        isAdjustHeight = adjustHeight;
    }

    protected abstract T addCell();

    protected abstract T insertCell(int cellIndex);

    public T addCell(T cell) {
        return addCell(_cells.size(), cell);
    }

    protected final T addCell(int cellIndex, T cell) {
        // Accepts indexes from 0 to size inclusive, where size appends at the end; any other index
        // adds nothing and returns null.
        if (cellIndex >= 0 && cellIndex <= _cells.size()) {
            _cells.add(cellIndex, cell);
            return cell;
        }
        return null;
    }

    public final T setCell(int cellIndex, T cell) {
        // Replaces an existing cell only; an index outside 0 to size - 1 throws a PrintException
        // with code "1".
        if (cellIndex >= 0 && cellIndex <= _cells.size() - 1) {
            _cells.set(cellIndex, cell);
            return cell;
        }
        throw new PrintException("1", "setCell Error,cellIndex out of Range");
    }

    public abstract int getRowType();

    public T getCell(int cellIndex) {
        // An out-of-range index returns null instead of throwing.
        if (cellIndex >= 0 && cellIndex < _cells.size()) {
            try {
                return _cells.get(cellIndex);
            } catch (IndexOutOfBoundsException ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the live list, which the grid uses to remove cells when a column is deleted.
     */
    ArrayList<T> getCells() {
        return _cells;
    }

    public int getCellCount() {
        return this._cells.size();
    }

    @Override
    public IPrintWidget copy() {
        AbstractPWGridRow newRow = (AbstractPWGridRow) super.copy();
        // The remaining-content state, the remaining height, and the sub-row and add-row flags are
        // not set here.
        newRow.setHeight(getHeight());
        newRow.setAdjustHeight(isAdjustHeight());
        newRow.setRowIndex(getRowIndex());
        newRow.setBlankRow(isBlankRow());
        return newRow;
    }

    /**
     * 行的深拷贝，会将行下的控件进行深拷贝
     */
    public IPrintWidget deepCopy() {
        AbstractPWGridRow rowCopy = (AbstractPWGridRow) this.copy();

        ArrayList<AbstractPWGridCell> cellsCopy = new ArrayList<>(this.getCellCount());

        for (int i = 0; i < this.getCellCount(); i++) {
            AbstractPWGridCell cell = this.getCell(i);
            // Null cells are skipped, so the copy can hold fewer cells than the original, and
            // later cells then move to lower positions.
            if (cell != null) {
                cellsCopy.add((AbstractPWGridCell) cell.deepCopy());
            }
        }

        rowCopy._cells = cellsCopy;

        return rowCopy;
    }

    public boolean isSubRow() {
        return isSubRow;
    }

    public void setSubRow(boolean subRow) {
        isSubRow = subRow;
    }

    public boolean isAddRow() {
        return isAddRow;
    }

    public void setAddRow(boolean addRow) {
        isAddRow = addRow;
    }

    public boolean isBlankRow() {
        return isBlankRow;
    }

    public void setBlankRow(boolean blankRow) {
        isBlankRow = blankRow;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }
}
