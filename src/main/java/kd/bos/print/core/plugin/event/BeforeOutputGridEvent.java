/*
 * Lets a print plugin reshape a grid widget just before it is drawn: measure the space left to the
 * right and below, insert or delete columns and rows, add merge blocks, and set line spacing for
 * the whole grid or for one cell. Every edit goes straight to the wrapped widget. Inserted cells
 * copy the style of a neighbouring cell. Adding or removing the last column or row moves its outer
 * right or bottom border so the frame stays closed. When a re-merge is asked for, calcMerge first
 * shifts the coordinates of each merge block and re-keys the widget's merge map, and then reMerge
 * applies each block to the cells again.
 */
package kd.bos.print.core.plugin.event;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.model.designer.grid.MergeBlock;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridColumn;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.MergeType;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDetailRow;
import kd.bos.print.core.plugin.event.bo.PWGridBo;
import kd.bos.print.core.plugin.event.bo.PWGridCellBo;
import kd.bos.print.core.plugin.event.bo.PWGridRowBo;
import kd.sdk.annotation.SdkPublic;

/**
 * @description 直接操作绘制，不保存中间数据
 */
@SdkPublic
public class BeforeOutputGridEvent extends BeforeOutputWidgetEvent<AbstractPWGrid>
{

    /**
     * Built once over the widget in the constructor; getCell, getRowCell and getColCell delegate
     * to it.
     */
    private PWGridBo gridBo;


    public BeforeOutputGridEvent(AbstractPWGrid widget)
    {
        super(widget);
        gridBo = new PWGridBo(widget);
    }

    public PWGridBo getGrid()
    {
        return gridBo;
    }

    @Override
    public String getWidgetKey()
    {
        return widget.getKey();
    }

    /**
     * @return 获取右侧可用空间
     */
    public int getRightSpace()
    {
        // With no widget there is nothing to measure, so -1 is returned; a real result can also be
        // negative, when the grid already runs past the container.
        if (widget == null)
        {
            return -1;
        }
        Rectangle rectangle = widget.getRectangle();
        int x = rectangle.x;
        int columnCount = widget.getColumnCount();
        int widgetWidth = 0;
        // The width is the sum of the current column widths, so columns inserted or deleted
        // earlier in this event are counted.
        for (int i = 0; i < columnCount; i++)
        {
            widgetWidth += widget.getColumn(i).getWidth();
        }
        int containerWidth = widget.getContext().getContainerWidth();
        // Example: container 800, x 50, columns 200 and 300 give 800 - 50 - 500 = 250.
        int rightSpace = containerWidth - x - widgetWidth;
        return rightSpace;
    }

    /**
     * @return 获取底部可用空间
     */
    public int getButtomSpace()
    {
        if (widget == null)
        {
            return -1;
        }
        Rectangle rectangle = widget.getRectangle();
        int y = rectangle.y;
        int rowsCount = widget.getRowsCount();
        int widgetHeight = 0;
        for (int i = 0; i < rowsCount; i++)
        {
            // Height is summed row by row in the same way as the width in getRightSpace.
            widgetHeight += widget.getRow(i).getHeight();
        }
        int containerHeight = widget.getContext().getContainerHeight();
        // Example: container 1000, y 100, ten rows of 30 give 1000 - 100 - 300 = 600; a negative
        // value means the rows overflow the bottom.
        int buttomSpace = containerHeight - y - widgetHeight;
        return buttomSpace;
    }

    /**
     * @param colWidth
     * @return ***不会自动重新合并
     */
    public List<PWGridCellBo> addColumn(int colWidth)
    {
        int columnCount = widget.getColumnCount();
        // Appending is an insert at index columnCount, the one position past the end that
        // insertColumn accepts.
        return insertColumn(columnCount, colWidth);
    }

    /**
     * @param index    从零开始，delta = 1
     * @param colWidth
     * @return ***不会自动重新合并
     */
    public List<PWGridCellBo> insertColumn(int index, int colWidth)
    {
        return insertColumn(index, colWidth, false);
    }

