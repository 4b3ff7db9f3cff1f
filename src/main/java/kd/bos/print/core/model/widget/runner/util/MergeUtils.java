/*
 * Helpers for laying out merged cells while a design grid is expanded into output rows. Two
 * methods match design rows to output rows by row id to find the height an earlier merge already
 * added, returning zero when nothing matches or anything throws. Two others decide whether a cell
 * covered by a vertical merge block may have its merge changed. The last gives merged or
 * bottom-less cells the grid's bottom border. All are static and share no state.
 */
package kd.bos.print.core.model.widget.runner.util;

import java.awt.Color;
import java.util.List;

import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.ctrl.kdf.util.style.Border;
import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.model.designer.grid.MergeBlock;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.MergeType;

import org.apache.commons.lang.StringUtils;

public class MergeUtils {

    private MergeUtils(){}

    /**
     * 获取前一次单元格合并时处理的增量高度
     */
    public static int cellMergeAddHeight(AbstractPWGrid designGrid, int mergeRowNum, AbstractPWGrid outputGrid, AbstractPWGridRow outputRow) {
        // Looks up design row mergeRowNum; when it exists and differs from outputRow, the height
        // of the first output row with that design row's id is returned. The same row, a missing
        // row, an empty output list or no id match give 0, and any exception, such as from a null
        // outputRow, also becomes 0.
        try {
            AbstractPWGridRow row = designGrid.getRow(mergeRowNum);
            int addHeight = 0;
            if (row != null && !outputRow.getId().equals(row.getId())) {
                String rowId = row.getId();
                List<AbstractPWGridRow> outputRows = outputGrid.getOutputRows();
                if (CollectionUtils.isEmpty(outputRows)) {
                    return addHeight;
                } else {
                    for (AbstractPWGridRow temp : outputRows) {
                        if (rowId.equals(temp.getId())) {
                            addHeight = temp.getHeight();
                            break;
                        }
                    }
                }
            }
            return addHeight;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取行合并操作时操作后行和操作前行的高度差
     *
     * @param designGrid  设计时的grid
     * @param outputRow   变换后的row
     */
    public static int getMergeAddHeight(AbstractPWGrid designGrid, AbstractPWGridRow outputRow, MergeBlock mergeBlock) {
        // Returns outputRow's height if any design row from the block's top to bottom, both
        // inclusive, shares its id, else 0. For a block over rows 2 to 4 whose row 3 matches, the
        // result is outputRow.getHeight(). StringUtils.equals treats two null ids as equal, and a
        // null block or other exception gives 0.
        try {
            int startRowIdx = mergeBlock.getTop();
            int endRowIdx = mergeBlock.getBottom();
            int mergedHeight = 0;
            if (outputRow == null) {
                return mergedHeight;
            }
            for (int i = startRowIdx; i <= endRowIdx; ++i) {
                AbstractPWGridRow temp = designGrid.getRow(i);
                if (temp != null && StringUtils.equals(temp.getId(), outputRow.getId())) {
                    mergedHeight = outputRow.getHeight();
                    break;
                }
            }
            return mergedHeight;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取前一次纵向单元格合并时,能否进行合并块的转换
     */
    public static boolean canChangeMergeType(AbstractPWGridCell cell, int cellIndex) {
        // True only for a BeMerged cell whose block is vertical, spans more than one row and
        // starts at column cellIndex; a block over rows 1 to 3 with left 2 passes for cellIndex 2
        // but not for 3. The cell must not be null.
        boolean canChangeMergeType = false;
        if (cell.getMergeType() == MergeType.BeMerged) {
            MergeBlock mergeBlock = cell.getMergeBlock();
            if (mergeBlock != null && mergeBlock.isVerticalMerge()) {
                int left = mergeBlock.getLeft();
                int blockYStart = mergeBlock.getTop();
                int blockYEnd = mergeBlock.getBottom();
                //合并行合并,
                if (blockYEnd != blockYStart && left == cellIndex) {
                    canChangeMergeType = true;
                }
            }
        }
        return canChangeMergeType;
    }

    /**
     * 若前一次为纵向单元格合并,则判断能否进行合并块的转换
     */
    public static boolean canChangeMergeType(AbstractPWGridCell cell) {
        // Same test as the overload above, except the block must be exactly one column wide
        // instead of starting at a given column.
        boolean canChangeMergeType = false;
        if (cell.getMergeType() == MergeType.BeMerged) {
            MergeBlock mergeBlock = cell.getMergeBlock();
            if (mergeBlock != null && mergeBlock.isVerticalMerge()) {
                int left = mergeBlock.getLeft();
                int right = mergeBlock.getRight();
                int blockYStart = mergeBlock.getTop();
                int blockYEnd = mergeBlock.getBottom();
                //合并行合并,
                if (blockYEnd != blockYStart && left == right) {
                    canChangeMergeType = true;
                }
            }
        }
        return canChangeMergeType;
    }

    /**
     * 表格有底边框时,为合并单元格或无底边框的单元格设置底边框样式
     */
    public static void adjustMergeCellStyle(AbstractPWGrid designGrid, AbstractPWGridCell outputCell) {
        Style gridStyle = designGrid.getStyle();
        Border borderBottom = gridStyle.getBorder(Styles.Position.BOTTOM);
        if (borderBottom != null && !borderBottom.isNull()) {
            // Line style and color are read here, before any change, and both branches below rely
            // on them.
            Style cellStyle = outputCell.getStyle();
            LineStyle lineStyle = cellStyle.getBorderLineStyle(Styles.Position.BOTTOM);
            Color borderColor = cellStyle.getBorderColor(Styles.Position.BOTTOM);
            MergeType mergeType = outputCell.getMergeType();
            // A Merged cell must carry its block. Its bottom color comes from the top border of
            // the cell just below the block, in the block's left column, when that row exists; a
            // block ending at row 5 in a 10-row grid reads row 6.
            if (MergeType.Merged == mergeType) {
                MergeBlock mergeBlock = outputCell.getMergeBlock();
                int bottom = mergeBlock.getBottom();
                if (bottom+1 < designGrid.getRowsCount()) {
                    borderColor = designGrid.getRow(bottom+1).getCell(mergeBlock.getLeft()).getStyle().getBorderColor(Styles.Position.TOP);
                }
                StyleAttributes sa = cellStyle.getNewAttribute();
                sa.setBorder(borderBottom);
                if (borderColor != null) {
                    sa.setBorderColor(Styles.Position.BOTTOM, borderColor);
                }
                outputCell.setStyle(Styles.getStyle(sa));
            }
            // This also runs for a merged cell, so a merged cell with no bottom line gets a second
            // style built from the original cellStyle, replacing the first while keeping the color
            // chosen above.
            if (lineStyle == LineStyle.NULL_LINE) {
                StyleAttributes sa = cellStyle.getNewAttribute();
                sa.setBorder(borderBottom);
                if (borderColor != null) {
                    sa.setBorderColor(Styles.Position.BOTTOM, borderColor);
                }
                outputCell.setStyle(Styles.getStyle(sa));
            }
        }
    }
}
