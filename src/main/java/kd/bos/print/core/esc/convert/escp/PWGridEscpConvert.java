/*
 * Renders a print grid widget as an ETable of text lines for character-based printing, with cell
 * borders drawn from Unicode box-drawing characters. convert walks the grid's output rows. For
 * each row it can emit a border line above, always emits a body line built by appendText from each
 * cell's text clipped to a width from calcCharNumFromGrid, and after the last row emits a closing
 * border. Text that does not fit is written back into the cell, and the same grid row is processed
 * again without a top border. judgeMergeType and a per-column bitmask pick the junction symbols
 * around merged cells. rowRemain, containsBorder and the bottom-grid width totals carry state
 * between these calls within one conversion, and release resets them.
 */
package kd.bos.print.core.esc.convert.escp;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.esc.EscUtil;
import kd.bos.print.core.esc.model.ETable;
import kd.bos.print.core.esc.model.EText;
import kd.bos.print.core.esc.model.ETextLine;
import kd.bos.print.core.model.designer.grid.MergeBlock;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridColumn;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGridColumn;

public class PWGridEscpConvert extends BaseEscpConvert {


    public PWGridEscpConvert(EscpContext context) {
        super(context);
    }

    /**
     * Position of a cell relative to a merge block, as judgeMergeType computes it; the block's
     * top-left cell itself counts as NO_MERGED.
     */
    enum MergeType {
        /**
         * 未合并
         */
        NO_MERGED,

        /**
         * 水平合并
         */
        H_MERGED,

        /**
         * 垂直合并
         */
        V_MERGED,

        /**
         * 水平/垂直都合并
         */
        HV_MERGED
    }

    /**
     * Set by appendText when a cell's text was cut at a newline or at the column width on a row
     * that adjusts its height; convert then repeats the same row, and it clears the flag after
     * every pass.
     */
    private boolean rowRemain = false;

    /**
     * Read from the grid style at the start of convert; when false, appendBorder swaps every
     * symbol for blank ones and appendText uses two spaces in place of the vertical bar.
     */
    private boolean containsBorder = true;

    /**
     * Returns the type from the first block containing the cell. Example: a block with top 1,
     * bottom 2, left 0 and right 1 gives H_MERGED for (1,1), V_MERGED for (2,0), HV_MERGED for
     * (2,1) and NO_MERGED for (1,0).
     */
    private MergeType judgeMergeType(AbstractPWGrid grid, int row, int col) {
        Map mergeBlocks = grid.getMergeBlocks();

        for (Object o : mergeBlocks.values()) {
            MergeBlock mergeBlock = (MergeBlock) o;
            int top = mergeBlock.getTop();
            int bottom = mergeBlock.getBottom();
            int left = mergeBlock.getLeft();
            int right = mergeBlock.getRight();

            boolean hmerge = row >= top && row <= bottom && col > left && col <= right;
            boolean vmerge = col >= left && col <= right && row > top && row <= bottom;

            if (hmerge && vmerge) {
                return MergeType.HV_MERGED;
            } else if (hmerge) {
                return MergeType.H_MERGED;
            } else if (vmerge) {
                return MergeType.V_MERGED;
            }
        }

        return MergeType.NO_MERGED;
    }