    /**
     * @param index
     * @param colWidth
     * @param isReMerge 是否重新合并
     * @return
     */
    public List<PWGridCellBo> insertColumn(int index, int colWidth, boolean isReMerge)
    {
        int columnCount = widget.getColumnCount();
        // Valid indexes run from 0 to columnCount inclusive, and columnCount means append.
        if (index > columnCount || index < 0)
        {
            throw new PrintException("3", "index over exception,columnCount=" + columnCount);
        }
        // 如果插入到最后一列的后面，插入单元格参考前一列
        AbstractPWGridColumn pwGridColumn = widget.insertColumn(index);
        pwGridColumn.setWidth(colWidth);
        pwGridColumn.setPrintable(true);
        int rowsCount = widget.getRowsCount();
        // The count is read again after the insert so that isLastColumn is judged against the new
        // size: with 3 columns, inserting at 3 gives 4 columns, and 3 == 4 - 1 marks the new
        // column as last.
        columnCount = widget.getColumnCount();
        boolean isLastColumn = false;
        if (index == columnCount - 1)
        {
            isLastColumn = true;
        }
        List<PWGridCellBo> cellBOList = new ArrayList<>(rowsCount);
        for (int i = 0; i < rowsCount; i++)
        {
            // 插入的空单元格
            AbstractPWGridCell cell = widget.getRow(i).getCell(index);
            // 插入单元格样式参考相邻的单元格
            AbstractPWGridCell referCell = widget.getRow(i).getCell(isLastColumn ? index - 1 : index + 1);
            cell.setStyle(referCell.getStyle());
            cell.setPrintable(true);
            // 如果插入到末尾，则需要将前一列的右边线改变
            if (isLastColumn)
            {
                // The old last column drops its right border, and the new last column carries the
                // outer border through the style it copied.
                StyleAttributes newAttribute = referCell.getStyle().getNewAttribute();
                // 取消右边框
                newAttribute.setBorderLineStyle(Styles.Position.RIGHT, LineStyle.NULL_LINE);
                referCell.setStyle(Styles.getStyle(newAttribute));
            }
            cellBOList.add(new PWGridCellBo(cell));
        }
        if (isReMerge)
        {
            // Blocks that span the insert point (left < index <= right) widen by one, blocks at or
            // right of it move right by one, and blocks wholly to the left stay. Example with
            // index 2: block 1..3 becomes 1..4, and block 2..3 becomes 3..4.
            calcMerge(mb ->
            {
                int left = mb.getLeft();
                int right = mb.getRight();
                if (index > left && index <= right)
                {
                    right++;
                }
                else if (index <= left)
                {
                    left++;
                    right++;
                }
                return MergeBlock.create(left, right, mb.getTop(), mb.getBottom());
            });
            // The shifted blocks are applied to the cells, which by now sit at their new
            // positions.
            reMerge();
        }
        return cellBOList;
    }

    /**
     * 增量简单计算
     *
     * @param biFunction
     */
    private void calcMerge(Function<MergeBlock, MergeBlock> biFunction)
    {
        // 生成新的合并块，同时保持原mergeBlocks的引用不变
        // 1、新建一个List存放新的MergeBlock
        Map<String, MergeBlock> mergeBlocks = widget.getMergeBlocks();
        // New blocks are gathered in a list first, so the map is not changed while its values are
        // iterated.
        List<MergeBlock> newMergeBlocks = new ArrayList<>(mergeBlocks.size());
        for (MergeBlock mergeBlock : mergeBlocks.values())
        {
            newMergeBlocks.add(biFunction.apply(mergeBlock));
        }
        //2、清空原Map，重新放入值
        mergeBlocks.clear();
        for (MergeBlock block : newMergeBlocks)
        {
            // The key is rebuilt from the shifted top-left corner in the same top_left form that
            // addMerge uses. Two blocks that end at the same corner collapse into one entry.
            String key = block.getTop() + "_" + block.getLeft();
            mergeBlocks.put(key, block);
        }
    }

    /**
     * @param colIndex 从0开始， delta = 1
     */
    public void delColumn(int colIndex)
    {
        delColumn(colIndex, false);
    }

