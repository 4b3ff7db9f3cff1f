/*
 * Turns a grid widget into one ESC text block whose rows are laid out as text columns. convert
 * collects the grid's output rows and has convertGridToText build the text. It wraps that text in
 * an EText sized to the grid's width and its summed row heights, then appends it as a Text area to
 * the widgetAreas deque shared with the other converters. Widths are counted in pixels: 12 per
 * character, and 24 for characters EscUtil treats as double width. The first type-1 row fixes
 * where each column starts, and later rows pad with spaces to reach those starts.
 */
package kd.bos.print.core.esc.convert;

import java.awt.Rectangle;
import java.util.Deque;
import java.util.List;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.esc.EscPosConst;
import kd.bos.print.core.esc.EscUtil;
import kd.bos.print.core.esc.model.EText;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;

/**
 * 表格印刷组件esc转换类, 将表格数据转换成按列对齐的文本
 */
public class PWGridEscConvert extends BaseEscConvert {
    /**
     * One dash for each 12-pixel character that fits in rowWidth, then a newline; it is printed
     * above every row except the first type-1 row.
     */
    private final StringBuilder gridSplitLine = new StringBuilder();

    /**
     * 单字符宽度
     */
    private static final int SINGLE_CHAR_WIDTH = 12;

    /**
     * 打印纸宽度px
     */
    private final int rowWidth;


    public PWGridEscConvert(Deque<WidgetArea> widgetAreas, Integer rowWidth) {
        if (rowWidth == null) {
            // Without a width, 384 pixels is used, which gives 32 characters per line.
            rowWidth = 384;
        }
        this.widgetAreas = widgetAreas;
        this.rowWidth = rowWidth;
        int charNum = rowWidth / SINGLE_CHAR_WIDTH;
        for (int i = 0; i < charNum; i++) {
            gridSplitLine.append("-");
        }
        gridSplitLine.append("\n");
    }

    @Override
    public void convert(AbstractPrintWidget widget) {
        // 目前只是将表格中的数据转换成文本
        AbstractPWGrid grid = (AbstractPWGrid)widget;
        List<AbstractPWGridRow> outputRows = grid.getOutputRows();
        int columnCount = grid.getColumnCount();
        StringBuilder result = new StringBuilder();
        convertGridToText(outputRows, columnCount, result);
        // 表格实际高度打印高度

        int sum = outputRows.stream().mapToInt(AbstractPWGridRow::getHeight).sum();
        // The area runs down from the widget's top y by the sum of the row heights, not the
        // rectangle height; that sum is also the block height.
        Rectangle childRect = widget.getRectangle();
        int curY1 = childRect.y;
        int curY2 = curY1 + sum;
        Style style = grid.getStyle();
        EText text = new EText();
        text.setText(result.toString());
        if (style != null) {
            text.setBold(style.isBold());
            if (style.isUnderline()) {
                text.setUnderline(EscPosConst.Underline.OneDotThick);
            }
        }

        text.setW(childRect.width);
        text.setH(sum);

        // The top distance is the gap below the previous area's bottom, clamped to 0 on overlap,
        // or the absolute y for the first area.
        if (widgetAreas.size() > 0) {
            WidgetArea last = widgetAreas.getLast();
            text.setTrd(Math.max(curY1 - last.y2, 0));
        } else {
            text.setTrd(curY1);
        }

        WidgetArea widgetArea = createWidgetArea(WidgetAreaType.Text, text, curY1, curY2);
        widgetArea.printWidgets.add(grid);
        widgetAreas.addLast(widgetArea);
    }

