/*
 * Wraps an output grid after layout so a handler can reshape it: merge a block of cells, restyle a
 * row or column, strip inner borders, and measure the free width to its right. Every operation
 * works on the widget's output rows. A merge leaves the removed cells as null in their rows, so
 * the style and border methods skip null cells. A merge also copies outer border lines onto the
 * surviving start cell when the block touches the grid's last column or last row.
 */
package kd.bos.print.core.plugin.event;

import java.awt.Rectangle;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.model.designer.grid.MergeBlock;
import kd.bos.print.core.model.widget.StyleKey;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.plugin.event.bo.PWGridBo;
import kd.bos.print.core.plugin.event.bo.PWGridCellBo;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

import org.apache.commons.lang3.StringUtils;

/**
 * 表格输出后事件
 */
@SdkPublic
public class AfterOutputGridEvent extends AfterOutputWidgetEvent<AbstractPWGrid> {
    private PWGridBo gridBo;

    public AfterOutputGridEvent(AbstractPWGrid widget) {
        super(widget);
        //每个事件中创建的都不一样
        this.gridBo = new PWGridBo(widget);
    }


    @Deprecated
    @SdkInternal
    public AbstractPWGrid getWidget() {
        return this.widget;
    }







    /**
     * 获取表格, 可设置表格的样式等
     * 表格与其他组件的元素不变，可设置组件元素的样式等
     * @return
     */
    public PWGridBo getGrid() {
        // Returns the same wrapper on every call within this event.
        return this.gridBo;
    }




    /**
     * 获取本页过本页表格右侧的剩余宽度
     */
    public int getRightSpace() {
        // A null widget gives -1. Otherwise the result is the container width minus the grid's x
        // offset minus the sum of all column widths. For example, container 800, x 50 and columns
        // of 100 and 200 give 450; a grid wider than the space left gives a negative value.
        if (this.widget == null) {
            return -1;
        }

        Rectangle rectangle = this.widget.getRectangle();
        int x = rectangle.x;

        int columnCount = widget.getColumnCount();
        int widgetWidth = 0;
        for (int i = 0; i < columnCount; i++) {
            widgetWidth += widget.getColumn(i).getWidth();
        }

        // 页面内剩余可用宽度(Body的宽度减去表格自身的宽度)
        int containerWidth = this.widget.getContext().getContainerWidth();
        int rightSpace = containerWidth - x - widgetWidth;
        return rightSpace;

    }




    /**
     * 合并表格单元格,合并后的值为起始单元格的值
     * @param mergeBlock 定义合并区域范围
     */
    public PWGridCellBo addMerge(MergeBlock mergeBlock){
        // Passing null keeps the start cell's existing text.
        return addMerge(mergeBlock, null);
    }