    /**
     * @param colIndex
     * @param isReMerge 是否重新合并
     */
    public void delColumn(int colIndex, boolean isReMerge)
    {
        int columnCount = widget.getColumnCount();
        // A grid must keep at least one column.
        if (columnCount == 1)
        {
            throw new PrintException("-1", "Grid is only one Column,Not support to delete.");
        }
        // When the last column is removed, each row's new last cell takes the removed cell's right
        // border if it has none of its own. Rows where either cell is null are skipped.
        if (colIndex == columnCount - 1)
        {
            int rowsCount = widget.getRowsCount();
            for (int i = 0; i < rowsCount; i++)
            {
                AbstractPWGridCell targetCell = widget.getRow(i).getCell(colIndex - 1);
                AbstractPWGridCell referCell = widget.getRow(i).getCell(colIndex);
                if (targetCell == null || referCell == null)
                {
                    continue;
                }
                LineStyle tarRBorderStyle = targetCell.getStyle().getBorderLineStyle(Styles.Position.RIGHT);
                LineStyle refRBorderStyle = referCell.getStyle().getBorderLineStyle(Styles.Position.RIGHT);
                if (tarRBorderStyle == LineStyle.NULL_LINE && refRBorderStyle != LineStyle.NULL_LINE)
                {
                    StyleAttributes newAttribute = targetCell.getStyle().getNewAttribute();
                    // 将自身的右边框用被删除列的右边框样式替换掉（不显示边框的除外）
                    newAttribute.setBorderLineStyle(Styles.Position.RIGHT, refRBorderStyle);
                    targetCell.setStyle(Styles.getStyle(newAttribute));
                }
            }
        }
        // 在删除前增量计算合并块
        if (isReMerge)
        {
            // Blocks are shifted before the column goes: a block covering colIndex loses one
            // column on the right, and a block wholly to its right moves left by one. Example,
            // deleting column 2: block 1..3 becomes 1..2, block 4..5 becomes 3..4, and block 0..1
            // stays.
            calcMerge(mb ->
            {
                int left = mb.getLeft();
                int right = mb.getRight();
                // 最理想的情况是在合并块之间删除一个元素（所以这个合并块只减一个 diff = 1）
                if (colIndex >= left && colIndex <= right)
                {
                    right--;
                }
                else if (colIndex < left)
                {
                    left--;
                    right--;
                }
                return MergeBlock.create(left, right, mb.getTop(), mb.getBottom());
            });
        }
        // The map is rewritten before the widget drops the column, but it is applied only after,
        // so reMerge marks cells at their final positions.
        widget.delColumn(colIndex);
        if (isReMerge)
        {
            reMerge();
        }
    }

