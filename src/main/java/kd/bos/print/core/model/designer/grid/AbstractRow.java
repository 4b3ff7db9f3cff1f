/*
 * Holds one grid row as an ordered list of cells plus a height in logical units, and subclasses
 * supply the factory that creates each cell. The constructor fills the row by calling addCell size
 * times, so getGridsFactory runs during superclass construction, before any subclass field
 * initializers have run. Index-based insert, remove and get return null on an out-of-range index
 * instead of throwing.
 */
package kd.bos.print.core.model.designer.grid;

import java.util.ArrayList;

import kd.bos.print.core.ctrl.reportone.r1.common.designercore.element.grid.IGridsFactory;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.util.Util;
import kd.bos.print.core.model.designer.common.AbstractElement;

public abstract class AbstractRow extends AbstractElement {

    //单元格集合
    private ArrayList _cells;

    //本行高度（应该是实际高度，但有时返回最小值）
    private int _height;

    protected abstract IGridsFactory getGridsFactory();

    public AbstractRow(int size) {
        // The size is only the initial capacity; the list starts empty and is filled by the loop
        // below.
        _cells = new ArrayList(size);

        for (int i = 0; i < size; ++i)
            addCell();
    }

    protected AbstractCell getCreatedCell() {
        return getGridsFactory().createCell();
    }

    //添加单元格在尾部。
    AbstractCell addCell() {
        AbstractCell cell = getCreatedCell();
        // Appending passes the current size as the index, which always satisfies the bounds check
        // in addCell(int, AbstractCell).
        return addCell(_cells.size(), cell);
    }

    //插入，自己把实例做了。
    AbstractCell insertCell(int cellIndex) {
        // Unlike addCell(), this calls the factory directly, so an override of getCreatedCell does
        // not affect inserted cells.
        AbstractCell cell = getGridsFactory().createCell();
        return addCell(cellIndex, cell);
    }

    //在指定位置添加单元格，位置越界时返回null
    private AbstractCell addCell(int cellIndex, AbstractCell cell) {
        // An index equal to the size is allowed and appends: with 3 cells, index 3 appends while
        // index 4 returns null.
        if (cellIndex >= 0 && cellIndex <= _cells.size()) {
            _cells.add(cellIndex, cell);
            return cell;
        }
        return null;
    }

    AbstractCell removeCell(int cellIndex) {
        if (cellIndex >= 0 && cellIndex < _cells.size())
            return (AbstractCell) _cells.remove(cellIndex);
        return null;
    }

    public AbstractCell getCell(int cellIndex) {
        if (cellIndex >= 0 && cellIndex < _cells.size())
            return (AbstractCell) _cells.get(cellIndex);
        return null;
    }

    public int getCellCount() {
        return _cells.size();
    }

    /**
     * Returns the live list, so changes made by callers alter this row's cells directly.
     */
    public ArrayList getCells() {
        return _cells;
    }

    public void setHeightLom(int h) {
        _height = h;
    }

    public int getHeightLom() {
        return _height;
    }

    public boolean isExtRow() {
        return isExtRowField;
    }

    public void setExtRow(boolean isExtRow) {
        isExtRowField = isExtRow;
    }

    public int getFeatHeight() {
        // Converts the logical height to pixels and clamps it to at least 2, so a row of height 0
        // still measures 2 pixels.
        int h = Util.lom2Pixel(_height);
        return (h < 2) ? 2 : h;
    }

    public String getIdPrefix() {
        return "row";//$NON-NLS-1$
    }

    private boolean isExtRowField = false;
}