    /**
     * 合并表格单元格,可设置合并后值
     * @param mergeBlock 定义合并区域范围
     * @param mergeValue 合并后的值
     */
    public PWGridCellBo addMerge(MergeBlock mergeBlock, String mergeValue){
        //合并区域
        int columnStart = mergeBlock.getLeft();
        // Bounds are inclusive indices into the output rows and columns, so left 1, right 2, top
        // 0, bottom 1 covers four cells. An out-of-range row index fails in List.get.
        int colunmEnd = mergeBlock.getRight();
        int rowStart = mergeBlock.getTop();
        int rowEnd = mergeBlock.getBottom();

        List<AbstractPWGridRow> outputRows = widget.getOutputRows();
        int columnCount = widget.getColumnCount();
        int rowCount = outputRows.size();

        //合并后的单元格高度与宽度之和
        int rowHeight = 0;
        int columnWidth = 0;

        // Heights are summed over every row of the block, but widths only while visiting the first
        // row, so each column counts once. For example, row heights 20 and 30 with column widths
        // 50 and 60 give a merged cell 110 wide and 50 high.
        for (int rowIndex = rowStart; rowIndex <= rowEnd; rowIndex++) {
            //行高度相加
            rowHeight += outputRows.get(rowIndex).getHeight();

            for (int colIndex = columnStart; colIndex <= colunmEnd; colIndex++) {
                // Cells are always fetched from the block's first row, and the fetched cell is
                // unused in later rows. Each first-row cell must still exist, because its width is
                // read before it is cleared.
                AbstractPWGridCell cell = outputRows.get(rowStart).getCell(colIndex);
                //一行的列宽度相加
                if(rowIndex == rowStart) {
                    columnWidth += cell.getRectangle().width;
                }
                //处理起始单元格
                if (rowIndex == rowStart && colIndex == columnStart) {
                    //起始单元格的样式
                    Style style = cell.getStyle();
                    StyleAttributes newAttribute = null;
                    // The right border is borrowed from the block's last first-row cell. That cell
                    // must be read here, before the loop sets it to null.
                    if(colunmEnd == columnCount-1) {
                        LineStyle borderRLineStyle = style.getBorderLineStyle(Styles.Position.RIGHT);
                        if (borderRLineStyle == LineStyle.NULL_LINE) {
                            // 当前单元格右侧边框需要使用选择后最后一个格子的右侧边框
                            newAttribute = style.getNewAttribute();
                            newAttribute.setBorderLineStyle(Styles.Position.RIGHT, outputRows.get(rowStart).getCell(colunmEnd).getStyle().getBorderLineStyle(Styles.Position.RIGHT));
                            //设置样式
                            cell.setStyle(Styles.getStyle(newAttribute));
                        }
                    }
                    // The bottom border is read from the last row's cell in the start column while
                    // the first row is being visited, which is before that row's cells are nulled.
                    if(rowEnd == rowCount-1){
                        if(newAttribute == null){
                            newAttribute = style.getNewAttribute();
                        }
                        LineStyle borderBLineStyle = style.getBorderLineStyle(Styles.Position.BOTTOM);
                        if (borderBLineStyle == LineStyle.NULL_LINE) {
                            // 当前单元格下边框需要使用选择后最后一个格子的下边框
                            newAttribute.setBorderLineStyle(Styles.Position.BOTTOM, outputRows.get(rowEnd).getCell(columnStart).getStyle().getBorderLineStyle(Styles.Position.BOTTOM));
                        }
                    }
                    // Applies the combined attribute, so a right border set above survives when a
                    // bottom border is added as well.
                    if(newAttribute != null) {
                        //设置样式
                        cell.setStyle(Styles.getStyle(newAttribute));
                    }
                }
                // Every other cell in the block becomes null, and the style and border methods
                // below skip such cells.
                if(!(rowIndex == rowStart && colIndex == columnStart)) {
                    //除起始单元格的其他单元格删除
                    outputRows.get(rowIndex).setCell(colIndex, null);
                }
            }
        }
        // The start cell's rectangle is resized to span the whole block. A null, empty or
        // whitespace-only mergeValue leaves its text unchanged.
        AbstractPWGridCell cell = outputRows.get(rowStart).getCell(columnStart);
        Rectangle rectangle = cell.getRectangle();
        rectangle.width = columnWidth;
        rectangle.height = rowHeight;

        if(StringUtils.isNotBlank(mergeValue)) {
            cell.setOutputText(mergeValue);
        }
        return new PWGridCellBo(cell);
    }

    /**
     * 设置一行样式
     */
    public void setRowStyle(StyleKey styleKey, Object styleValue, int rowIndex) {
        // Does nothing when the widget is null. Otherwise it sets one key on each remaining cell
        // of the chosen output row.
        if(!isGrid()) {
            return;
        }
        List<AbstractPWGridRow> outputRows = widget.getOutputRows();
        AbstractPWGridRow row = outputRows.get(rowIndex);
        int cellCount = row.getCellCount();
        for (int i = 0; i < cellCount; i++) {
            AbstractPWGridCell cell = row.getCell(i);
            if (cell != null) {
                cell.setProperty(styleKey.getKey(), styleValue);
            }
        }
    }

