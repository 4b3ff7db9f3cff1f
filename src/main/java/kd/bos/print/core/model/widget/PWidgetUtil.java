/*
 * Static helpers that inspect a page's children and grids for pagination. They answer whether a
 * barcode is a QR code, whether a page is empty or holds only header and footer widgets, and how
 * tall the header and footer are. Other helpers find the lowest widget or the footer, copy a
 * widget together with its computed output, and measure grid and statistic-row heights. Row type 3
 * is treated as a statistic row throughout. getWidgetHeight, used by findButtomWidget, writes each
 * grid's summed row height back into its rectangle.
 */
package kd.bos.print.core.model.widget;

import java.util.List;
import java.util.Map;

import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.MapField;
import kd.bos.print.core.model.designer.grid.MergeBlock;
import kd.bos.print.core.model.widget.barcode.PWBarcode;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.MergeType;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.utils.PTuple;

public class PWidgetUtil {
    /**
     * True only for a PWBarcode whose output value is a MapField whose map holds "QR_CODE" under
     * "barcodeType"; every other case falls through to false.
     */
    public static boolean isQRCode(IPrintWidget widget) {
        if (!(widget instanceof PWBarcode)) {
            return false;
        }
        PWBarcode pwBarcode = (PWBarcode) widget;
        Field outputValue = pwBarcode.getOutputValue();
        if (outputValue instanceof MapField) {
            MapField mapField = (MapField) outputValue;
            // Expects the map field's value to be a Map; the type is read as a String from it.
            Map value = (Map) mapField.getValue();
            String type = (String) value.get("barcodeType");
            if ("QR_CODE".equals(type)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A page counts as empty when its children list is null or has no elements.
     */
    public static boolean isEmptyPage(PWPage pwPage) {
        List<AbstractPrintWidget> children = pwPage.getChildren();
        if (children == null || children.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * An empty page returns false; otherwise the result is true only if every child is a PWFooter,
     * which covers both header and footer widgets.
     */
    public static boolean isOnlyHeadFooterPage(PWPage pwPage) {
        List<AbstractPrintWidget> children = pwPage.getChildren();
        if (children == null || children.isEmpty()) {
            return false;
        }
        boolean flag = true;
        for (AbstractPrintWidget widget : children) {
            if (!(widget instanceof PWFooter)) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Returns a PTuple of (header height, footer height), both starting at 0. A null page gives
     * (0, 0). Among PWFooter children, type "Header" sets the header height and any other type
     * sets the footer height. Later children overwrite earlier ones, so a Header of height 40 and
     * a Footer of height 30 give (40, 30).
     */
    public static PTuple getHeaderFooterHeight(PWPage pwPage) {
        int headerHeight = 0, footerHeight = 0;
        if (pwPage == null) {
            return new PTuple<Integer, Integer>(headerHeight, footerHeight);
        }
        List<AbstractPrintWidget> children = pwPage.getChildren();
        if (!CollectionUtils.isEmpty(children)) {
            for (AbstractPrintWidget widget : children) {
                if (!(widget instanceof PWFooter)) {
                    continue;
                }
                if ("Header".equals(widget.getType())) {
                    headerHeight = widget.getRectangle().height;
                } else {
                    footerHeight = widget.getRectangle().height;
                }
            }
        }
        return new PTuple<Integer, Integer>(headerHeight, footerHeight);
    }

    /**
     * Picks the child whose bottom edge, y plus height, is largest, keeping the earlier widget on
     * ties. For A at y=10 with h=50 (bottom 60) and B at y=20 with h=30 (bottom 50), A is
     * returned. An empty list gives null.
     */
    public static AbstractPrintWidget findButtomWidget(PWPage pwPage) {
        List<AbstractPrintWidget> children = pwPage.getChildren();
        AbstractPrintWidget targetWidget = null;
        for (AbstractPrintWidget widget : children) {
            if (targetWidget == null) {
                targetWidget = widget;
            } else {
                int curY2 = widget.getRectangle().y + getWidgetHeight(widget);
                int tarY2 = targetWidget.getRectangle().y + getWidgetHeight(targetWidget);
                if (tarY2 < curY2) {
                    targetWidget = widget;
                }
            }
        }
        return targetWidget;
    }

    /**
     * 获取控件高度
     */
    private static int getWidgetHeight(AbstractPrintWidget widget) {
        if (widget instanceof AbstractPWGrid) {
            AbstractPWGrid pwGrid = (AbstractPWGrid) widget;
            List<AbstractPWGridRow> outputRows = pwGrid.getOutputRows();
            int rowHeight = 0;
            for (AbstractPWGridRow row : outputRows) {
                rowHeight += row.getHeight();
            }
            pwGrid.getRectangle().height = rowHeight;
            return rowHeight;
        } else {
            return widget.getRectangle().height;
        }
    }

    /**
     * Returns the first PWFooter child of type "Footer", or null when none exists; a "Header"
     * widget is skipped.
     */
    public static AbstractPrintWidget findFooterPage(PWPage pwPage) {
        List<AbstractPrintWidget> children = pwPage.getChildren();
        AbstractPrintWidget targetWidget = null;
        for (AbstractPrintWidget widget : children) {
            if (widget instanceof PWFooter) {
                if ("Footer".equals(widget.getType())) {
                    targetWidget = widget;
                    break;
                }
            } else {
                continue;
            }
        }
        return targetWidget;
    }

    /**
     * 带有计算出来的值的控件copy（排除后编辑计算结果）
     * <p>
     * 这中控件copy基本都是作为footer、header
     *
     * @param srcWidget 原元素
     * @return 复制的元素
     */
    public static AbstractPrintWidget widgetCopyWithOutputValue(AbstractPrintWidget srcWidget) {
        // A null source yields null.
        if (srcWidget == null) {
            return null;
        }
        // 父级copy
        AbstractPrintWidget copy = (AbstractPrintWidget) srcWidget.copy();
        // 设置输出/输出字段
        copy.setOutputValue(srcWidget.getOutputValue());

        if (srcWidget instanceof AbstractPrintWidgetText && copy instanceof AbstractPrintWidgetText) {
            ((AbstractPrintWidgetText) copy).setOutputText(((AbstractPrintWidgetText) srcWidget).getOutputText());
        } else // grid
            if (srcWidget instanceof AbstractPWGrid) {
                List outputRows = ((AbstractPWGrid) srcWidget).getOutputRows();
                for (Object outputRow : outputRows) {
                    ((AbstractPWGrid)copy).outputRow((AbstractPWGridRow) outputRow);
                }
            }
        return copy;
    }

    /**
     * Sums the output row heights the same way getWidgetHeight does, but leaves the grid's
     * rectangle untouched.
     */
    public static int getGridHeight(PWDataGrid dataGrid) {
        int height = 0;
        for (AbstractPWDataGridRow outputRow : dataGrid.getOutputRows()) {
            height += outputRow.getHeight();
        }
        return height;
    }

    /**
     * Returns true when no non-null cell is vertically merged, or when every non-null cell's merge
     * block has the same top and bottom as the block of cell 0. For three cells all merged over
     * rows 2 to 4 the counts are 3, 3 and 3, so the result is true. If one of the three is
     * unmerged, the vertical count is 2, the second pass is skipped, and the result is false. A
     * row of only null cells returns true.
     */
    public static boolean isWholePagination(AbstractPWGridRow row) {
        MergeBlock firstBlock = null;
        int verticalCellCount = 0;
        int realCellCount = 0;
        for (int i = 0; i < row.getCellCount(); i++) {
            AbstractPWGridCell c = row.getCell(i);
            if (c != null) {

                realCellCount++;

                MergeBlock mergeBlock = null;
                if (c.getMergeType() != MergeType.None && (mergeBlock = c.getMergeBlock()) != null) {
                    if (mergeBlock.isVerticalMerge()) {
                        verticalCellCount++;
                    }
                }

                // firstBlock is taken only from index 0, so a null cell 0 leaves it null and the
                // matching pass below never runs.
                if (i == 0) {
                    // find the first mergeBlock
                    firstBlock = mergeBlock;
                }
            }
        }
        int sameMergeCount = 0;
        // The second pass runs only if every non-null cell is vertically merged. It then counts
        // cells whose block has the same top and bottom as the first block, ignoring merge type.
        if (verticalCellCount == realCellCount && firstBlock != null)
            // 所有单元格都是垂直合并
            for (int i = 0; i < row.getCellCount(); i++) {
                AbstractPWGridCell cell = row.getCell(i);
                if (cell != null) {
                    MergeBlock mergeBlock = null;
                    if ((mergeBlock = cell.getMergeBlock()) != null) {
                        if (firstBlock.getTop() == mergeBlock.getTop()
                                && firstBlock.getBottom() == mergeBlock.getBottom())
                            // 垂直合并位置相同
                            sameMergeCount++;
                    }
                }
            }

        return sameMergeCount == realCellCount || verticalCellCount <= 0;
    }

    /**
     * Grids that have sub-grids, and grids that are sub-grids, always return false. Otherwise the
     * result is true if the grid-level flag is set or any type-3 row displays on every page.
     */
    public static boolean hasStatRowEveryPage(PWDataGrid outputGrid) {
        if (outputGrid.getSubDataGrids() != null && !outputGrid.getSubDataGrids().isEmpty()) {
            return false;
        }
        if (outputGrid.isSubGrid()) {
            return false;
        }

        if (outputGrid.isStatRowEveryPage()) {
            return true;
        }
        int rowCount = outputGrid.getRowsCount();
        for (int index = 0; index < rowCount; index++) {
            AbstractPWDataGridRow row = outputGrid.getRow(index);
            // 有一个统计行设置了每页显示
            if (row.getRowType() == 3 && row.isDisplayEveryPage()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires both the every-page statistic row condition above and the grid's
     * title-row-every-page flag.
     */
    public static boolean hasTitleRowStatRowEveryPage(PWDataGrid outputGrid) {
        return hasStatRowEveryPage(outputGrid) && outputGrid.isTitleRowEveryPage();
    }

    /**
     * 非每页显示统计行的高度
     */
    public static int noPageSumStatRowsHeight(PWDataGrid outputGrid) {
        // 设置了每页显示不算
        if (outputGrid == null || outputGrid.getRowsCount() == 0) {
            // a grid has no rows
            return 0;
        }
        int statRowHeight = 0;
        for (int i = 0; i < outputGrid.getRowsCount(); i++) {
            AbstractPWDataGridRow row = outputGrid.getRow(i);
            // 3 为统计行
            if (row != null && row.getRowType() == 3 && !row.isDisplayEveryPage()) {
                statRowHeight += row.getHeight();
            }
        }
        return statRowHeight;
    }
}
