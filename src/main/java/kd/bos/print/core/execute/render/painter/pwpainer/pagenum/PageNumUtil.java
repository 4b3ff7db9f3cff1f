/*
 * Finds page-total text widgets: text objects, cells or PWText bound to the System datasource with
 * a field containing getPageTotal(). It works on design-time element trees and on runtime print
 * widget trees, descending through containers, grid cells and table tails. On the design side,
 * modifyDesignTotalWidgetId prefixes each match's id with the number of its runtime model. On the
 * runtime side, recoreTotalWidget hands each match to a consumer, and removeTotalPageWidget pulls
 * matches out of a rendered page as PageNumItem records holding an absolute position and a 1-based
 * page number.
 */
package kd.bos.print.core.execute.render.painter.pwpainer.pagenum;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.execute.RuntimeModel;
import kd.bos.print.core.model.IBindFieldSupport;
import kd.bos.print.core.model.designer.IR1Page;
import kd.bos.print.core.model.designer.TextObject;
import kd.bos.print.core.model.designer.common.IContainer;
import kd.bos.print.core.model.designer.common.IElement;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.model.designer.grid.AbstractCell;
import kd.bos.print.core.model.designer.grid.AbstractGrid;
import kd.bos.print.core.model.designer.grid.AbstractRow;
import kd.bos.print.core.model.designer.grid.tabletail.ITableTailModel;
import kd.bos.print.core.model.designer.grid.tabletail.TableTail;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.tabletail.ITableTailSupport;
import kd.bos.print.core.model.widget.grid.tabletail.PWTableTail;

import org.apache.commons.lang3.StringUtils;

public class PageNumUtil {

    /**
     * Only TextObject and AbstractCell are tested; any other element is rejected at once. A match
     * needs the datasource to equal "$DsKey=[System]" exactly and a non-blank bind field that
     * contains "getPageTotal()" anywhere, so a longer expression around that call also matches.
     */
    private static boolean isTotalTextObj(IElement widget) {
        IBindFieldSupport pwText = null;
        if (widget instanceof TextObject || widget instanceof AbstractCell) {
            pwText = (IBindFieldSupport) widget;
        } else {
            return false;
        }
        String datasource = pwText.getDatasource();
        String bindField = pwText.getBindField();
        if (StringUtil.equals(datasource, "$DsKey=[System]") &&
                StringUtils.isNotBlank(bindField) && bindField.contains("getPageTotal()")) {
            return true;
        }
        return false;
    }

    /**
     * A page-total widget counts only while its output text is non-blank.
     * removeGridTotalPageWidget clears a cell's output text after collecting it, so later checks
     * on that cell return false.
     */
    private static boolean totalWidgetNeedToDraw(IPrintWidget widget) {
        if (!isTotalWidget(widget)) {
            return false;
        }
        PWText pwText = (PWText) widget;
        if (StringUtils.isNotBlank(pwText.getOutputText())) {
            return true;
        }
        return false;
    }

    /**
     * Same test as isTotalTextObj but on runtime widgets, and only PWText instances can pass.
     */
    public static boolean isTotalWidget(IPrintWidget widget) {
        if (!(widget instanceof PWText)) {
            return false;
        }
        PWText pwText = (PWText) widget;
        String datasource = pwText.getDatasource();
        String bindField = pwText.getBindField();
        if (StringUtil.equals(datasource, "$DsKey=[System]") &&
                StringUtils.isNotBlank(bindField) && bindField.contains("getPageTotal()")) {
            return true;
        }
        return false;
    }

    /**
     * Models are numbered from 1 in list order, and that number is the prefix passed for each
     * model's pages. The recursive call sits before "|| flag" so that it still runs after a match
     * is found; with the operands swapped, short-circuiting would skip renaming in every later
     * model.
     */
    public static boolean hasTotalWidget(List<RuntimeModel> runModelList) {
        boolean flag = false;
        int i = 1;
        for (RuntimeModel runtimeModel : runModelList) {
            List<IR1Page> pages = runtimeModel.getReportModel().getPages();
            flag = modifyDesignTotalWidgetId(i, pages) || flag;
            i++;
        }
        return flag;
    }

