/*
 * Keeps a designer table as a list of rows and a list of columns, where each row holds one cell
 * per column. Row and column insertions and removals keep that shape by adding or dropping the
 * matching cell in every row. After each such change, MergeUtil is called so the merge blocks
 * follow the new layout. Sizes and positions are sums of the feat heights and widths of the rows
 * and columns before an element, plus getOffsetX and getOffsetY. Style changes on the grid, a row
 * or a column are pushed down to the affected cells, and mixSubElementStyle blends cell attributes
 * with the default style. Subclasses supply the factory that builds every new row and column.
 */
package kd.bos.print.core.model.designer.grid;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.print.core.ctrl.kdf.util.style.ShareStyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.element.ICompositeObject;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.element.grid.IGridsFactory;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.util.MergeUtil;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.util.Util;
import kd.bos.print.core.model.designer.common.AbstractReportObject;
import kd.bos.print.core.model.designer.common.IElement;

/**
 * 表格
 */
public abstract class AbstractGrid extends AbstractReportObject
    implements ICompositeObject
{

    /**
     * The map is created on the first call, so it is never null for callers. The caller gets the
     * grid's own map, so entries it adds or removes are seen by the grid.
     */
    public Map<String, MergeBlock> getMergeBlocks(){
        if(this.mergeBlocks == null){
            this.mergeBlocks = new HashMap();
        }
        return this.mergeBlocks;
    }

    public String getBorderType(){
        return this.borderType;
    }

    public void setBorderType(String borderType){
        this.borderType = borderType;
    }


    /**
     * Called each time createRow or createColumn builds an element, so it must be usable as soon
     * as rows or columns are added.
     */
    protected abstract IGridsFactory getGridsFactory();

    /**
     * Rows in display order; a row's position in this list is the row index used by every lookup
     * below, and _columns is indexed the same way, so cell j of each row belongs to column j.
     */
    protected ArrayList _rows = new ArrayList();
    protected ArrayList _columns = new ArrayList();
    private Map<String, MergeBlock> mergeBlocks;

    private String borderType;

    private boolean wholeRowPage;

    private boolean wholeGridPage;

    /** 是否忽略空行 */
    private boolean notBlankRow;

    /**
     * 是否忽略空行
     */
    public boolean isNotBlankRow(){
        return notBlankRow;
    }

    /**
     * 设置是否忽略空行
     */
    public void setNotBlankRow(boolean notBlankRow){
        this.notBlankRow = notBlankRow;
    }

    /**
     * Adds up each row's feat height; a grid with no rows gives 0. Example: rows of 20, 30 and 50
     * give 100.
     */
    public int getFeatHeight(){
        int h = 0;
        int rowCnt = this.getRowsCount();
        for(int i = 0; i < rowCnt; ++i){
            h += this.getRow(i).getFeatHeight();
        }
        return h;
    }

    /**
     * Adds up each column's feat width in the same way; for example, columns of 40, 40 and 60 give
     * 140.
     */
    public int getFeatWidth(){
        int w = 0;
        int colCnt = this.getColumnsCount();
        for(int j = 0; j < colCnt; ++j){
            w += this.getColumn(j).getFeatWidth();
        }
        return w;
    }

    /**
     * 创建行
     *
     * @param rowIndex 指定行的下标
     * @return 新行, 下标越界时返回null
     */
    public AbstractRow insertRow(int type, int rowIndex){
        // An index equal to the row count is accepted and appends, as addRow does. Indexes outside
        // 0..count return null instead of throwing.
        if(rowIndex < 0 || rowIndex > _rows.size()){
            return null;
        }
        return this.createRow(type, rowIndex);
    }

    public AbstractRow addRow(int type){
        return this.createRow(type, _rows.size());
    }

    /**
     * The factory is asked for a row with as many cells as there are columns, so the new row fits
     * the grid. Its height starts at 50 before it is placed.
     */
    protected AbstractRow createRow(int type, int rowIndex){
        // 创建一行
        AbstractRow row = this.getGridsFactory().createRow(type, _columns.size());
        row.setHeightLom(50);
        // The row is in the list before MergeUtil runs, so the merge adjustment sees the grid with
        // the new row already at rowIndex.
        _rows.add(rowIndex, row);

        // 插入行后维护合并对象的位置
        MergeUtil.adjustInserRow(this, rowIndex);
        return row;
    }

    public boolean insertRow(AbstractRow row, int idx){
        // Rejects a row whose cell count differs from the column count, so every row stays as wide
        // as the grid. idx may equal the row count to append; on false nothing is changed.
        if(row.getCellCount() != this.getColumnsCount() || idx < 0 || idx > this.getRowsCount()){
            return false;
        }
        int c = row.getCellCount();
        for(int i = 0; i < c; i++){
        }
        _rows.add(idx, row);

        // 插入行后维护合并对象的位置
        MergeUtil.adjustInserRow(this, idx);
        return true;
    }

    public boolean removeRow(AbstractRow row){
        // 获取下标位置
        int idx = this.getIndexOfRow(row);
        boolean result = this.getRows().remove(row);

        // A row that is not in this grid gives idx -1 and remove returns false, so merge blocks
        // are only adjusted for a real removal.
        if(result){
            // 删除行后维护合并对象的位置
            MergeUtil.adjustDeleteRow(this, idx);
        }
        return result;
    }

    public AbstractRow getRow(int rowIndex){
        // Indexes outside 0..count-1 throw from ArrayList.get; unlike insertRow, there is no null
        // return.
        return (AbstractRow)_rows.get(rowIndex);
    }

    private List getRows(){
        return _rows;
    }

    public int getRowsCount(){
        return this.getRows().size();
    }

    ///////////////////////////////// column add and remove
    public AbstractColumn addColumn(){
        return this.createColumn(_columns.size());
    }

    public AbstractColumn insertColumn(int colIndex){
        if(colIndex < 0 || colIndex > _columns.size()){
            return null;
        }
        return this.createColumn(colIndex);
    }

    /**
     * The column list and every row get the new slot at the same index, so the column-to-cell
     * match holds. New columns start 40 wide.
     */
    private AbstractColumn createColumn(int colIndex){
        AbstractColumn col = this.getGridsFactory().createColumn();
        col.setWidthLom(40);
        _columns.add(colIndex, col);

        // 为每一行添加一个单元格
        for(int i = 0; i < this.getRowsCount(); i++){
            this.getRow(i).insertCell(colIndex);
        }

        // 插入列后维护合并对象的位置
        MergeUtil.adjustInserCol(this, colIndex);
        return col;
    }

    public boolean removeColumn(AbstractColumn col){
        // 先获取列的位置
        int colIdx = this.getIndexOfColumn(col);

        boolean isRemoved = this.getColumns().remove(col);

        // Cells are only removed when the column was actually in the list, so passing a foreign
        // column leaves every row untouched.
        if(isRemoved){
            //所有行，删除对应的列
            for(int i = 0; i < this.getRowsCount(); i++){
                this.getRow(i).removeCell(colIdx);
            }

            // 删除列后维护合并对象的位置
            MergeUtil.adjustDeleteCol(this, colIdx);
        }
        return isRemoved;
    }

    public void removeAllCell(){
        // Both lists are emptied together, so no row is left holding cells for columns that are
        // gone.
        this.getColumns().clear();
        this.getRows().clear();
    }

    public AbstractColumn getColumn(int colIndex){
        return (AbstractColumn)_columns.get(colIndex);
    }

    public List getColumns(){
        // Returns the live list, so callers that change it bypass the per-row cell upkeep done by
        // addColumn and removeColumn.
        return _columns;
    }

    public int getColumnsCount(){
        return this.getColumns().size();
    }

    //////////////////////////////////////////////////////////////
    // 通过下标位置找到元素对象
    //////////////////////////////////////////////////////////////
    public Point getIndexOfCell(AbstractCell cell){
        // Rows are searched in order and the first match is returned as Point(row, column): x
        // holds the row index and y the column index. A cell found in no row gives Point(-1, -1).
        int c = this.getRowsCount();
        for(int i = 0; i < c; i++){
            int idx = this.getRow(i).getCells().indexOf(cell);
            if(idx >= 0){
                return new Point(i, idx);
            }
        }
        return new Point(-1, -1);
    }

    public int getIndexOfRow(AbstractRow row){
        return this.getRows().indexOf(row);
    }

    public int getIndexOfColumn(AbstractColumn col){
        return this.getColumns().indexOf(col);
    }

    public AbstractCell getCell(int rowIndex, int colIndex){
        return this.getRow(rowIndex).getCell(colIndex);
    }

    public Style getCellStyle(int rowIndex, int colIndex){
        // Takes the first non-null style in the order cell, row, column, grid; styles are not
        // combined. Example: a cell and row with no style in a styled column return the column's
        // style.
        Style style = this.getCell(rowIndex, colIndex).getStyle();
        if(style == null){
            style = this.getRow(rowIndex).getStyle();
            if(style == null){
                style = this.getColumn(colIndex).getStyle();
                if(style == null){
                    style = this.getStyle();
                }
            }
        }
        return style;
    }

    //////////////////////////////////////////////////////////////////
    ///////////////   实现IElement接口方法                //////////////
    //////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////
    // 给出元素的相对坐标
    //////////////////////////////////////////////////////////////
    @Override
    public Point getRelativePosition(IElement ele){
        // rowColIdx uses x for the row and y for the column, as getIndexOfCell does. A row keeps
        // column 0, so it starts at the left edge; a column keeps row 0, so it starts at the top.
        // Other element types, or a cell not in the grid with indexes of -1, skip both loops and
        // get only the offsets.
        int x = 0;
        int y = 0;
        // 有可能是点，也有可能是行或列
        Point rowColIdx = new Point(0, 0);
        if(ele instanceof AbstractCell){
            rowColIdx = this.getIndexOfCell((AbstractCell)ele);
        }
        else if(ele instanceof AbstractRow){
            rowColIdx.x = this.getIndexOfRow((AbstractRow)ele);
        }
        else if(ele instanceof AbstractColumn){
            rowColIdx.y = this.getIndexOfColumn((AbstractColumn)ele);
        }
        // 获取位置
        for(int i = 0; i < rowColIdx.x; i++){
            y += this.getRow(i).getFeatHeight();
        }
        for(int j = 0; j < rowColIdx.y; j++){
            x += this.getColumn(j).getFeatWidth();
        }
        return new Point(x + this.getOffsetX(), y + this.getOffsetY());
    }

    //////////////////////////////////////////////////////////////
    // 给出元素的区域
    // 提供子元素的位置和区域主要为了方便选择子元素出来，
    // 对于行列合并的情况，没有特别的处理
    //////////////////////////////////////////////////////////////
    @Override
    public Rectangle getSubElementRectangle(IElement ele){
        // An element that is none of cell, row or column gets an empty rectangle at 0,0.
        Rectangle rect = new Rectangle();
        Point pt = getRelativePosition(ele);
        if(ele instanceof AbstractCell){
            Point idx = this.getIndexOfCell((AbstractCell)ele);
            rect.x = pt.x;
            rect.y = pt.y;
            // idx.y is the column index and idx.x the row index. A cell from another grid yields
            // -1, and getColumn throws IndexOutOfBoundsException.
            rect.width = this.getColumn(idx.y).getFeatWidth();
            rect.height = this.getRow(idx.x).getFeatHeight();
        }
        else if(ele instanceof AbstractRow){
            int r = this.getIndexOfRow((AbstractRow)ele);
            // A row spans the grid's full width from the x offset, and its height is that row's
            // feat height.
            rect.x = this.getOffsetX();
            rect.y = pt.y;
            rect.width = this.getFeatWidth();
            rect.height = this.getRow(r).getFeatHeight();
        }
        else if(ele instanceof AbstractColumn){
            int c = this.getIndexOfColumn((AbstractColumn)ele);
            rect.x = pt.x;
            // A column spans the grid's full height from the y offset.
            rect.y = this.getOffsetY();
            rect.width = this.getColumn(c).getFeatWidth();
            rect.height = this.getFeatHeight();
        }
        return rect;
    }

    protected ArrayList getCellsList(){
        // Cells are listed in row-major order: all of row 0, then row 1, reading getColumnsCount
        // cells from each row.
        ArrayList result = new ArrayList();
        int rc = this.getRowsCount();
        for(int i = 0; i < rc; i++){
            int cc = this.getColumnsCount();
            for(int j = 0; j < cc; j++){
                result.add(this.getRow(i).getCell(j));
            }
        }
        return result;
    }

    //////////////////////////////////////////////////////////////
    // 给出GRID子元素
    // 返回的是所有的cells, 未返回 rows columns
    //////////////////////////////////////////////////////////////
    @Override
    public IElement[] getViewSubElements(){
        IElement[] ires = (IElement[])this.getCellsList().toArray(new IElement[0]);
        return ires;
    }

    @Override
    public IElement[] getAllSubElements(){
        // Cells come first, then all rows, then all columns. For example, a 2 by 3 grid returns 6
        // cells, 2 rows and 3 columns, 11 elements in all.
        ArrayList result = this.getCellsList();
        int rc = this.getRowsCount();
        for(int i = 0; i < rc; i++){
            result.add(this.getRow(i));
        }
        int lc = this.getColumnsCount();
        for(int i = 0; i < lc; i++){
            result.add(this.getColumn(i));
        }
        return (IElement[])result.toArray(new IElement[0]);
    }

    /////////////////////////////////////////////////
    //
    // 如果是行，就返回行中cell
    // 如果是列，就返回列中cell
    // 如果是cell,则返回null
    /////////////////////////////////////////////////
    @Override
    public IElement[] getSubSubElements(IElement ele){
        if(ele instanceof AbstractRow){
            return (IElement[])((AbstractRow)ele).getCells().toArray(new IElement[0]);
        }
        else if(ele instanceof AbstractColumn){
            // A column's cells are gathered top to bottom from each row at the column's index. A
            // column not in this grid falls through to the null return.
            int idxCol = this.getIndexOfColumn((AbstractColumn)ele);
            if(idxCol >= 0){
                int c = this.getRowsCount();
                IElement[] cells = new IElement[c];
                for(int i = 0; i < c; i++){
                    cells[i] = this.getRow(i).getCell(idxCol);
                }
                return cells;
            }
        }
        return null;
    }

    //==========================================================
    // 判断在该区域内是否要处理消息
    @Override
    @Deprecated
    public boolean isPointInSubElement(IElement ele, Point ptAtPage){
        return false;
    }

    ////////////////////////////////////////////////////////
    // 判断是否靠近
    protected boolean isNearEnough(int value, int target){
        // The tolerance passed to Util.isNearEnough is 3.
        return Util.isNearEnough(value, target, 3);
    }

    //==========================================================================////////////////////////////
    // 判断是否保持父元素的大小不变
    //==========================================================================////////////////////////////
    protected boolean isKeepParentSize(boolean isHorizontalAdjust, boolean isCtrlDown){
        // The parent size is kept whenever the grid fills in the direction being adjusted;
        // otherwise isCtrlDown decides. Example: a horizontal adjust on a grid that does not fill
        // horizontally returns isCtrlDown.
        boolean isKeepParentSize = false;
        if(isHorizontalAdjust){
            if(this.isHorizontalFill()){
                isKeepParentSize = true;
            }
            else{
                isKeepParentSize = isCtrlDown;
            }
        }
        else{
            if(this.isVerticalFill()){
                isKeepParentSize = true;
            }
            else{
                isKeepParentSize = isCtrlDown;
            }
        }
        return isKeepParentSize;
    }
    //==========================================================================////////////////////////////
    // 判断该元素是否是子元素, 只用判断一级子元素
    //==========================================================================////////////////////////////
    public boolean isContains(Object ele){
        // A cell is contained when getIndexOfCell finds it in some row (x not -1); rows and
        // columns use list contains. Any other argument, including null, throws RuntimeException
        // rather than returning false.
        if(ele instanceof AbstractCell){
            if(this.getIndexOfCell((AbstractCell)ele).x == -1){
                return false;
            }
            else{
                return true;
            }
        }
        else if(ele instanceof AbstractRow){
            return this.getRows().contains(ele);
        }
        else if(ele instanceof AbstractColumn){
            return this.getColumns().contains(ele);
        }
        throw new RuntimeException("Element in Grid must be Row/Column/Cell.");
    }

    // 子元素的绝对偏移
    public int getOffsetX(){
        // Both offsets are 0 here, so positions are measured from the grid's top-left corner.
        // Overriding them shifts every result of getRelativePosition and getSubElementRectangle.
        return 0;
    }

    public int getOffsetY(){
        return 0;
    }

    //==========================================================================/////////////////////
    // 设置子对象的风格
    //==========================================================================/////////////////////
    @Override
    public void applySubElementStyle(IElement ele, StyleAttributes sa){
        // The element's own attributes are updated first through replaceDirty with sa and stored
        // back. The same change is then pushed down to the cells it covers.
        StyleAttributes saOld = ele.getNotNullSA();
        saOld.replaceDirty(sa);

        ele.setStyleAttribute(saOld);
        if(ele instanceof AbstractColumn){
            AbstractColumn col = (AbstractColumn)ele;
            int idx = this.getIndexOfColumn(col);
            // A column not in this grid still gets its own style set, but no cell is touched.
            if(idx < 0){
                return;
            }

            for(int i = this.getRowsCount() - 1; i >= 0; i--){
                AbstractCell cell = this.getCell(i, idx);
                StyleAttributes saTemp = cell.getStyleAttribute();
                // A cell with no attributes gets new ones built from sa by Styles.getSA, while
                // existing ones are updated in place through replaceDirty and set again.
                if(saTemp == null){
                    saTemp = Styles.getSA(sa);
                }
                else{
                    saTemp.replaceDirty(sa);
                }
                cell.setStyleAttribute(saTemp);
            }
        }
        else if(ele instanceof AbstractRow){
            AbstractRow row = (AbstractRow)ele;
            for(int i = row.getCellCount() - 1; i >= 0; i--){
                AbstractCell cell = row.getCell(i);
                StyleAttributes saTemp = cell.getStyleAttribute();
                if(saTemp == null){
                    saTemp = Styles.getSA(sa);
                }
                else{
                    saTemp.replaceDirty(sa);
                }
                cell.setStyleAttribute(saTemp);
            }
        }
        else if(ele == this){
            for(int i = this.getRowsCount() - 1; i >= 0; i--){
                AbstractRow row = this.getRow(i);
                for(int j = row.getCellCount() - 1; j >= 0; j--){
                    AbstractCell cell = row.getCell(j);
                    StyleAttributes saTemp = cell.getNotNullSA();
                    saTemp.replace(sa);
                    cell.setStyleAttribute(saTemp);
                }
            }
        }
    }

    //=================================================================
    // 混合子对象风格
    // 单元格取默认风格
    //=================================================================
    @Override
    public StyleAttributes mixSubElementStyle(IElement ele){
        ArrayList listSAs = new ArrayList();
        // A cell with null or empty attributes counts as the default attributes, so cells that
        // were never styled still add their share to the mix.
        StyleAttributes saDefault = Styles.getDefaultSA();

        if(ele == this){
            for(int i = this.getRowsCount() - 1; i >= 0; i--){
                AbstractRow row = this.getRow(i);
                for(int j = row.getCellCount() - 1; j >= 0; j--){
                    StyleAttributes sa = row.getCell(j).getStyleAttribute();
                    listSAs.add(sa == null || sa.isEmpty() ? saDefault : sa);
                }
            }
        }
        else if(ele instanceof AbstractRow){
            AbstractRow row = (AbstractRow)ele;
            for(int i = row.getCellCount() - 1; i >= 0; i--){
                StyleAttributes sa = row.getCell(i).getStyleAttribute();
                listSAs.add(sa == null || sa.isEmpty() ? saDefault : sa);
            }
        }
        else if(ele instanceof AbstractColumn){
            AbstractColumn column = (AbstractColumn)ele;
            int idxCol = this.getIndexOfColumn(column);
            for(int i = this.getRowsCount() - 1; i >= 0; i--){
                // The column index is not checked here, so a column from another grid gives -1 and
                // getCell throws.
                StyleAttributes sa = this.getCell(i, idxCol).getStyleAttribute();
                listSAs.add(sa == null || sa.isEmpty() ? saDefault : sa);
            }
        }
        else if(ele instanceof AbstractCell){
            StyleAttributes sa = ele.getStyleAttribute();
            listSAs.add(sa == null || sa.isEmpty() ? saDefault : sa);
        }

        // All gathered attributes are mixed into one, then merged with the defaults again and
        // returned as a new StyleAttributes built by Styles.getSA.
        StyleAttributes mixSA = Styles.mixSA(
            (StyleAttributes[])listSAs.toArray(new StyleAttributes[0]));

        ShareStyleAttributes mixSsa = Styles.mergeSSA(new StyleAttributes[] {
            mixSA, saDefault
        });
        return Styles.getSA(mixSsa);
    }

    ////////////////////////////////////////////////////////////////////////////
    // 返回某一行做的填充是次数
    ////////////////////////////////////////////////////////////////////////////
    public int getRowDrawingTimes(AbstractRow row){
        // A row is drawn once here, whatever row is passed.
        return 1;
    }

    //////////////////////////////////////////////////////////////////////
    ///////////////   是否是合并的单元格                     ///////////
    //////////////////////////////////////////////////////////////////////
    public boolean isMergedCell(AbstractCell cell){
        return false;
    }

    ///////////////////////////////////////////////////////////////////////
    ////////////因为合并可能，所以获取方法会有一些变化////////////////////
    ///////////////////////////////////////////////////////////////////////
    /**
     * 获取主单元格
     *
     * @return 当前始终返回null
     */
    public AbstractCell getMainCell(int rowIndex, int colIndex){
        return this.getMainCell(this.getRow(rowIndex), rowIndex, colIndex);
    }

    public AbstractCell getMainCell(AbstractRow row, int colIndex){
        // The row's index comes from indexOf, so a row not in this grid passes -1 on to the
        // private overload.
        int rowIndex = this.getIndexOfRow(row);
        return this.getMainCell(row, rowIndex, colIndex);
    }

    private AbstractCell getMainCell(AbstractRow row, int rowIndex, int colIndex){
        return null;
    }

    /**
     * The row and whole-grid paging flags, like the blank-row flag, are only stored and returned
     * here; nothing shown in this class reads them.
     */
    public boolean isWholeRowPage(){
        return this.wholeRowPage;
    }

    public void setWholeRowPage(boolean wholeRowPage){
        this.wholeRowPage = wholeRowPage;
    }

    public boolean isWholeGridPage(){
        return this.wholeGridPage;
    }

    public void setWholeGridPage(boolean wholeGridPage){
        this.wholeGridPage = wholeGridPage;
    }

}