    /**
     * Applies every block in the widget's merge map through addMerge, which stores each block
     * again under its own top_left key and marks its cells Merged or BeMerged.
     */
    private void reMerge()
    {
        try
        {
            Map<String, MergeBlock> mergeBlocks = widget.getMergeBlocks();
            for (MergeBlock mergeBlock : mergeBlocks.values())
            {
                addMerge(mergeBlock);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * 批量删除列 ***不会自动重新合并
     *
     * @param colIndexs
     */
    public void delColumns(List<Integer> colIndexs)
    {
        if (colIndexs == null || colIndexs.isEmpty())
        {
            return;
        }
        // Duplicates are removed and the indexes sorted high to low, so removing a high column
        // never shifts a lower one still waiting to be removed. Example: [1, 3, 1] becomes [3, 1].
        colIndexs = colIndexs.stream().distinct().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
        int columnCount = widget.getColumnCount();
        if (columnCount == 1)
        {
            throw new PrintException("-1", "Grid is only one Column,Not support to delete.");
        }
        // The check counts distinct indexes, so at least one column always survives.
        if (colIndexs.size() >= columnCount)
        {
            throw new PrintException("-1", "Grid is can not delete all column.");
        }
        int lastCol = columnCount - 1;
        // The last column is held back and removed at the end through delColumn, which moves its
        // right border onto the new last column. The other columns are removed straight from the
        // widget, with no border or merge handling.
        boolean containLasCol = colIndexs.contains(lastCol);
        for (Integer colIndex : colIndexs)
        {
            if (colIndex == lastCol)
            {
                continue;// 后面统一删除
            }
            widget.delColumn(colIndex);
        }
        if (containLasCol)
        {
            // Every other removed index was lower than lastCol, so the old last column now sits at
            // getColumnCount() - 1.
            delColumn(widget.getColumnCount() - 1);
        }
    }

    /**
     * @param rowHeight 行高
     * @return ***不会自动重新合并
     */
    public List<PWGridCellBo> addRow(int rowHeight)
    {
        // Only the cell wrappers of the new row are returned.
        PWGridRowBo pwGridRowBo = addGridRow(rowHeight);
        return pwGridRowBo.getRowCell();
    }

    /**
     * @param rowHeight 行高
     * @return ***不会自动重新合并
     */
    public PWGridRowBo addGridRow(int rowHeight)
    {
        int rowIndex = widget.getRowsCount();
        // Appending is an insert at index rowsCount.
        return insertGridRow(rowIndex, rowHeight);
    }

    /**
     * @param index     从0开始， delta = 1
     * @param rowHeight
     * @return ***不会自动重新合并
     */
    public List<PWGridCellBo> insertRow(int index, int rowHeight)
    {
        PWGridRowBo gridRowBo = insertGridRow(index, rowHeight);
        return gridRowBo.getRowCell();
    }

    /**
     * @param index     从0开始， delta = 1
     * @param rowHeight
     * @return ***不会自动重新合并
     */
    public PWGridRowBo insertGridRow(int index, int rowHeight)
    {
        return insertGridRow(index, rowHeight, false);
    }

    /**
     * 插入行
     *
     * @param index     从0开始， delta = 1
     * @param rowHeight
     * @param isReMerge 是否重新合并
     * @return
     */
    public PWGridRowBo insertGridRow(int index, int rowHeight, boolean isReMerge)
    {
        // 行数 [0,rowCount-1]
        int rowCount = widget.getRowsCount();
        // An empty grid has no row to copy styles from, so it is refused.
        if (rowCount <= 0)
        {
            throw new PrintException("3", "DataGrid Rows is Zero.");
        }
        // 可以插入到最后一行 [0,rowCount]
        if (index > rowCount || index < 0)
        {
            throw new PrintException("3", "index over exception,rowCount=" + rowCount);
        }
        // If a detail row exists, the first argument passed to widget.insertRow depends on whether
        // the insert lands at or before that row or after it. Grids without one always use the
        // first form.
        int detailRowIndex = -1;
        PWDetailRow detailRow = findDetailRow(widget);
        if (detailRow != null)
        {
            detailRowIndex = detailRow.getRowIndex();
        }
        AbstractPWGridRow row = null;
        //插入在明细行之前or不包含明细行  ， 在rowIndex上插入新行
        if (detailRowIndex == -1 || index <= detailRowIndex)
        {
            row = widget.insertRow(1, index);
        }
        else
        {
            //插入在明细行之后
            row = widget.insertRow(3, index);
        }
        // Each new row gets a freshly generated string id, is made printable and takes the height
        // given.
        row.setId(DB.genStringId("noTable"));
        row.setPrintable(true);
        row.setHeight(rowHeight);
        // After the insert, rowCount includes the new row. So index == rowCount - 1 means it was
        // appended and the row above gives the style; otherwise the row pushed down to index + 1
        // gives it.
        rowCount = widget.getRowsCount();
        int cellCount = row.getCellCount();
        AbstractPWGridRow referRow = null;
        // 插入到最后一行时参考前一行，否则参考后一行
        if (index == rowCount - 1)
        {
            referRow = widget.getRow(index - 1);
        }
        else
        {
            referRow = widget.getRow(index + 1);
        }
        for (int i = 0; i < cellCount; i++)
        {
            AbstractPWGridCell cell = row.getCell(i);
            cell.setPrintable(true);
            // Each cell gets a new style built from the attributes of the reference cell in the
            // same column.
            StyleAttributes newAttribute = referRow.getCell(i).getStyle().getNewAttribute();
            cell.setStyle(Styles.getStyle(newAttribute));
        }
        if (isReMerge)
        {
            // 重新计算合并
            calcMerge(mb ->
            {
                int top = mb.getTop();
                int bottom = mb.getBottom();
                if (index > top && index <= bottom)
                {
                    bottom++;
                }
                else if (index <= top)
                {
                    top++;
                    bottom++;
                }
                return MergeBlock.create(mb.getLeft(), mb.getRight(), top, bottom);
            });
            reMerge();
        }
        return new PWGridRowBo(row);
    }

    /**
     * @param rowIndex 从0开始， delta = 1
     */
    public void delRow(int rowIndex)
    {
        delRow(rowIndex, false);
    }

    /**
     * @param rowIndex
     * @param isReMerge 是否重新合并
     */
    public void delRow(int rowIndex, boolean isReMerge)
    {
        //删除当前行
        int rowCount = widget.getRowsCount();
        int columnCount = widget.getColumnCount();
        // Removing the last row hands its bottom borders to the row above wherever that row has
        // none, so the grid keeps a closed bottom edge.
        if (rowIndex == rowCount - 1)
        {
            AbstractPWGridRow referRow = widget.getRow(rowIndex);
            AbstractPWGridRow targetRow = widget.getRow(rowIndex - 1);
            for (int i = 0; i < columnCount; i++)
            {
                AbstractPWGridCell targetCell = targetRow.getCell(i);
                AbstractPWGridCell referCell = referRow.getCell(i);
                if (targetCell == null || referCell == null)
                {
                    continue;
                }
                LineStyle tarRBorderStyle = targetCell.getStyle().getBorderLineStyle(Styles.Position.BOTTOM);
                LineStyle refRBorderStyle = referCell.getStyle().getBorderLineStyle(Styles.Position.BOTTOM);
                if (tarRBorderStyle == LineStyle.NULL_LINE && refRBorderStyle != LineStyle.NULL_LINE)
                {
                    StyleAttributes newAttribute = targetCell.getStyle().getNewAttribute();
                    // 将自身的下边框用被删除行的下边框样式替换掉（不显示边框的除外）
                    newAttribute.setBorderLineStyle(Styles.Position.BOTTOM, refRBorderStyle);
                    targetCell.setStyle(Styles.getStyle(newAttribute));
                }
            }
        }
        if (isReMerge)
        {
            // Example, deleting row 3: block rows 2..4 becomes 2..3, block 5..6 becomes 4..5, and
            // blocks above row 3 stay.
            calcMerge(mb ->
            {
                int top = mb.getTop();
                int bottom = mb.getBottom();
                // 最理想的情况是在合并块之间删除一个元素（所以这个合并块只减一个 diff = 1）
                if (rowIndex >= top && rowIndex <= bottom)
                {
                    bottom--;
                }
                else if (rowIndex < top)
                {
                    top--;
                    bottom--;
                }
                return MergeBlock.create(mb.getLeft(), mb.getRight(), top, bottom);
            });
        }
        // As in delColumn, the map is shifted before the row is removed, and it is applied to the
        // cells only after.
        widget.delRow(rowIndex);
        if (isReMerge)
        {
            reMerge();
        }
    }

    public Map<String, MergeBlock> getMergeBlockMap()
    {
        // The map is keyed by top_left, as in addMerge and calcMerge.
        return widget.getMergeBlocks();
    }

    /**
     * 查找明细行
     *
     * @param grid
     * @return
     */
    private PWDetailRow findDetailRow(AbstractPWGrid grid)
    {
        // A PWDataGrid is treated as never holding a detail row, so inserts into it always use the
        // first row form.
        if (grid instanceof PWDataGrid)
        {//单据体里面不会再有明细行
            return null;
        }
        int rowCount = grid.getRowsCount();
        // Returns the first PWDetailRow found, or null. The count comes from the grid argument,
        // but the rows are read from this event's widget; the one caller passes that same widget.
        for (int i = 0; i < rowCount; i++)
        {
            AbstractPWGridRow row = widget.getRow(i);
            if (row instanceof PWDetailRow)
            {
                return (PWDetailRow)row;
            }
        }
        return null;
    }


    /**
     * @param mergeBlock
     * @description 注意，这里设置的合并块暂时未做分页处理
     * 坐标从0开始， delta = 1
     * 暂时未处理合并块坐标超过了最大行、列的情况
     */
    public void addMerge(MergeBlock mergeBlock)
    {
        Map<String, MergeBlock> mergeBlocks = widget.getMergeBlocks();
        int columnStart = mergeBlock.getLeft();
        int colunmEnd = mergeBlock.getRight();
        int rowStart = mergeBlock.getTop();
        int rowEnd = mergeBlock.getBottom();
        // The block is stored under its top_left key, so a later block that starts at the same
        // corner replaces it in the map.
        mergeBlocks.put(rowStart + "_" + columnStart, mergeBlock);
        int columnCount = widget.getColumnCount();
        int rowsCount = widget.getRowsCount();
        // Every cell in the rectangle, bounds inclusive, is tagged: the top-left cell as Merged
        // and the rest as BeMerged, and each holds a reference to the block. A detail row inside
        // the block throws, and any cells tagged before it keep their tags.
        for (int rowIndex = rowStart; rowIndex <= rowEnd; rowIndex++)
        {
            for (int colIndex = columnStart; colIndex <= colunmEnd; colIndex++)
            {
                AbstractPWGridRow row = widget.getRow(rowIndex);
                if (row instanceof PWDetailRow)
                {//明细行不参与合并
                    throw new PrintException("3", "PWDetailRow is unsupport to Merge");
                }
                AbstractPWGridCell cell = row.getCell(colIndex);
                if (cell == null)
                {
                    // Null cells inside the rectangle are skipped.
                    continue;
                }
                Style style = cell.getStyle();
                // 将参与合并的首个单元格的样式替换为正常的样式（主要是要设置边框）
                if (rowIndex == rowStart && colIndex == columnStart)
                {
                    cell.setMergeType(MergeType.Merged);
                    StyleAttributes newAttribute = null;
                    // When the block reaches the last column, the top-left cell takes the right
                    // border of the block's top-right cell if it has none, since that cell draws
                    // the whole merged area.
                    if (colunmEnd == columnCount - 1)
                    {
                        LineStyle borderRLineStyle = style.getBorderLineStyle(Styles.Position.RIGHT);
                        if (borderRLineStyle == LineStyle.NULL_LINE)
                        {
                            newAttribute = style.getNewAttribute();
                            newAttribute.setBorderLineStyle(Styles.Position.RIGHT, row.getCell(colunmEnd).getStyle().getBorderLineStyle(Styles.Position.RIGHT));
                            cell.setStyle(Styles.getStyle(newAttribute));
                        }
                        // If the block also reaches the last row, the bottom border of the block's
                        // bottom-left cell is copied the same way. It reuses the attributes
                        // already changed for the right border, so both edits end up in one style.
                        // This check runs only inside the last-column case.
                        if (rowEnd == rowsCount - 1)
                        {
                            if (newAttribute == null)
                            {
                                newAttribute = style.getNewAttribute();
                            }
                            LineStyle borderBLineStyle = style.getBorderLineStyle(Styles.Position.BOTTOM);
                            if (borderBLineStyle == LineStyle.NULL_LINE)
                            {
                                newAttribute.setBorderLineStyle(Styles.Position.BOTTOM, widget.getRow(rowEnd).getCell(columnStart).getStyle().getBorderLineStyle(Styles.Position.BOTTOM));
                                cell.setStyle(Styles.getStyle(newAttribute));
                            }
                        }
                    }
                }
                else
                {
                    cell.setMergeType(MergeType.BeMerged);
                }

                cell.setMergeBlock(mergeBlock);
            }
        }
    }


    public PWGridCellBo getCell(int rowIndex, int colIndex)
    {
        return gridBo.getCell(rowIndex, colIndex);
    }

    /**
     * @param rowIndex 從0開始， delta = 1
     * @return 获取指定行的所有单元格
     */
    public List<PWGridCellBo> getRowCell(int rowIndex)
    {
        return gridBo.getRowCell(rowIndex);
    }

    /**
     * @param colIndex 從0開始， delta = 1
     * @return 获取指定列的所有单元格
     */
    public List<PWGridCellBo> getColCell(int colIndex)
    {
        return gridBo.getColCell(colIndex);
    }

    /**
     * 设置整个Grid行间距
     *
     * @param lineSpace ** 行距 ,1.1 ~ 2的值
     * @param type      0：单倍，1：最少值
     * @see LineStyle 1.5倍 2倍
     */
    @Override
    public void setLineSpace(double lineSpace, int type)
    {
        // Values below 1.0 are refused; 1.0 itself is accepted.
        if (lineSpace < 1.0)
        {
            throw new KDBizException("lineHeight must > 1");
        }
        int rowCount = widget.getRowsCount();
        // Spacing is written to every cell of every row through the inherited setLineSpace, which
        // sets LINE_SPACE and LINE_SPACE_TYPE on each cell.
        for (int index = 0; index < rowCount; index++)
        {
            AbstractPWGridRow row = widget.getRow(index);
            int cellCount = row.getCellCount();
            for (int cellIndex = 0; cellIndex < cellCount; cellIndex++)
            {
                AbstractPWGridCell cell = row.getCell(cellIndex);
                setLineSpace(cell, lineSpace, type);
            }
        }
    }

    /**
     * 设置单元格行距
     *
     * @param lineSpace ** 行距 ,不小于1
     * @param type
     * @param rowIndex
     * @param colIndex
     */
    public void setLineSpace(double lineSpace, int type, int rowIndex, int colIndex)
    {
        if (lineSpace < 1.0)
        {
            throw new KDBizException("lineSpace must > 1");
        }
        int rowCount = widget.getRowsCount();
        // Targets a single cell. The row index is checked against the row count, and the column
        // index against that row's cell count.
        if (rowIndex >= rowCount || rowIndex < 0)
        {
            throw new KDBizException(String.format("rowIndex must <%s and >=0", rowCount));
        }
        AbstractPWGridRow row = widget.getRow(rowIndex);
        int cellCount = row.getCellCount();
        if (colIndex >= cellCount)
        {
            throw new KDBizException(String.format("colIndex must <%s and>=0", cellCount));
        }
        AbstractPWGridCell cell = row.getCell(colIndex);
        setLineSpace(cell, lineSpace, type);
    }

}