    /**
     * The global ExecuteContext flags are checked first, so a context flag alone gives true
     * without reading any model. Otherwise the result is true if any model's R1PrintInfo has
     * horizontal or vertical paper economizing set. An empty list with both context flags off
     * gives false.
     */
    public static boolean hasEconomize(List<RuntimeModel> runtimeModels) {
        ExecuteContext executeContext = ExecuteContext.get();
        if (executeContext.isHorEconomizePaper() || executeContext.isVerEconomizePaper()) {
            return true;
        }
        for (RuntimeModel rm : runtimeModels) {
            R1PrintInfo r1PrintInfo = rm.getReportModel().getR1PrintInfo();
            if (r1PrintInfo.isVerEconomizePaper() || r1PrintInfo.isHorEconomizePaper()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param prefix
     * @param designPages
     * @return 是否包含总页数
     */
    public static <T extends IElement> boolean modifyDesignTotalWidgetId(int prefix
            , List<T> designPages) {
        // The id of every matching element found at any depth is rewritten. The return value only
        // reports whether at least one match was seen. A null or empty list returns false.
        boolean hasTotalWidget = false;
        if (designPages == null || designPages.isEmpty()) {
            return hasTotalWidget;
        }
        for (IElement reportObject : designPages) {
            // 可能有容器或者表格的嵌套，使用递归
            if (reportObject instanceof IContainer) {
                List children = ((IContainer) reportObject).getChildren();
                boolean tempFlag = modifyDesignTotalWidgetId(prefix, children);
                // This is a logical OR that keeps true once set; the recursive call always runs
                // first, so nested matches are renamed even when a match was already found.
                hasTotalWidget = hasTotalWidget ? hasTotalWidget : tempFlag;
                continue;
            }
            // Containers are handled before this test, so a container is only searched and never
            // matched itself.
            if (isTotalTextObj(reportObject)) {
                reportObject.setId(prefix + reportObject.getId());
                hasTotalWidget = true;
                continue;
            }
            if (reportObject instanceof AbstractGrid) {
                // 组件循环嵌套寻找总页数组件
                AbstractGrid layoutGrid = (AbstractGrid) reportObject;
                int rowsCount = layoutGrid.getRowsCount();
                int columnsCount = layoutGrid.getColumnsCount();
                // Every row and column index is visited and null cells are skipped. A cell with
                // children is searched only through its children, and its own binding is ignored;
                // a childless cell is tested directly.
                for (int i = 0; i < rowsCount; i++) {
                    AbstractRow row = layoutGrid.getRow(i);
                    for (int j = 0; j < columnsCount; j++) {
                        AbstractCell cell = row.getCell(j);
                        if(cell!=null){
                            List children = cell.getChildren();
                            if (children != null && children.size() > 0) {
                                boolean tempFlag = modifyDesignTotalWidgetId(prefix, children);
                                hasTotalWidget = hasTotalWidget ? hasTotalWidget : tempFlag;
                            } else if (isTotalTextObj(cell)) {
                                cell.setId(prefix + cell.getId());
                                hasTotalWidget = true;
                            }
                        }
                    }
                }
                // Table tails are searched only for grids that implement ITableTailModel, and only
                // after all their cells have been visited.
                if (reportObject instanceof ITableTailModel) {
                    TableTail tableTail = ((ITableTailModel) reportObject).getTableTail();
                    if (tableTail != null) {
                        List<IReportObject> children = tableTail.getChildren();
                        boolean tempFlag = modifyDesignTotalWidgetId(prefix, children);
                        hasTotalWidget = hasTotalWidget ? hasTotalWidget : tempFlag;
                    }
                }
            }
        }
        return hasTotalWidget;
    }

    public static <T extends IPrintWidget> void recoreTotalWidget(List<T> widgets
            , int marginLeft, int marginTop, int pageWidth, int pageHeight
            , Map<String, PageNumWidget> totalWidgetMap) {
        // Each match is stored under its id together with the page margins and size. A later match
        // with the same id replaces the earlier entry.
        Consumer<PWText> consumer = (pwText) -> {
            totalWidgetMap.put(pwText.getId(), new PageNumWidget(pwText, marginLeft, marginTop, pageWidth, pageHeight));
        };
        recoreTotalWidget(widgets, consumer);
    }

    /**
     * Same traversal shape as modifyDesignTotalWidgetId, but on runtime widgets, and matches are
     * passed to the consumer instead of being renamed. A null or empty list does nothing.
     */
    public static <T extends IPrintWidget> void recoreTotalWidget(List<T> widgets, Consumer<PWText> consumer) {
        if (widgets == null || widgets.isEmpty()) {
            return;
        }
        for (IPrintWidget widget : widgets) {
            // 可能有容器或者表格的嵌套，使用递归
            if (widget instanceof IPrintWidgetContainer) {
                IPrintWidgetContainer container = (IPrintWidgetContainer) widget;
                List<IPrintWidget> children = container.getChildren();
                recoreTotalWidget(children, consumer);
                continue;
            }
            if (PageNumUtil.isTotalWidget(widget)) {
                PWText target = (PWText) widget;
                consumer.accept(target);
                continue;
            }
            if (widget instanceof AbstractPWGrid) {
                // 组件循环嵌套寻找总页数组件
                AbstractPWGrid layoutGrid = (AbstractPWGrid) widget;
                int rowsCount = layoutGrid.getRowsCount();
                int columnsCount = layoutGrid.getColumnCount();
                for (int i = 0; i < rowsCount; i++) {
                    AbstractPWGridRow row = layoutGrid.getRow(i);
                    for (int j = 0; j < columnsCount; j++) {
                        AbstractPWGridCell cell = row.getCell(j);

                        if(cell!=null){
                            List<IPrintWidget> cellChildren = cell.getChildren();
                            // Only the direct children of a cell are tested here, with no
                            // recursion into them. This differs from the design-side walk, which
                            // recurses into cell children.
                            if (cellChildren != null && !cellChildren.isEmpty()) {

                                for (IPrintWidget cellChild : cellChildren) {
                                    if (PageNumUtil.isTotalWidget(cellChild)) {
                                        consumer.accept((PWText) cellChild);
                                    }
                                }
                            } else if (PageNumUtil.isTotalWidget(cell)) {
                                // A matching childless cell is turned into a standalone PWText
                                // sized to column j's width and the row's height. Only width and
                                // height are set, so the rectangle's x and y are those of the new
                                // text's rectangle, or 0 if a new Rectangle had to be made.
                                PWText pwText = cellCopy(cell
                                        , layoutGrid.getColumn(j).getWidth()
                                        , row.getHeight());
                                consumer.accept(pwText);
                            }
                        }

                    }
                }
                if (widget instanceof ITableTailSupport) {
                    PWTableTail tableTail = ((ITableTailSupport) widget).getTableTail();
                    if (tableTail != null) {
                        recoreTotalWidget(tableTail.getChildren(), consumer);
                    }
                }
            }
        }
    }

    /**
     * 单元格转用于绘制的text
     *
     * @param cell
     * @param width
     * @param height
     * @return
     */
    private static PWText cellCopy(AbstractPWGridCell cell, int width, int height) {
        // Only font size, font, font name and font colour are copied into a fresh style. Other
        // cell style attributes do not reach the copy.
        PWText copy = new PWText();
        copy.setId(cell.getId());
        Style cellStyle = cell.getStyle();
        StyleAttributes sa = Styles.getEmptySA();
        sa.setFontSize(cellStyle.getFontSizeF());
        sa.setFont(cellStyle.getFont());
        sa.setFontName(cellStyle.getFontName());
        sa.setFontColor(cellStyle.getFontColor());
        copy.setStyle(Styles.getStyle(sa));
        copy.setBindField(cell.getBindField());
        copy.setDatasource(cell.getDatasource());
        copy.setPrintable(cell.isPrintable());
        copy.setType("Text");

        // A freshly built PWText may have no rectangle yet, so one is created before the size is
        // set.
        Rectangle rectangle = copy.getRectangle();
        if (rectangle == null) {
            rectangle = new Rectangle();
        }
        rectangle.width = width;
        rectangle.height = height;
        copy.setRectangle(rectangle);
        return copy;
    }

    /**
     * The page's own child list is changed: matching top-level widgets and matching container
     * children are removed from it. Iterator.remove is used so removal during the loop does not
     * raise ConcurrentModificationException. Page numbers are getPageIndex() + 1, so index 0
     * becomes page 1.
     */
    public static List<PageNumItem> removeTotalPageWidget(PWPage pwPage) {
        List<PageNumItem> pageNumItems = new ArrayList<>();

        List<AbstractPrintWidget> pageChildren = pwPage.getChildren();
        Iterator<AbstractPrintWidget> iterator = pageChildren.iterator();
        while (iterator.hasNext()) {
            AbstractPrintWidget widget = iterator.next();

            if (PageNumUtil.totalWidgetNeedToDraw(widget)) {
                // Top-level widgets take their rectangle's x and y unchanged as the item position.
                pageNumItems.add(new PageNumItem(widget.getId(), widget.getRectangle().x, widget.getRectangle().y, widget.getPageIndex() + 1));
                iterator.remove();
                continue;
            }
            // 容器类的控件，总页数控件也有可能放在其中
            if (widget instanceof IPrintWidgetContainer) {
                IPrintWidgetContainer container = (IPrintWidgetContainer) widget;
                List<AbstractPrintWidget> children = container.getChildren();
                if (children != null && !children.isEmpty()) {
                    Iterator<AbstractPrintWidget> childrenIter = children.iterator();
                    while (childrenIter.hasNext()) {
                        AbstractPrintWidget child = childrenIter.next();
                        if (PageNumUtil.totalWidgetNeedToDraw(child)) {
                            // A container child's position is offset by the container's origin.
                            // For example, a container at (100, 50) with a child at (10, 5) gives
                            // an item at (110, 55). Only one level of container nesting is
                            // searched.
                            pageNumItems.add(new PageNumItem(child.getId()
                                    , container.getRectangle().x + child.getRectangle().x
                                    , container.getRectangle().y + child.getRectangle().y, child.getPageIndex() + 1));
                            childrenIter.remove();
                        } else if (child instanceof AbstractPWGrid) {
                            // Grids inside a container are searched with the container's origin as
                            // the extra offset, but the grid itself stays in the container.
                            removeGridTotalPageWidget(pageNumItems, (AbstractPWGrid) child,
                                    container.getRectangle().x,
                                    container.getRectangle().y);
                        }
                    }
                }
                continue;
            }

            if (widget instanceof AbstractPWGrid) {
                // Grids at page level get a zero offset. Their matching cells stay in place but
                // have their output text cleared.
                removeGridTotalPageWidget(pageNumItems, (AbstractPWGrid) widget);
                continue;
            }
        }

        return pageNumItems;
    }

    /**
     * Entry point for grids placed directly on the page, where no parent offset applies.
     */
    private static void removeGridTotalPageWidget(List<PageNumItem> pageNumItems, AbstractPWGrid widget) {
        removeGridTotalPageWidget(pageNumItems, widget, 0, 0);
    }

    /**
     * 去除表格中的总页数组件，并构建页码item
     *
     * @param pageNumItems
     * @param widget       grid的abstract
     * @param addX         和父组件相关的x
     * @param addY         和父组件相关的y
     */
    private static void removeGridTotalPageWidget(List<PageNumItem> pageNumItems, AbstractPWGrid widget
            , int addX, int addY) {
        // Walks the grid's output rows and builds each cell's origin as it goes: the grid origin
        // plus the widths of the earlier columns and the heights of the earlier rows. For example,
        // a grid at (20, 30) with column widths 40 and 60 and row height 15 puts row 1, column 1
        // at (60, 45), and addX and addY are then added.
        AbstractPWGrid layoutGrid = widget;
        List outputRows = layoutGrid.getOutputRows();
        int columnCount = layoutGrid.getColumnCount();
        int startY = layoutGrid.getRectangle().y;
        for (int i = 0; i < outputRows.size(); i++) {
            int startX = layoutGrid.getRectangle().x;
            AbstractPWGridRow row = (AbstractPWGridRow) outputRows.get(i);
            for (int j = 0; j < columnCount; j++) {
                AbstractPWGridCell cell = row.getCell(j);
                // A null cell still moves x forward by its column width, so later columns in the
                // row keep correct positions.
                if (cell == null) {
                    // 前面的跨列，改变x
                    startX += layoutGrid.getColumn(j).getWidth();
                    continue;
                }
                List<IPrintWidget> children = cell.getChildren();
                if (children != null && !children.isEmpty()) {
                    Iterator<IPrintWidget> childrenIter = children.iterator();
                    while (childrenIter.hasNext()) {
                        IPrintWidget child = childrenIter.next();
                        // Matching cell children are removed from the cell, and their own x and y
                        // are added to the cell origin.
                        if (PageNumUtil.totalWidgetNeedToDraw(child)) {
                            PWText target = (PWText) child;
                            pageNumItems.add(new PageNumItem(target.getId()
                                    , addX + startX + target.getRectangle().x
                                    , addY + startY + target.getRectangle().y, target.getPageIndex() + 1));
                            childrenIter.remove();
                        }
                    }
                } else if (PageNumUtil.totalWidgetNeedToDraw(cell)) {
                    // The copy's id and page index are used for the item; the cell's position is
                    // the computed cell origin. Blanking the output text also makes any later pass
                    // skip this cell.
                    PWText copy = (PWText) cell.copy();
                    //需要保留信息，但是在之后普通全局控件绘制的时候需要不绘制
                    cell.setOutputText("");
                    pageNumItems.add(new PageNumItem(copy.getId()
                            , addX + startX
                            , addY + startY, copy.getPageIndex() + 1));
                }
                // x moves forward after every non-null cell, whether or not it matched.
                startX += layoutGrid.getColumn(j).getWidth();
            }
            // y moves forward by the row's height once all its columns have been visited.
            startY += row.getHeight();
        }
    }

}