    @Override
    public ETable convert(AbstractPrintWidget widget, boolean fixed) {
        // Cells' output text is consumed as lines are produced, so one call uses up the grid's
        // text.
        AbstractPWGrid grid = (AbstractPWGrid) widget;
        Style gridStyle = grid.getStyle();
        containsBorder = isContainsBorder(gridStyle);
        List<AbstractPWGridRow> outputRows = grid.getOutputRows();
        ETable table = new ETable();
        List<ETextLine> textRows = new ArrayList<>(10);
        table.setRows(textRows);
        table.setLineSpacing(25);

        boolean ignoreHead = false;

        // One bit per column, set where a merge covered that column on the border just drawn. On
        // the next border, a non-null cell in that column gets a downward tee instead of a cross,
        // and a horizontally merged cell gets a plain line instead of an upward tee; the bit is
        // cleared once read.
        int hmgFlag = 0;

        // Pass number within the current grid row, starting at 1; it is compared with rn to decide
        // whether the row has room for another text line.
        int crn = 1;

        // 逐行处理
        int rowIndex = 0;
        while (rowIndex < outputRows.size()) {
            AbstractPWGridRow row = outputRows.get(rowIndex);

            if (row == null) {
                rowIndex++;
                continue;
            }

            boolean adjustHeight = row.isAdjustHeight();

            StringBuilder head = null;
            if (!ignoreHead) {
                head = new StringBuilder();
            }
            ETextLine bodyLine = new ETextLine();
            List<EText> bodyTexts = bodyLine.getTexts();


            // Height comes from the grid's row definition at the output row's index and is scaled
            // down by ten before it becomes a line count.
            double rowHeight = grid.getRow(row.getRowIndex()).getHeight() / 10.0;

            // Lines the row holds, minus one. A height of 600 gives 60.0, and 60.0 / 3.5319… ≈
            // 16.99 truncates to 16, so rn is 15 and the row is printed in 15 passes even if all
            // its text fits in the first.
            int rn = (int) (rowHeight / 3.5319444868299694) - 1;
            // The closing border is built only on the final pass of the last output row; a pass
            // that still needs a repeat clears it below.
            boolean endRow = rowIndex == outputRows.size() - 1 && crn >= rn;
            StringBuilder foot = null;
            if (endRow) {
                foot = new StringBuilder();
            }
            // 逐列处理
            int cellCount = row.getCellCount();
            for (int colIndex = 0; colIndex < cellCount; colIndex++) {
                AbstractPWGridCell cell = row.getCell(colIndex);
                String outputText = "";
                int cn = calcCharNumFromGrid(grid, colIndex, row.isSubRow());
                Style style;
                // cell 不为空
                if (cell != null) {
                    // 取cell文本
                    outputText = cell.getOutputText();
                    // 清空文本，未输出完的部分在appendText中重新写回
                    cell.setOutputText("");
                    // 获取cell样式
                    style = cell.getStyle();
                } else {
                    // 否则获取行样式
                    style = row.getStyle();
                }
                // The last cell of the row closes the line with a right bar or corner.
                boolean rightBorder = colIndex == cellCount - 1;
                MergeType mergeType = judgeMergeType(grid, row.getRowIndex(), colIndex);
                // 绘制列框线
                if (head != null) {
                    // 当前列不是合并垂直单元格
                    if (cell != null) {
                        // 第一行，绘制头部框线
                        if (rowIndex == 0) {
                            appendBorder(head, CellSymbol.HEAD_LT, CellSymbol.HEAD_CT, CellSymbol.HEAD_RT, CellSymbol.HEAD_SG, rightBorder, colIndex, cn);
                        } else {
                            //列编号
                            int fit = 1 << colIndex;
                            // A set bit means the cell above was merged horizontally, so no
                            // vertical line comes up into this junction.
                            boolean f = (hmgFlag & fit) == fit;
                            if (f) {
                                hmgFlag -= fit;
                            }
                            appendBorder(head, CellSymbol.INNER_LM, f ? CellSymbol.INNER_CM2_HMG : CellSymbol.INNER_CM, f ? CellSymbol.INNER_RM2_HMG : CellSymbol.INNER_RM, CellSymbol.INNER_SG, rightBorder, colIndex, cn);
                        }
                    }
                    // 当前列是合并的垂直单元格
                    else {
                        // 第一行，绘制头部合并水平框线
                        if (rowIndex == 0) {
                            // On the first row a null cell lies under a merge, so the top border
                            // runs straight across with no junction, and the column's bit is set
                            // for the next border.
                            appendBorder(head, CellSymbol.HEAD_LT, CellSymbol.HEAD_CT_MGED, CellSymbol.HEAD_RT_MGED, CellSymbol.HEAD_SG, rightBorder, colIndex, cn);
                            hmgFlag += 1 << colIndex;
                        } else if (mergeType == MergeType.V_MERGED) {
                            // The left neighbour's type decides whether the vertical gap continues
                            // as a plain bar or meets a bordered cell with a left-facing tee.
                            MergeType leftMergeType = judgeMergeType(grid, row.getRowIndex(), colIndex - 1);
                            boolean vmg = (leftMergeType == MergeType.V_MERGED) || (leftMergeType == MergeType.HV_MERGED);
                            //合并垂直左侧开头
                            appendBorder(head, CellSymbol.INNER_LM_VMGED, vmg ? CellSymbol.INNER_LM_VMGED : CellSymbol.INNER_CM_VMG, vmg ? CellSymbol.INNER_RM_VMGED : CellSymbol.INNER_RM_VMG, CellSymbol.INNER_SG_VMG, rightBorder, colIndex, cn);
                        } else if (mergeType == MergeType.H_MERGED) {
                            //列编号
                            int fit = 1 << colIndex;
                            boolean f = (hmgFlag & fit) == fit;
                            if (f) {
                                hmgFlag -= fit;
                            }
                            appendBorder(head, CellSymbol.INNER_LM, f ? CellSymbol.INNER_CM2_HMGED : CellSymbol.INNER_CM_HMGED, f ? CellSymbol.INNER_RM2_HMGED : CellSymbol.INNER_RM_HMGED, CellSymbol.INNER_SG, rightBorder, colIndex, cn);
                            hmgFlag += 1 << colIndex;
                        } else if (mergeType == MergeType.HV_MERGED) {
                            // A cell merged both ways lies inside a block, so its border segment
                            // is blank except for a closing bar on the last column.
                            appendBorder(head, CellSymbol.INNER_CM_HVMGED, CellSymbol.INNER_CM_HVMGED, CellSymbol.INNER_CM_HVMGED, CellSymbol.INNER_RM_HVMGED, rightBorder, colIndex, cn);
                        } else {
                            // A null cell outside every merge block is drawn like a vertically
                            // merged one.
                            MergeType leftMergeType = judgeMergeType(grid, row.getRowIndex(), colIndex - 1);
                            boolean vmg = (leftMergeType == MergeType.V_MERGED) || (leftMergeType == MergeType.HV_MERGED);
                            //合并垂直左侧开头
                            appendBorder(head, CellSymbol.INNER_LM_VMGED, vmg ? CellSymbol.INNER_LM_VMGED : CellSymbol.INNER_CM_VMG, vmg ? CellSymbol.INNER_RM_VMGED : CellSymbol.INNER_RM_VMG, CellSymbol.INNER_SG_VMG, rightBorder, colIndex, cn);
                        }
                    }
                }

                // 将换行后的内容放过来
                boolean hmg = (mergeType == MergeType.H_MERGED) || (mergeType == MergeType.HV_MERGED);
                // hmg drops the leading divider so that a horizontal merge reads as one wide cell.
                EText cellEText = appendText(outputText, cn, cell, rightBorder, hmg, adjustHeight, style);
                bodyTexts.add(cellEText);
                if (endRow) {
                    // The bottom border also loses its junction under a horizontally merged cell.
                    appendBorder(foot, CellSymbol.FOOT_LB, hmg ? CellSymbol.FOOT_CB_HMGED : CellSymbol.FOOT_CB, hmg ? CellSymbol.FOOT_RB_HMGED : CellSymbol.FOOT_RB, CellSymbol.FOOT_SG, rightBorder, colIndex, cn);
                }
            }

            if (head != null) {
                textRows.add(createBorderTextLine(head));
            }
            textRows.add(bodyLine);
            // A row is repeated when an adjustable row still has text or when its height leaves
            // room for more lines. The repeat prints the cells' written-back text without a top
            // border and drops any closing border built on this pass. Otherwise the loop moves to
            // the next row and resets the pass count.
            if (rowRemain || crn < rn) {
                if (foot != null) {
                    foot.setLength(0);
                }
                ++crn;
                ignoreHead = true;
            } else {
                ++rowIndex;
                crn = 1;
                ignoreHead = false;
            }

            // A foot cleared for a repeat is empty, so it is skipped here.
            if (StringUtils.isNotBlank(foot)) {
                textRows.add(createBorderTextLine(foot));
            }

            // Each pass's repeat decision must come only from that pass's cells.
            rowRemain = false;
        }
        // 设置位置
        Rectangle childRect = grid.getRectangle();
        // The table takes the grid's own rectangle; setPosition is given the fixed flag passed
        // into convert.
        setPosition(table, childRect.x, childRect.y, childRect.width, childRect.height, fixed);

        return table;
    }

