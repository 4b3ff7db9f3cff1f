/*
 * Static helpers fit a sub data grid's output beside or below a parent data grid's output rows.
 * They widen merged sub cells, append blank sub cells to parent rows, balance parent and sub cell
 * heights within a row type, fill in missing bottom borders, and remove or empty blank rows. The
 * shared state is the parent grid context's maxHeightToAdjust: it grows by the height of each
 * blank row that is dropped, and it shrinks when the sub grid's type-1 rows force parent rows to
 * grow. The height balancing finishes by restyling borders, because balancing changes cell
 * rectangles but not cell styles.
 */
package kd.bos.print.core.model.widget.runner.util;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;

import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.model.designer.grid.MergeBlock;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.MergeType;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGridColumn;
import kd.bos.print.core.model.widget.grid.datagrid.PWDetailRow;

public class SubGridUtils {
    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private SubGridUtils() {
    }

    /**
     * Removes only when the given row is blank and the grid is not a blank-row grid. Only the
     * first identity match is removed, and its height goes back into the context budget. A row
     * that is not in the output list leaves both the list and the budget unchanged.
     */
    public static void dealBlankRow(PWDataGrid parentOutputGrid, AbstractPWGridRow parentOutputRow) {
        if (parentOutputRow.isBlankRow() && parentOutputGrid.isNotBlankRow()) {
            for (Iterator<AbstractPWDataGridRow> iterator = parentOutputGrid.getOutputRows().iterator(); iterator.hasNext(); ) {
                AbstractPWDataGridRow row = iterator.next();
                // Identity comparison, so an equal but distinct row object is not removed.
                if (row == parentOutputRow) {
                    iterator.remove();
                    // Example: a budget of 100 and a removed row of height 20 give a new budget of
                    // 120.
                    parentOutputGrid.getContext().setMaxHeightToAdjust(parentOutputGrid.getContext().getMaxHeightToAdjust() + parentOutputRow.getHeight());
                    break;
                }

            }
        }
    }

    /**
     * False for null or any non-PWDataGrid argument, because instanceof fails, and false when the
     * sub grid list is empty.
     */
    public static boolean isHaveSubGrid(Object outputGrid) {
        return outputGrid instanceof PWDataGrid && !CollectionUtils.isEmpty(((PWDataGrid) outputGrid).getSubDataGrids());
    }

    /**
     * Only the first sub grid's direction is consulted, so further sub grids in the list never
     * change the result.
     */
    public static boolean checkVSubGrid(PWDataGrid outputGrid) {
        return isHaveSubGrid(outputGrid)
                && "bottom".equals(((PWDataGrid) outputGrid.getSubDataGrids().get(0)).getSubGridDirection());
    }

    /**
     * Sub cells come after the parent columns in an output row, so the scan covers the parent
     * column count plus, when the first sub grid lies to the right, its column count. A Merged sub
     * cell is widened to cover its block, and a BeMerged sub cell slot is set to null.
     */
    public static void handMerge(AbstractPWGrid parentGrid, AbstractPWGridRow parentOutputRow) {
        int columnCount = parentGrid.getColumnCount();
        if (parentGrid instanceof PWDataGrid && !CollectionUtils.isEmpty(((PWDataGrid) parentGrid).getSubDataGrids())) {
            PWDataGrid subGrid = (PWDataGrid) ((PWDataGrid) parentGrid).getSubDataGrids().get(0);
            if ("right".equals(subGrid.getSubGridDirection())) {
                columnCount += subGrid.getColumnCount();
            }
        }
        for (int j = 0; j < columnCount; j++) {
            final AbstractPWGridCell cell = parentOutputRow.getCell(j);
            // Parent cells and empty slots are skipped; only sub cells are reshaped.
            if (cell != null && cell.isSubCell()) {
                if (cell.getMergeType() == MergeType.Merged) {
                    MergeBlock block = cell.getMergeBlock();
                    Rectangle rectangle = cell.getRectangle();
                    int columnStart = block.getLeft();// 父单元格开始索引
                    int colunmEnd = block.getRight();// 父单元格结束索引
                    int columnWidth = rectangle.width;
                    int colIndex = columnStart;

                    // The loop adds the widths of up to right minus left following cells and stops
                    // at the end of the row. Example: a block from 2 to 4 and a cell at j=5 of
                    // width 30, followed by cells of width 40 and 50, gives a width of 120. The
                    // neighbours' widths are read here before later iterations of j null them as
                    // BeMerged.
                    int step = 1;
                    while (colIndex < colunmEnd && j + step < columnCount) {
                        columnWidth += parentOutputRow.getCell(j + step).getRectangle().width;
                        step++;
                        colIndex++;
                    }
                    // modify rectangle
                    cell.setRectangle(new Rectangle(rectangle.x, rectangle.y, columnWidth, rectangle.height));
                } else if (cell.getMergeType() == MergeType.BeMerged) {
                    // The slot is emptied and the merged cell's widened rectangle covers its
                    // space.
                    parentOutputRow.setCell(j, null);
                }
            }
        }
    }