    /**
     * Applies every map entry to each non-null cell of the row, in enum key order. An empty map
     * changes nothing.
     */
    public void setRowStyle(EnumMap<StyleKey, Object> styleKeyObjectEnumMap, int rowIndex) {
        if(!isGrid()) {
            return;
        }
        AbstractPWGrid pwGrid = this.widget;
        List<AbstractPWGridRow> outputRows = pwGrid.getOutputRows();
        AbstractPWGridRow row = outputRows.get(rowIndex);
        int cellCount = row.getCellCount();
        for (int i = 0; i < cellCount; i++) {
            AbstractPWGridCell cell = row.getCell(i);
            if (cell == null) {
                continue;
            }
            for (Map.Entry<StyleKey, Object> entry : styleKeyObjectEnumMap.entrySet()) {
                cell.setProperty(entry.getKey().getKey(), entry.getValue());
            }
        }
    }


    /**
     * Touches the cell at colIndex in every output row and skips rows where a merge removed it, so
     * a merged block keeps only its start cell's style.
     */
    public void setColStyle(StyleKey styleKey, Object styleValue, int colIndex) {
        if(!isGrid()) {
            return;
        }
        AbstractPWGrid pwGrid = this.widget;
        List<AbstractPWGridRow> outputRows = pwGrid.getOutputRows();

        for (AbstractPWGridRow row : outputRows) {
            AbstractPWGridCell cell = row.getCell(colIndex);
            if (cell == null) {
                continue;
            }
            cell.setProperty(styleKey.getKey(), styleValue);
        }
    }

    /**
     * Walks the column the same way as the single-key overload, applying all map entries to each
     * remaining cell.
     */
    public void setColStyle(EnumMap<StyleKey, Object> styleKeyObjectEnumMap, int colIndex) {
        if(!isGrid()) {
            return;
        }
        List<AbstractPWGridRow> outputRows = this.widget.getOutputRows();
        for (AbstractPWGridRow row : outputRows) {
            AbstractPWGridCell cell = row.getCell(colIndex);
            if (cell == null) {
                continue;
            }
            for (Map.Entry<StyleKey, Object> entry : styleKeyObjectEnumMap.entrySet()) {
                cell.setProperty(entry.getKey().getKey(), entry.getValue());
            }
        }


    }


    /**
     * 取消纵向边框，即取消列与列之间的分割线
     */
    public void cancleVerticalBorder(){
        // Because every remaining cell is zeroed, the grid's outer left and right edges disappear
        // too.
        if(!isGrid()) {
            return;
        }
        List<AbstractPWGridRow> outputRows = this.widget.getOutputRows();
        for (AbstractPWGridRow row : outputRows) {
            int cellCount = row.getCellCount();
            for (int i = 0; i < cellCount; i++) {
                AbstractPWGridCell cell = row.getCell(i);
                if (cell == null) {
                    continue;
                }

                cell.setProperty("border-left-width", 0);
                cell.setProperty("border-right-width", 0);

            }
        }

    }


    /**
     * 取消横向边框，即取消行与行之间的分割线
     */
    public void cancleHorizontalBorder(){
        // Zeroes top and bottom widths on every remaining cell, including the outer top and bottom
        // edges.
        if(!isGrid()) {
            return;
        }
        List<AbstractPWGridRow> outputRows = this.widget.getOutputRows();
        for (AbstractPWGridRow row : outputRows) {
            int cellCount = row.getCellCount();
            for (int i = 0; i < cellCount; i++) {
                AbstractPWGridCell cell = row.getCell(i);
                if (cell == null) {
                    continue;
                }

                cell.setProperty("border-top-width", 0);
                cell.setProperty("border-bottom-width", 0);

            }
        }

    }

    /**
     * 校验打印控件是否为表格控件
     * @return
     */
    private boolean isGrid(){
        // Since widget is declared as AbstractPWGrid, this is false only when widget is null.
        if(this.widget instanceof AbstractPWGrid){
            return true;
        }
        return false;
    }

}