    /**
     * 计算列宽需要的字符个数
     */
    private int calcCharNumFromGrid(AbstractPWGrid grid, int colIndex, boolean subRow) {
        int cn;
        AbstractPWGridColumn column = null;
        // For a data grid whose first sub-grid sits below it, the grid with more columns keeps its
        // own widths. The rows of the other grid are rescaled through calcBottomGridSumNum so both
        // grids line up on the same total. A sub-grid on the right is addressed with the main
        // grid's column count subtracted.
        if (grid instanceof PWDataGrid) {
            PWDataGrid dataGrid = (PWDataGrid) grid;
            int gridColumnCount = dataGrid.getColumnCount();
            List<PWDataGrid> subDataGrids = null;
            PWDataGrid subDataGrid = null;
            // 仅取第一个子grid
            if (!CollectionUtils.isEmpty(subDataGrids = dataGrid.getSubDataGrids()) && (subDataGrid = subDataGrids.get(0)) != null && "bottom".equals(subDataGrid.getSubGridDirection())) {
                int subGridColumnCount = subDataGrid.getColumnCount();
                // 取数规则：取列数较大的表的列宽；如果两者列数相同，取主grid的列宽。
                if (subGridColumnCount > gridColumnCount) {
                    if (!subRow) {
                        // Main-grid rows when the sub-grid is wider: the main grid's columns are
                        // rescaled to the sub-grid's total.
                        return calcBottomGridSumNum(colIndex, dataGrid, subDataGrid, gridColumnCount, subGridColumnCount - gridColumnCount);
                    } else {
                        column = subDataGrid.getColumn(colIndex);
                    }
                } else {
                    if (subRow) {
                        // Sub-grid rows when the main grid is wider or the counts are equal: the
                        // sub-grid's columns are rescaled to the main grid's total.
                        return calcBottomGridSumNum(colIndex, subDataGrid, dataGrid, subGridColumnCount, gridColumnCount - subGridColumnCount);
                    } else {
                        column = dataGrid.getColumn(colIndex);
                    }
                }
            } else if (subDataGrid != null && "right".equals(subDataGrid.getSubGridDirection())) {
                column = subDataGrid.getColumn(colIndex - gridColumnCount);
            }
        }
        // Every other case, including grids that are not data grids, uses the grid's own column.
        if (column == null) {
            column = grid.getColumn(colIndex);
        }
        cn = calcCharNum(column.getWidth());
        return cn;
    }

