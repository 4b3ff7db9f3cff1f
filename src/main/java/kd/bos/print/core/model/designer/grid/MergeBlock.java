/*
 * Describes a rectangular range of grid cells with inclusive column bounds left/right and row
 * bounds top/bottom. create orders the bounds so that left <= right and top <= bottom, and clone
 * goes through create. The size methods sum column widths and row heights taken from an
 * AbstractGrid, adding height for rows the grid draws more than once. equals compares all four
 * bounds, and hashCode is derived from them.
 */
package kd.bos.print.core.model.designer.grid;

import java.awt.Point;

import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * 描述一个单元格范围。
 *
 */
@SdkPublic
public class MergeBlock implements Cloneable {

    /**
     * 接口说明： <br/>
     * 1. create() 函数用来创建新的 MergeBlock 对象。 <br/>
     * 2. getLeft() 函数用来获取最左边的列号。 <br/>
     * 3. getRight() 函数用来获取最右边的列号。 <br/>
     * 4. getTop() 函数用来获取最上边的行号。 <br/>
     * 5. getBottom() 函数用来获取最下边的行号。 <br/>
     * 6. isHorizontalMerge() 函数用来判断是否是水平合并。 <br/>
     * 7. isVerticalMerge() 函数用来判断是否是垂直合并。 <br/>
     * 8.getRowSpan() 函数用来判断返回合并单元格中有几行 <br/>
     * 9.getColSpan() 函数用来判断返回合并单元格中有几列 <br/>
     */

    private MergeBlock() {
    }

    public static MergeBlock create(int left, int right, int top, int bottom) {
        MergeBlock mb = new MergeBlock();
        // Ordering the bounds here means create(5, 2, 7, 3) yields left 2, right 5, top 3, bottom
        // 7.
        mb.setLeft(left < right ? left : right);
        mb.setRight(left < right ? right : left);
        mb.setTop(top < bottom ? top : bottom);
        mb.setBottom(top < bottom ? bottom : top);
        return mb;
    }

    /**
     * 判断是否是水平方向合并。
     */
    public boolean isHorizontalMerge() {
        return _left != _right;
    }

    /**
     * 判断是否是垂直合并。
     */
    public boolean isVerticalMerge() {
        return _top != _bottom;
    }

    /**
     * 克隆。
     */
    @Override
    public Object clone() {
        return MergeBlock.create(getLeft(), getRight(), getTop(), getBottom());
    }

    public int getBottom() {
        return _bottom;
    }

    public void setBottom(int value) {
        _bottom = value;
    }

    public int getLeft() {
        return _left;
    }

    public void setLeft(int value) {
        _left = value;
    }

    public int getRight() {
        return _right;
    }

    public void setRight(int value) {
        _right = value;
    }

    public int getTop() {
        return _top;
    }

    public void setTop(int value) {
        _top = value;
    }

    @SdkInternal
    public boolean isFirstCell(Point indexOfCell) {
        // The Point's x is used as the row index and its y as the column index, matching the
        // parameter order of isFirstCell(int, int).
        return isFirstCell(indexOfCell.x, indexOfCell.y);
    }

    @SdkInternal
    public boolean isFirstCell(int rowIdx, int colIdx) {
        // True only for the block's top-left cell.
        return ((rowIdx == _top) && (colIdx == _left));
    }

    @SdkInternal
    public int getBlockWidthLom(AbstractGrid grid) {
        int w = 0;
        // Bounds are inclusive, so left 1 and right 3 sums three column widths.
        for (int i = _left; i <= _right; ++i)
            w += grid.getColumn(i).getWidthLom();
        return w;
    }

    @SdkInternal
    public int getBlockHeightLom(AbstractGrid grid) {
        int h = 0;
        // A row's repeated-drawing height is added in the next row's term, not its own: a row of
        // height 10 drawn 3 times makes the next iteration add 20. If the bottom row repeats, its
        // extra height is not included.
        int lastRowMoreHeight = 0;//普通行，多次行
        for (int i = _top; i <= _bottom; ++i) {
            AbstractRow row = grid.getRow(i);
            int currentHeight = row.getHeightLom();
            h += (currentHeight + lastRowMoreHeight);

            // A drawing count of 1 or less leaves no extra height to carry forward.
            int moreTimes = grid.getRowDrawingTimes(row) - 1;
            if (moreTimes > 0) {
                lastRowMoreHeight = (currentHeight * moreTimes);
            } else {
                lastRowMoreHeight = 0;
            }
        }
        return h;
    }

    @SdkInternal
    public int getBlockWidth(AbstractGrid grid) {
        int w = 0;
        for (int i = _left; i <= _right; ++i)
            w += grid.getColumn(i).getFeatWidth();
        return w;
    }

    @SdkInternal
    public int getBlockHeight(AbstractGrid grid) {
        int h = 0;
        int lastRowMoreHeight = 0;//普通行，多次行
        for (int i = _top; i <= _bottom; ++i)
        {
            AbstractRow row = grid.getRow(i);
            // Uses the same carry-forward logic as getBlockHeightLom, but with pixel heights, each
            // clamped to at least 2 by getFeatHeight.
            int currentHeight = row.getFeatHeight();
            h += (currentHeight + lastRowMoreHeight);

            int moreTimes = grid.getRowDrawingTimes(row) - 1;
            if (moreTimes > 0) {
                lastRowMoreHeight = (currentHeight * moreTimes);
            } else {
                lastRowMoreHeight = 0;
            }
        }
        return h;
    }

    public int getRowSpan() {
        // The span is inclusive: top 2 and bottom 4 gives 3 rows.
        return getBottom() - getTop() + 1;
    }

    public int getColSpan() {
        return getRight() - getLeft() + 1;
    }

    public boolean isInvalid() {
        // A 1x1 block also counts as invalid because it covers a single cell. Reversed bounds can
        // only come from the setters, since create orders them.
        return ((getLeft() > getRight()) || (getTop() > getBottom()) || (getLeft() == getRight() && getTop() == getBottom()));
    }

    public boolean is1x1() {
        return (getLeft() == getRight()) && (getTop() == getBottom());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("top:");
        sb.append(getTop());
        sb.append(";");
        sb.append("bottom:");
        sb.append(getBottom());
        sb.append(";");
        sb.append("left:");
        sb.append(getLeft());
        sb.append(";");
        sb.append("right:");
        sb.append(getRight());
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MergeBlock) {
            MergeBlock another = (MergeBlock) obj;
            if ((getLeft() == another.getLeft()) && (getRight() == another.getRight()) && (getTop() == another.getTop()) && (getBottom() == another.getBottom())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = getLeft();
        // Right, top and bottom all carry the same weight of 100, so blocks (0,1,2,3) and
        // (0,2,1,3) share a hash while equals tells them apart.
        result += (getRight() * 100);
        result += (getTop() * 100);
        result += (getBottom() * 100);
        return result;
    }

    private int _left;
    private int _right;
    private int _top;
    private int _bottom;
}
