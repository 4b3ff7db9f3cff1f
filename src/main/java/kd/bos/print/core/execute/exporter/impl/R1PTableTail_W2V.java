/*
 * Exports a table-tail container as a Canvas painter and then moves its children to page
 * coordinates. After the base container export, exporting gives updateChildLocationByFunction a
 * function that takes a child w and returns the offset of the widget with the same id under this
 * container. getPoint finds that offset with a depth-first search through the child widgets and
 * into the cells of grids. It adds up the container origin, each grid's origin, and the widths of
 * earlier columns and heights of earlier rows.
 */
package kd.bos.print.core.execute.exporter.impl;

import java.awt.Point;
import java.util.List;

import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.model.ui.component.Canvas;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;

/**
 * 表尾节点导出类
 */
public class R1PTableTail_W2V extends ContainerNode_W2V {

    @Override
    protected IPainter createViewt(IPrintWidget node) {
        return new Canvas();
    }

    @Override
    protected void exportSpecial(IPrintWidget widget, IPainter view) {
        super.exportSpecial(widget, view);
    }

    @Override
    public IPainter exporting() {
        IPainter painter = super.exporting();

        updateChildLocationByFunction(painter, w -> {
            IPrintWidget node = getNode();
            if (node instanceof IPrintWidgetContainer) {
                IPrintWidgetContainer container = (IPrintWidgetContainer) node;
                // The search starts at the container's own x and y, so a direct child of the
                // container gets exactly that origin.
                Point point = getPoint(container.getChildren(), w.getId(), container.getRectangle().x, container.getRectangle().y);

                return point;
            }
            // If the node is not a container, every child gets the offset (0, 0).
            return new Point(0,0);
        });

        return painter;
    }

    /**
     * 获取表尾Control在整个页面中的坐标
     */
    public Point getPoint(List<IPrintWidget> widgets, String id, int addX, int addY) {
        // A null list gives null, which the function above passes on as the child's point.
        if (widgets == null) {
            return null;
        }
        for (IPrintWidget child : widgets) {
            if (id.equals(child.getId())) {
                // A match returns the offset added up so far, not the child's own rectangle
                // position.
                return new Point(addX, addY);
            } else {
                // Only grids are searched further; any other widget that does not match is
                // skipped.
                if (child instanceof AbstractPWGrid) {
                    AbstractPWGrid grid = (AbstractPWGrid) child;

                    List<AbstractPWGridRow> outputRows = grid.getOutputRows();
                    if (!CollectionUtils.isEmpty(outputRows)) {
                        int preRowHeight = 0;
                        for (AbstractPWGridRow row : outputRows) {
                            int preCellsWidth = 0;
                            // Example: with columns 100 and 80 wide and a first row 30 high, a
                            // match in row 2, column 2 returns (addX + grid x + 100, addY + grid y
                            // + 30).
                            for (int i = 0; i < row.getCellCount(); i++) {
                                AbstractPWGridCell cell = row.getCell(i);
                                // An empty cell still moves the column offset by its column width.
                                if (cell == null) {
                                    preCellsWidth += grid.getColumn(i).getWidth();
                                } else {
                                    Point point = getPoint(cell.getChildren(), id, addX + grid.getRectangle().x + preCellsWidth, addY + grid.getRectangle().y + preRowHeight);
                                    if (point != null) {
                                        return point;
                                    } else {
                                        preCellsWidth += grid.getColumn(i).getWidth();
                                    }
                                }
                            }
                            // A row's height is added only after all its cells have been searched.
                            preRowHeight += row.getHeight();
                        }
                    }
                }
            }
        }
        return null;
    }
}