    /**
     * Total character width of the wider grid, computed on first use and kept until release; zero
     * means it has not been computed yet.
     */
    private int bottomGridSumNum = 0;
    /**
     * Running sum of widths handed out so far in the current row, reset when the row's last column
     * is reached.
     */
    private int bottomGridAdd = 0;

    // 根据对应列的占比动态调整字符数
    private int calcBottomGridSumNum(int colIndex, PWDataGrid grid, PWDataGrid colGrid, int columnCount, int extraColNum) {
        // The total is the sum of the wider grid's column widths in characters, plus two positions
        // for each column the narrower grid lacks.
        if (bottomGridSumNum == 0) {
            for (int i = 0; i < colGrid.getColumnCount(); i++) {
                PWDataGridColumn column = colGrid.getColumn(i);
                int width = column.getWidth();
                bottomGridSumNum += calcCharNum(width);
            }
            bottomGridSumNum += 2 * extraColNum;
        }

        // 最后一列取剩余的字符数，抵消四舍五入产生的误差
        if (columnCount - 1 == colIndex) {
            // For this to hold, columns must be requested in order 0 through columnCount - 1
            // within a row, or the leftover is wrong.
            int cn = bottomGridSumNum - bottomGridAdd;
            bottomGridAdd = 0;
            return cn;
        }

        AbstractPWGridColumn column = grid.getColumn(colIndex);
        // The column's share of the grid's width is scaled to the total. With a total of 40 and a
        // grid 1000 wide, columns 300 and 350 wide get 12 and 14, and a third, last column gets 40
        // - 26 = 14.
        int num = (int) Math.round(column.getWidth() / grid.getRectangle().getWidth() * bottomGridSumNum);
        // Odd counts drop by one, matching calcCharNum, so each column stays even.
        num = num % 2 == 0 ? num : num - 1;
        bottomGridAdd += num;
        return num;
    }