    /**
     * 将表格转成文本
     */
    private void convertGridToText(List<AbstractPWGridRow> outputRows, int columnCount, StringBuilder result) {
        //列开始位置
        int[] startPos = new int[columnCount];
        // initPos flips once, so only the first type-1 row records column starts; rows before it
        // pad against starts that are still 0.
        boolean initPos = false;
        for (AbstractPWGridRow outputRow : outputRows) {
            int rowType = outputRow.getRowType();
            //当前列开始位置
            int currentRowWidth = 0;
            if (1 == rowType && !initPos) {
                //计算平均的列间距
                int avgSpaceNum = calcAvgSpaceNum(columnCount, outputRow);
                //计算表格的第一行时，记录当前列的开始位置,后面行不需要重复计算
                for (int i = 0; i < columnCount; i++) {
                    AbstractPWGridCell cell = outputRow.getCell(i);
                    if (cell == null) {
                        continue;
                    }
                    String showText = cell.getOutputText();
                    if (showText != null) {
                        showText = showText.replaceAll("\\n", "");
                    }
                    int textWidth = calcTextWidth(showText);
                    result.append(showText);
                    if (i == columnCount - 1) {
                        // The last column records its start before its own width is added, and
                        // gets no trailing gap.
                        startPos[i] = currentRowWidth;
                        currentRowWidth += textWidth;
                    } else {
                        currentRowWidth += textWidth;
                        // Text reaching the paper width breaks the line and resets the running
                        // offset instead of adding the gap.
                        if (currentRowWidth >= rowWidth) {
                            result.append("\n");
                            currentRowWidth = 0;
                        } else {
                            for (int j = 0; j < avgSpaceNum; j++) {
                                result.append(" ");
                                //每次加上一个字符宽度
                                textWidth += SINGLE_CHAR_WIDTH;
                                currentRowWidth += SINGLE_CHAR_WIDTH;
                            }
                        }
                        // textWidth now includes the spaces, so subtracting it gives the text's
                        // start. Example with width 384 and titles Name and Qty: avgSpaceNum is
                        // 12, Name ends at 48, 12 spaces reach 192, so startPos[0] is 0 and
                        // startPos[1] is 192.
                        startPos[i] = (currentRowWidth - textWidth);

                    }
                }
                initPos = true;
            } else {
                result.append(gridSplitLine);
                for (int i = 0; i < columnCount; i++) {
                    AbstractPWGridCell cell = outputRow.getCell(i);
                    if (cell == null) {
                        continue;
                    }
                    String showText = cell.getOutputText();
                    if (showText != null) {
                        showText = showText.replaceAll("\\n", "");
                    }
                    int textWidth = calcTextWidth(showText);
                    // Continuing the example, after Apple (60 px) the second cell gets (192 - 60)
                    // / 12 = 11 spaces.
                    currentRowWidth += appendSpace(result, startPos[i], currentRowWidth);
                    result.append(showText);
                    // Text that would reach the next column's start breaks the line, so the next
                    // cell pads from offset 0.
                    if (i + 1 < columnCount && ((currentRowWidth + textWidth) >= startPos[i + 1])) {
                        result.append("\n");
                        currentRowWidth = 0;
                    } else {
                        currentRowWidth += textWidth;
                    }
                }
            }

            //设置了合并单元格时，需要判断下当前行记录是否已经有\n了，没有才添加，否则不添加。
            if (result.charAt(result.length() - 1) != '\n') {
                // A newline is added only when a column break did not already end the row, so no
                // blank line follows it.
                result.append("\n");
            }
        }
    }

    /**
     * 计算平均的列间距,单位为字符个数
     */
    private int calcAvgSpaceNum(int columnCount, AbstractPWGridRow outputRow) {
        //标题总宽度
        int titleTextWidth = 0;
        for (int i = 0; i < columnCount; i++) {
            AbstractPWGridCell cell = outputRow.getCell(i);
            if (cell == null) {
                continue;
            }
            String showText = cell.getOutputText();
            int textWidth = calcTextWidth(showText);
            titleTextWidth += textWidth;
        }

        // Free width is split into per-column gaps counted in characters, with truncating
        // division: (384 - 84) / 12 / 2 = 12. Widths here are measured before newlines are
        // removed.
        int avgSpaceNum = (rowWidth - titleTextWidth) / SINGLE_CHAR_WIDTH / columnCount;
        //没有空格键的情况初始化成一个就足够了
        if (avgSpaceNum <= 0) {
            avgSpaceNum = 1;
        }
        return avgSpaceNum;
    }

    /**
     * Returns the pixel width of the spaces it appended. A start at or left of the current offset
     * gives no spaces, and the modulo keeps the count below one full line.
     */
    private int appendSpace(StringBuilder result, int startPos, int currentRowWidth) {
        int width = 0;
        int maxSpaceNum = rowWidth / SINGLE_CHAR_WIDTH;
        //如果记录的开始位置大于当前位置需要补空格，否则不补
        int needSpaceNum = (startPos - currentRowWidth) / SINGLE_CHAR_WIDTH;
        //空格数不超过一行的字符数
        for (int spaceNum = 0; spaceNum < (needSpaceNum % maxSpaceNum); spaceNum++) {
            result.append(" ");
            width += SINGLE_CHAR_WIDTH;
        }
        return width;
    }

    /**
     * 计算文本的实际宽度
     */
    private int calcTextWidth(String showValue) {
        if (showValue == null) {
            return 0;
        }
        int sum = 0;
        for (int i = 0; i < showValue.length(); i++) {
            sum += calcCharWidth(showValue.charAt(i));
        }
        return sum;
    }

    private int calcCharWidth(char c) {
        // Double-width characters take two 12-pixel cells.
        return EscUtil.isDoubleWidth(c) ? SINGLE_CHAR_WIDTH * 2 : SINGLE_CHAR_WIDTH;
    }

}