    /**
     * Counts design rows whose row type code is 1.
     */
    public static int getTitleRowCount(PWDataGrid grid) {
        return getRowCountByType(grid, 1);
    }

    /**
     * Counts design rows whose row type code is 3.
     */
    public static int getStatRowCount(PWDataGrid grid) {
        return getRowCountByType(grid, 3);
    }

    /**
     * Scans design rows (getRow), not output rows, in index order. A FIFO queue keeps that order,
     * and the queue is empty when no row matches.
     */
    public static Queue<AbstractPWDataGridRow> getRowsByType(PWDataGrid grid, int type) {
        Queue<AbstractPWDataGridRow> rowsQ = new LinkedList<>();
        int rowCount = grid.getRowsCount();
        for (int i = 0; i < rowCount; i++) {
            AbstractPWDataGridRow row = grid.getRow(i);
            if (type == row.getRowType()) {
                rowsQ.offer(row);
            }
        }
        return rowsQ;
    }

    /**
     * Same scan as getRowsByType, but it only counts; returns 0 for a grid without rows.
     */
    public static int getRowCountByType(PWDataGrid grid, int type) {
        int rowCount = grid.getRowsCount();
        int count = 0;
        for (int i = 0; i < rowCount; i++) {
            AbstractPWDataGridRow row = grid.getRow(i);
            if (type == row.getRowType()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Fills in a bottom border only when the cell has none (NULL_LINE). The line style comes from
     * the sub grid's style for sub cells and from the parent grid's style for parent cells. The
     * border colour is left as it is.
     */
    public static void adjustCellStyle(PWDataGrid parentOutputGrid, PWDataGrid subDataGrid,
                                       AbstractPWGridCell cell) {
        Style style = cell.getStyle();
        LineStyle cBorderLineStyle = style.getBorderLineStyle(Styles.Position.BOTTOM);
        StyleAttributes sa = style.getNewAttribute();

        LineStyle borderLineStyle;
        if (cell.isSubCell()) {
            borderLineStyle = subDataGrid.getStyle().getBorderLineStyle(Styles.Position.BOTTOM);
        } else {
            borderLineStyle = parentOutputGrid.getStyle().getBorderLineStyle(Styles.Position.BOTTOM);
        }
        if (cBorderLineStyle == LineStyle.NULL_LINE) {
            sa.setBorderLineStyle(Styles.Position.BOTTOM, borderLineStyle);
            cell.setStyle(Styles.getStyle(sa));
        }
    }

    /**
     * Here i is the cell's position in the output row and the cell's rowIndex selects a design
     * row. If that design row is the last one, the bottom border of the matching cell in it is
     * used. Otherwise the top border of the matching cell in the next design row is used, so
     * adjacent rows share one line. The defaults are a single black line, and borders that already
     * exist are never overwritten.
     */
    public static void adjustCellStyle(PWDataGrid parentOutputGrid, PWDataGrid subDataGrid,
                                       AbstractPWGridCell cell, int i) {

        Style style = cell.getStyle();
        LineStyle cBorderLineStyle = style.getBorderLineStyle(Styles.Position.BOTTOM);
        StyleAttributes sa = style.getNewAttribute();
        LineStyle borderLineStyle = LineStyle.SINGLE_LINE;
        Color borderColor = Color.BLACK;
        int rowindex = cell.getRowIndex();
        if (cell.isSubCell()) {
            int designRowCount = subDataGrid.getRowsCount();
            AbstractPWGridRow finalDesignRow = null;
            AbstractPWGridRow nextDesignRow = null;
            // The last design row decides via its own bottom edge; any other row borrows the top
            // edge of the row below it.
            if (rowindex + 1 == designRowCount) {
                finalDesignRow = subDataGrid.getRow(rowindex);
            } else {
                nextDesignRow = subDataGrid.getRow(rowindex + 1);
            }
            if (finalDesignRow != null) {
                if (!(finalDesignRow instanceof PWDetailRow)) {
                    // Subtracting the parent column count turns an output position into a sub grid
                    // column. Example: with 5 parent columns, i=7 maps to sub column 2.
                    AbstractPWGridCell finalDesignRowCell = finalDesignRow.getCell(i - parentOutputGrid.getColumnCount());
                    if (finalDesignRowCell != null) {
                        borderLineStyle = finalDesignRowCell.getStyle().getBorderLineStyle(Styles.Position.BOTTOM);
                        borderColor = finalDesignRowCell.getStyle().getBorderColor(Styles.Position.BOTTOM);
                    }
                } else {
                    // For a detail row, the border is read back from the cell's own attributes
                    // instead of from the design row.
                    borderLineStyle = sa.getBorderLineStyle(Styles.Position.BOTTOM);
                    borderColor = sa.getBorderColor(Styles.Position.BOTTOM);
                }
            } else {
                if (nextDesignRow != null) {
                    AbstractPWGridCell nextDesignRowCell = nextDesignRow.getCell(i - parentOutputGrid.getColumnCount());
                    if (nextDesignRowCell != null) {
                        borderLineStyle = nextDesignRowCell.getStyle().getBorderLineStyle(Styles.Position.TOP);
                        borderColor = nextDesignRowCell.getStyle().getBorderColor(Styles.Position.TOP);
                    }
                }
            }

        } else {
            int designRowCount = parentOutputGrid.getRowsCount();
            AbstractPWGridRow finalDesignRow = null;
            AbstractPWGridRow nextDesignRow = null;
            if (rowindex + 1 == designRowCount) {
                finalDesignRow = parentOutputGrid.getRow(rowindex);
            } else {
                nextDesignRow = parentOutputGrid.getRow(rowindex + 1);
            }
            if (finalDesignRow != null) {
                // 明细行样式单独处理
                if (!(finalDesignRow instanceof PWDetailRow)) {
                    // Parent cells use i directly, because parent columns start at position 0 of
                    // the output row.
                    borderLineStyle = finalDesignRow.getCell(i).getStyle().getBorderLineStyle(Styles.Position.BOTTOM);
                    borderColor = finalDesignRow.getCell(i).getStyle().getBorderColor(Styles.Position.BOTTOM);
                } else {
                    borderLineStyle = sa.getBorderLineStyle(Styles.Position.BOTTOM);
                    borderColor = sa.getBorderColor(Styles.Position.BOTTOM);
                }
            } else {
                // The Optional handles the null nextDesignRow left by the branch above.
                AbstractPWGridCell nextDesignRowCell = Optional.ofNullable(nextDesignRow).map(m -> m.getCell(i)).orElse(null);
                if (nextDesignRowCell != null) {
                    borderLineStyle = nextDesignRowCell.getStyle().getBorderLineStyle(Styles.Position.TOP);
                    borderColor = nextDesignRowCell.getStyle().getBorderColor(Styles.Position.TOP);
                }
            }
        }
        // The style is rebuilt from the attribute copy, so only cells without a bottom border
        // change.
        if (cBorderLineStyle == LineStyle.NULL_LINE) {
            sa.setBorderLineStyle(Styles.Position.BOTTOM, borderLineStyle);
            sa.setBorderColor(Styles.Position.BOTTOM, borderColor);
            cell.setStyle(Styles.getStyle(sa));
        }
    }

    /**
     * Appends one copy of each cell of the sub grid row, one per sub column. Each copy has empty
     * text, the sub column's width, the parent row's height and the sub flag set. Unless the grid
     * is a blank-row grid, every non-null cell of the parent row is then restamped and has its
     * bottom border patched.
     */
    public static void addEmptyCellToRow(PWDataGrid parentOutputGrid, PWDataGrid subDataGrid,
                                         AbstractPWGridRow parentOutputRow, AbstractPWGridRow subGridRow) {
        int columnCount = subDataGrid.getColumnCount();
        int height = parentOutputRow.getHeight();
        for (int i = 0; i < columnCount; i++) {
            PWDataGridColumn col = subDataGrid.getColumn(i);
            AbstractPWGridCell outputCell = subGridRow.getCell(i);
            AbstractPWGridCell copy = (AbstractPWGridCell) outputCell.copy();
            // The two-argument Rectangle places the copy at origin 0,0 with only its size set.
            copy.setRectangle(new Rectangle(col.getWidth(), height));
            copy.setOutputText("");
            copy.setMergeType(outputCell.getMergeType());
            copy.setSubCell(true);
            // The sub row index is kept only when the grid is a blank-row grid; otherwise the loop
            // below replaces it with the parent row's index.
            copy.setRowIndex(subGridRow.getRowIndex());
            parentOutputRow.addCell(copy);
        }
        if (parentOutputGrid.isNotBlankRow()) {
            int cellCount = parentOutputRow.getCellCount();
            for (int i = 0; i < cellCount; i++) {
                AbstractPWGridCell cell = parentOutputRow.getCell(i);
                if (cell != null) {
                    // adjustCellStyle picks the design row by rowIndex, so the index must be set
                    // before that call.
                    cell.setRowIndex(parentOutputRow.getRowIndex());
                    adjustCellStyle(parentOutputGrid, subDataGrid, cell, i);
                }
            }
        }
    }

    /**
     * Sums, across the parent stat rows, the tallest parent cell and the tallest sub cell of each
     * row. The difference is then spread over rows: a taller parent side grows sub cells, and a
     * taller sub side grows parent cells and raises row heights. The first share takes the
     * remainder; for example, 10 spread over 3 rows gives 4, 3, 3.
     */
    public static void adjustStatRowHeight(PWDataGrid parentOutputGrid, PWDataGrid subDataGrid,
                                           List<AbstractPWGridRow> pOutputStatRows, List<AbstractPWGridRow> sOutputStatRows) {
        int parentCellTotalHeight = 0;
        int subCellTotalHeight = 0;
        int subCellIndex = 0;
        for (int j = 0; j < pOutputStatRows.size(); j++) {
            AbstractPWGridRow row = pOutputStatRows.get(j);
            int cellCount = row.getCellCount();
            int pCellMaxH = 0;
            int sCellMaxH = 0;
            for (int i = 0; i < cellCount; i++) {
                AbstractPWGridCell cell = row.getCell(i);
                if (cell != null && cell.getRectangle() != null) {
                    if (!cell.isSubCell()) {
                        pCellMaxH = Math.max(pCellMaxH, cell.getRectangle().height);
                    } else {
                        sCellMaxH = Math.max(sCellMaxH, cell.getRectangle().height);
                        // Only in the first row, a BeMerged sub cell whose block starts at the
                        // running sub cell position becomes Merged, so the block keeps an owner
                        // there.
                        if (j == 0 && cell.getMergeType() == MergeType.BeMerged) {
                            MergeBlock mb = cell.getMergeBlock();
                            if (mb.getLeft() == subCellIndex) {
                                cell.setMergeType(MergeType.Merged);
                            }
                        }
                        // Counts only sub cells that have a rectangle; cells without one do not
                        // advance the position.
                        subCellIndex++;
                    }
                }
            }
            parentCellTotalHeight += pCellMaxH;
            subCellTotalHeight += sCellMaxH;
        }

        Queue<Integer> addHeightQ = new LinkedList<>();
        int diffHeight = 0;
        int titleRowCount = 0;
        final int flag;
        // 主表行高大于子表行高
        if (parentCellTotalHeight > subCellTotalHeight) {
            diffHeight = parentCellTotalHeight - subCellTotalHeight;
            titleRowCount = sOutputStatRows.size();
            flag = 1;
        } else if (parentCellTotalHeight < subCellTotalHeight) {
            // 主表行高小于子表行高
            diffHeight = subCellTotalHeight - parentCellTotalHeight;
            titleRowCount = getModifyStatRowSize(pOutputStatRows);
            flag = 2;
        } else {
            flag = 0;
        }
        // Equal totals, or no rows to share the difference, leave every cell unchanged.
        if (flag != 0 && titleRowCount > 0) {
            int avgH = diffHeight / titleRowCount;
            int value = diffHeight % titleRowCount;
            for (int i = 0; i < titleRowCount; i++) {
                if (i == 0) {
                    addHeightQ.add(avgH + value);
                } else {
                    addHeightQ.add(avgH);
                }
            }
            for (AbstractPWGridRow row : pOutputStatRows) {
                // Added rows are skipped and use no share, so shares go to the remaining rows in
                // order.
                if (row.isAddRow()) {
                    continue;
                }
                int cellCount = row.getCellCount();
                // poll returns null once the shares run out, and later rows are then left as they
                // are.
                Integer addH = addHeightQ.poll();
                for (int i = 0; i < cellCount; i++) {
                    AbstractPWGridCell cell = row.getCell(i);
                    if (cell != null && cell.getRectangle() != null) {
                        Rectangle rectangle = cell.getRectangle();
                        if (flag == 1 && cell.isSubCell() && addH != null) {
                            cell.setRectangle(new Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height + addH));
                        } else if (flag == 2 && !cell.isSubCell() && addH != null) {
                            cell.setRectangle(new Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height + addH));
                            // The row height only grows, up to the tallest grown parent cell.
                            if (rectangle.height + addH > row.getHeight()) {
                                row.setHeight(rectangle.height + addH);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Counts parent stat rows that are not added rows; these are the rows that receive height
     * shares.
     */
    private static int getModifyStatRowSize(List<AbstractPWGridRow> pOutputStatRows) {
        int i = 0;
        for (AbstractPWGridRow row : pOutputStatRows) {
            if (!row.isAddRow()) {
                i++;
            }
        }
        return i;
    }

    /**
     * Balances heights of output rows of one type in the same way as adjustStatRowHeight. The
     * number of shares is the count of design rows of that type in the sub grid when the parent is
     * taller, or in the parent grid when the sub grid is taller. Added rows of that type always
     * end with height 0 when a difference is spread. Border restyling always runs afterwards
     * unless the grid is a blank-row grid.
     */
    public static void adjustRowHeight(PWDataGrid parentOutputGrid, PWDataGrid subDataGrid, int rowType) {
        List<AbstractPWDataGridRow> outputRows = parentOutputGrid.getOutputRows();
        int parentCellTotalHeight = 0;
        int subCellTotalHeight = 0;
        for (AbstractPWDataGridRow row : outputRows) {
            //比较同类型的行
            if (rowType == row.getRowType()) {
                int cellCount = row.getCellCount();
                int pCellMaxH = 0;
                int sCellMaxH = 0;
                for (int i = 0; i < cellCount; i++) {
                    AbstractPWGridCell cell = row.getCell(i);
                    if (cell != null && cell.getRectangle() != null) {
                        if (!cell.isSubCell()) {
                            pCellMaxH = Math.max(pCellMaxH, cell.getRectangle().height);
                        } else {
                            sCellMaxH = Math.max(sCellMaxH, cell.getRectangle().height);
                        }
                    }
                }
                parentCellTotalHeight += pCellMaxH;
                subCellTotalHeight += sCellMaxH;
            }
        }

        Queue<Integer> addHeightQ = new LinkedList<>();
        int diffHeight = 0;
        int titleRowCount = 0;
        final int flag;
        // 主表行高大于子表行高
        if (parentCellTotalHeight > subCellTotalHeight) {
            diffHeight = parentCellTotalHeight - subCellTotalHeight;
            titleRowCount = getRowCountByType(subDataGrid, rowType);
            flag = 1;
        } else if (parentCellTotalHeight < subCellTotalHeight) {
            // 主表行高小于子表行高
            diffHeight = subCellTotalHeight - parentCellTotalHeight;
            titleRowCount = getRowCountByType(parentOutputGrid, rowType);
            flag = 2;
            if (rowType == 1) {
                // Type-1 growth uses up budget; for example, a budget of 200 and a difference of
                // 15 leave 185.
                parentOutputGrid.getContext().setMaxHeightToAdjust(parentOutputGrid.getContext().getMaxHeightToAdjust() - diffHeight);
            }
        } else {
            flag = 0;
        }
        if (flag != 0 && titleRowCount > 0) {
            int avgH = diffHeight / titleRowCount;
            int value = diffHeight % titleRowCount;
            for (int i = 0; i < titleRowCount; i++) {
                if (i == 0) {
                    addHeightQ.add(avgH + value);
                } else {
                    addHeightQ.add(avgH);
                }
            }
            for (AbstractPWDataGridRow row : outputRows) {
                if (rowType == row.getRowType()) {
                    int cellCount = row.getCellCount();
                    // One share per matching output row, in order; rows after the last share get
                    // null and keep their size.
                    Integer addH = addHeightQ.poll();
                    for (int i = 0; i < cellCount; i++) {
                        AbstractPWGridCell cell = row.getCell(i);
                        if (cell != null && cell.getRectangle() != null) {
                            Rectangle rectangle = cell.getRectangle();
                            if (flag == 1 && cell.isSubCell() && addH != null) {
                                cell.setRectangle(new Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height + addH));
                            } else if (flag == 2 && !cell.isSubCell() && addH != null) {
                                cell.setRectangle(new Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height + addH));
                            }
                        }
                    }
                    // 主表行高小于子表行高时,主表行高度同步增加
                    if (flag == 2 && addH != null) {
                        // Parent rows grow together with their parent cells only when the sub side
                        // was taller.
                        row.setHeight(row.getHeight() + addH);
                        if (row.isAddRow()) {
                            row.setHeight(0);
                        }
                    }
                    // This repeats the zeroing for flag 1, so added rows are zeroed whichever side
                    // was taller.
                    if (row.isAddRow()) {
                        row.setHeight(0);
                    }
                }
            }
        }

        // 调整因增加空行后,单元格线型发生变化
        // 主表行非空系统行
        if (parentOutputGrid.isNotBlankRow()) {
            // Runs after the heights are set, so the borders are patched on the final cell layout.
            subGridBorderHandler(parentOutputGrid, subDataGrid, rowType, outputRows);
        }
    }

    /**
     * For every output row of the given type, each non-null cell gets that row's index and then
     * has its bottom border filled in by adjustCellStyle.
     */
    public static void subGridBorderHandler(PWDataGrid parentOutputGrid,
                                            PWDataGrid subDataGrid, int rowType, List<AbstractPWDataGridRow> outputRows) {
        for (AbstractPWDataGridRow row : outputRows) {
            if (rowType == row.getRowType()) {
                int cellCount = row.getCellCount();
                for (int i = 0; i < cellCount; i++) {
                    AbstractPWGridCell cell = row.getCell(i);
                    if (cell != null) {
                        // The index must be set first because adjustCellStyle uses rowIndex to
                        // look up the design row.
                        cell.setRowIndex(row.getRowIndex());
                        adjustCellStyle(parentOutputGrid, subDataGrid, cell, i);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the paging flag queue holds any entry or the grid is a blank-row grid.
     * Otherwise the rows are cleared only if every non-added parent row is blank and every sub row
     * is blank. Clearing sets every parent row's height to 0 and every cell slot to null, after
     * that height has been returned to the budget.
     */
    public static void dealBlankRow(PWDataGrid parentOutputGrid, Set<AbstractPWGridRow> parentOutputRows,
                                    Set<AbstractPWGridRow> subOutputRows, Queue<String> pagingFlagQ) {
        // 主表行非系统行
        if (parentOutputGrid.isNotBlankRow()) {
            boolean shouldDeal = true;
            if (!pagingFlagQ.isEmpty()) {
                shouldDeal = false;
            }
            if (shouldDeal) {
                boolean parentAllBlank = true;
                boolean subAllBlank = true;
                for (AbstractPWGridRow temp : parentOutputRows) {
                    // Added rows are ignored when judging the parent side, so a set that holds
                    // only added rows counts as all blank.
                    if (!(temp.isAddRow()) && !temp.isBlankRow()) {
                        parentAllBlank = false;
                    }
                }
                for (AbstractPWGridRow temp : subOutputRows) {
                    if (!temp.isBlankRow()) {
                        subAllBlank = false;
                    }
                }
                if (parentAllBlank && subAllBlank) {
                    for (AbstractPWGridRow row : parentOutputRows) {
                        // The height is added to the budget before it is zeroed; reversing these
                        // two steps would add 0.
                        parentOutputGrid.getContext().setMaxHeightToAdjust(parentOutputGrid.getContext().getMaxHeightToAdjust() + row.getHeight());
                        row.setHeight(0);
                        int cellCount = row.getCellCount();
                        //主表行的所有单元格置为null
                        for (int j = 0; j < cellCount; j++) {
                            // The slots are nulled rather than removed, so the cell count and
                            // column positions stay the same.
                            row.setCell(j, null);
                        }
                    }
                }
            }
        }
    }

}