    /**
     * Clears the per-conversion state, including the cached bottom-grid total, so that the next
     * convert starts fresh.
     */
    @Override
    protected void release() {
        super.release();
        this.bottomGridSumNum = 0;
        this.bottomGridAdd = 0;
        this.rowRemain = false;
        this.containsBorder = true;
    }

    private int calcCharNum(int width) {
        // Width in characters, rounded and then forced even. A width of 300 gives 14.16 and so 14;
        // 330 gives 15.57 and so 16; 320 gives 15.10, rounds to 15 and drops to 14.
        int cn = (int) Math.round(width / 10.0 / 2.119166692097982);
        cn = cn % 2 == 0 ? cn : cn - 1;
        return cn;
    }

    /**
     * Wraps a finished border string in a line holding one text whose span covers the whole
     * string.
     */
    private ETextLine createBorderTextLine(StringBuilder border) {
        ETextLine borderLine = new ETextLine();
        List<EText> borderTexts = borderLine.getTexts();
        EText borderText = new EText();
        borderText.setText(border.toString());
        borderText.setStart(0);
        borderText.setEnd(border.length());
        borderTexts.add(borderText);
        return borderLine;
    }

    // 换行当前行的后续数据放到下次处理来
    private EText appendText(String outputText, int cn, AbstractPWGridCell cell, boolean rightBorder, boolean hmg, boolean adjustHeight, Style style) {
        // Builds one cell's line segment: a leading divider, as much text as fits in cn positions
        // padded by alignment, and a closing bar on the last column.
        StringBuilder text = new StringBuilder();

        // 首部
        if (!hmg && containsBorder) {
            text.append("\u2502");
        } else {
            text.append("  ");
        }

        StringBuilder body = new StringBuilder();

        int tempCN = 0;
        int n = 0;
        // Wide characters, as isDoubleWidth reports them, count two positions and the rest count
        // one. With cn 4 and five one-position characters, four fit and the fifth onward is
        // written back.
        while (n < outputText.length()) {
            char c = outputText.charAt(n);
            int add;
            if (EscUtil.isDoubleWidth(c)) {
                add = 2;
            } else {
                add = 1;
            }

            // The text after the newline goes back to the cell for the next pass, and the newline
            // itself is dropped.
            if (c == '\n') {
                if (cell != null) {
                    cell.setOutputText(outputText.substring(n + 1));
                }
                rowRemain = adjustHeight;
                break;
            } else if (tempCN + add <= cn) {
                tempCN += add;
                body.append(c);
                n++;
            } else {
                if (cell != null) {
                    cell.setOutputText(outputText.substring(n));
                }
                // If not even the first character fits, no repeat is requested, since a repeat
                // would consume nothing and the row would never advance.
                rowRemain = adjustHeight && n > 0;
                break;
            }
        }

        // Pads body out to cn positions by the cell's horizontal alignment (left when there is no
        // style) and returns the count of spaces placed before it, which shifts the span below.
        int leftSpaceNum = appendBlank(text, cn, body, tempCN, style != null ? style.getHorizontalAlign() : Styles.HorizontalAlignment.LEFT);

        if (rightBorder) {
            if (containsBorder) {
                text.append("\u2502");
            } else {
                text.append("  ");
            }
        }

        EText cellEText = new EText();
        setETextStyle(style, cellEText, false);
        cellEText.setText(text.toString());
        // 因为前面长度为1，所以这里start,end要+1
        cellEText.setStart(1 + leftSpaceNum);
        cellEText.setEnd(1 + leftSpaceNum + body.length());
        return cellEText;
    }

    /**
     * Border pieces: start is drawn once at the cell's left edge, repeat is drawn cn/2 times, and
     * end closes the line after the last column. The variants cover the top, inner and bottom
     * borders and each merge case, and the two-space pieces leave gaps where a merge removes a
     * line.
     */
    private enum CellSymbol {
        NO_BORDER_L("  ", "  ", ""),
        NO_BORDER_R("  ", "  ", "  "),
        HEAD_LT("\u250c", "\u2500", ""),
        HEAD_CT("\u252c", "\u2500", ""),
        HEAD_RT("\u252c", "\u2500", "\u2510"),
        HEAD_SG("\u250c", "\u2500", "\u2510"),
        HEAD_CT_MGED("\u2500", "\u2500", ""),
        HEAD_RT_MGED("\u2500", "\u2500", "\u2510"),
        INNER_LM("\u251c", "\u2500", ""),
        INNER_CM("\u253c", "\u2500", ""),
        INNER_RM("\u253c", "\u2500", "\u2524"),
        INNER_SG("\u251c", "\u2500", "\u2524"),
        INNER_LM_VMG("\u2502", "  ", ""),
        INNER_CM_VMG("\u2524", "  ", ""),
        INNER_RM_VMG("\u2524", "  ", "\u2502"),
        INNER_SG_VMG("\u2502", "  ", "\u2502"),
        INNER_CM_HMGED("\u2534", "\u2500", ""),
        INNER_CM2_HMG("\u252c", "\u2500", ""),
        INNER_CM2_HMGED("\u2500", "\u2500", ""),
        INNER_RM_HMGED("\u2534", "\u2500", "\u2524"),
        INNER_RM2_HMG("\u252c", "\u2500", "\u2524"),
        INNER_RM2_HMGED("\u2500", "\u2500", "\u2524"),
        INNER_LM_VMGED("\u2502", "  ", ""),
        INNER_RM_VMGED("\u2502", "  ", "\u2502"),
        INNER_CM_HVMGED("  ", "  ", ""),
        INNER_RM_HVMGED("  ", "  ", "\u2502"),
        FOOT_LB("\u2514", "\u2500", ""),
        FOOT_CB("\u2534", "\u2500", ""),
        FOOT_RB("\u2534", "\u2500", "\u2518"),
        FOOT_SG("\u2514", "\u2500", "\u2518"),
        FOOT_CB_HMGED("\u2500", "\u2500", ""),
        FOOT_RB_HMGED("\u2500", "\u2500", "\u2518");

        final String start;

        final String repeat;

        final String end;

        CellSymbol(String start, String repeat, String end) {
            this.start = start;
            this.repeat = repeat;
            this.end = end;
        }
    }

    /**
     * Picks the piece for one column's border segment and appends it. Without borders, the blank
     * pieces replace all four choices.
     */
    private void appendBorder(StringBuilder text, CellSymbol leftCell, CellSymbol centerCell, CellSymbol rightCell, CellSymbol singleCell, boolean rightBorder, int colIndex, int cn) {
        if (!containsBorder) {
            leftCell = CellSymbol.NO_BORDER_L;
            centerCell = CellSymbol.NO_BORDER_L;
            rightCell = CellSymbol.NO_BORDER_R;
            singleCell = CellSymbol.NO_BORDER_R;
        }
        if (text == null) {
            return;
        }
        // A grid with a single column needs a piece that both opens and closes the line.
        if (colIndex == 0 && rightBorder) {
            appendCellBorder(text, cn, singleCell);
        } else if (colIndex == 0) {
            appendCellBorder(text, cn, leftCell);
        } else if (rightBorder) {
            // When the previous segment ended in blanks, for example under a vertical merge, there
            // is no line to join, so this column opens with its own left or single piece rather
            // than a centre junction.
            if (text.toString().endsWith(" ")) {
                appendCellBorder(text, cn, singleCell);
            } else {
                appendCellBorder(text, cn, rightCell);
            }
        } else {
            if (text.toString().endsWith(" ")) {
                appendCellBorder(text, cn, leftCell);
            } else {
                appendCellBorder(text, cn, centerCell);
            }
        }
    }

    /**
     * Example: cn 6 with a top-left piece appends the corner and then three horizontal strokes;
     * the end part is empty except on right-hand pieces.
     */
    private void appendCellBorder(StringBuilder text, int cn, CellSymbol headLt) {
        text.append(headLt.start);
        for (int n = 0; n < cn / 2; n++) {
            text.append(headLt.repeat);
        }
        text.append(headLt.end);
    }
}
