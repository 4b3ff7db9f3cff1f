/*
 * Combines consecutive pages onto a single sheet while they fit, to save paper. One open sheet is
 * held in ecomizePaper together with startY, the sheet y where the last merged band begins. Each
 * new page is first tried to the right of the band's content, then below everything, and if
 * neither fits the open sheet is numbered and queued on the render captain and the page starts a
 * new sheet. endProcess must be called after the last page to queue the sheet still open.
 */
package kd.bos.print.core.execute.compute;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.DelayVarProvider;
import kd.bos.print.core.execute.render.RenderCaptain;
import kd.bos.print.core.execute.render.painter.APaperPainter;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;
import kd.bos.print.core.model.widget.PWFooter;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.model.widget.PWidgetUtil;
import kd.bos.print.core.model.widget.PrintAtPage;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.unitest.PrintUntiTestPluginProxy;

import org.apache.commons.lang3.StringUtils;

/**
 * <li>节约纸张步骤
 * <li>1.将第一个并入的单据作为起始单据
 * <li>2.遍历后续的单据。从起始单据的顶部开始累加已占用的页面高度（包括最后一张页面的Footer、Header）
 * <li>3.尝试先右移（X2>xX2）后下移（Y2 >yY2）,存在则并入
 * <li>4.以上都不满足，则当前页保存，继续执行1~3。
 */
public class EcomizePaperProcess extends PaperProcess {

    /**
     * Holds the open sheet's painter, null between sheets, and its startY.
     */
    private EcomizePaper ecomizePaper = new EcomizePaper();
    /**
     * Number of sheets queued so far; used as the page number written into each sheet.
     */
    private int pageNum;
    private boolean isVerEconomizePaperValue;
    private boolean isHorEconomizePaperValue;

    /**
     * Leaves both merge flags false, so every page after the first fails both checks and each
     * sheet holds one page.
     */
    public EcomizePaperProcess() {
    }

    public EcomizePaperProcess(boolean isHorEconomizePaperValue, boolean isVerEconomizePaperValue) {
        this.isHorEconomizePaperValue = isHorEconomizePaperValue;
        this.isVerEconomizePaperValue = isVerEconomizePaperValue;
    }

    @Override
    public void addPage(RenderCaptain renderCaptain, PWPage pwPage, PaintPaperInfo paperInfo) throws InterruptedException {
        // Pages without widgets are dropped: neither merged nor rendered.
        if (pwPage.getChildren() == null || pwPage.getChildren().isEmpty()) {
            return;
        }
        //判断初始页是否存在
        if (ecomizePaper.getPaperPainter() == null) {
            // The first page of a sheet becomes its base; startY starts at its header height so
            // that the later content-area checks skip widgets placed above that y.
            @SuppressWarnings("rawtypes")
            APaperPainter lastPaperPainter = createPaperPainter(renderCaptain, paperInfo);
            lastPaperPainter.addPaintObj(pwPage);
            ecomizePaper.setPaperPainter(lastPaperPainter);
            React curReact = new React(0, 0, 0, 0);
            FooterInfo footerInfo = injectReactAndGetHeaderFooterInfo(pwPage, curReact, 0);
            ecomizePaper.setStartY(footerInfo.getHeaderHeight());
            return;
        }
        //2，当前页内容占用区域
        React curReact = new React(0, 0, 0, 0);
        // curReact gets the new page's extent: x2 is the rightmost edge of its non-header and
        // non-footer widgets, and y2 is its lowest bottom with Footer widgets left out.
        FooterInfo footerInfo = injectReactAndGetHeaderFooterInfo(pwPage, curReact, 0);
        //3，初始页已占用区域
        React prevReact = ecomizePaper.getContentArea();

        //纸张大小
        final Rectangle pageRectangle = ecomizePaper.getPageRectangle();

//			第一步：检查能否右移。
        if (isHorEconomizePaperValue &&
                (pageRectangle.width - prevReact.getX2()) >= curReact.getX2() &&
                (pageRectangle.height - ecomizePaper.getStartY()) >= (curReact.getY2() - footerInfo.getHeaderHeight())
        ) {
            addPage2LastPage(pwPage, prevReact.getX2(), ecomizePaper.startY, 0);
            return;
        }
//			第2步：能否向下移动，可以则合并。
        if (isVerEconomizePaperValue &&
                (pageRectangle.height - prevReact.getY2() - prevReact.getFooterInfo().getFooterHeight()) >= curReact.getY2()
                && pageRectangle.width >= curReact.getX2()
        ) {
            // The new page's header band is cut by shifting up by headerHeight, e.g. header 30 and
            // content bottom 500 puts a widget at y 40 onto y 510.
            addPage2LastPage(pwPage, 0, prevReact.getY2(), footerInfo.getHeaderHeight());
            // Marks where the merged page's y 0 now lies (500 - 30 = 470 in that example), so
            // later right-moves measure only this band.
            ecomizePaper.startY = prevReact.getY2() - footerInfo.getHeaderHeight();
            return;
        }
        //不能并入，保存当前页，重置页面
        addPageToConsume(renderCaptain, ecomizePaper.getPaperPainter());
        reset();
        addPage(renderCaptain, pwPage, paperInfo);
    }

    private void addPageToConsume(RenderCaptain renderCaptain, APaperPainter<PWPage> paperPainter) throws InterruptedException {
        // Incremented before filling, so the first sheet is numbered 1.
        ++pageNum;
        PWPage paintObj = paperPainter.getPaintObj();
        fillPageNum(paintObj.getChildren(), pageNum);
        PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
        if (pluginProxy != null) {
            pluginProxy.fireUnitestPlugin(PrintUntiTestPluginProxy.Method.BeforeDrawPage, paperPainter);
        }

        renderCaptain.put(paperPainter);
    }

    /**
     * 节约纸张的处理 最后调用
     */
    @Override
    public void endProcess(RenderCaptain renderCaptain) throws InterruptedException {
        // Clearing the painter makes a repeated call do nothing.
        APaperPainter<PWPage> paperPainter = ecomizePaper.getPaperPainter();
        if (paperPainter != null) {
            addPageToConsume(renderCaptain, paperPainter);
            ecomizePaper.setPaperPainter(null);
        }
    }

    /**
     * A page-number widget is a PWText bound to the System datasource whose bind field calls
     * getPageNumber().
     */
    private static boolean isPageNumWidget(IPrintWidget widget) {
        if (!(widget instanceof PWText)) {
            return false;
        }
        PWText pwText = (PWText) widget;
        String datasource = pwText.getDatasource();
        String bindField = pwText.getBindField();
        if (StringUtil.equals(datasource, "$DsKey=[System]")
                && StringUtils.isNotBlank(bindField)) {
            if (bindField.contains("getPageNumber()")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the widget tree recursively, into container children and into every cell of each grid
     * output row, replacing the page-number placeholder with the sheet number.
     */
    private static void fillPageNum(List<IPrintWidget> list, int pageNum) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Iterator<IPrintWidget> iterator = list.iterator();
        while (iterator.hasNext()) {
            IPrintWidget child = iterator.next();
            if (isPageNumWidget(child)) {
                PWText pwText = (PWText) child;
                // Blank output text is left as is; only the placeholder sign is replaced, other
                // text stays.
                if (StringUtils.isNotBlank(pwText.getOutputText())) {
                    pwText.setOutputText(pwText.getOutputText().replace(DelayVarProvider.makeVarSign("pageNumber"), String.valueOf(pageNum)));
                }
                continue;
            }

            if (child instanceof IPrintWidgetContainer) {
                IPrintWidgetContainer container = (IPrintWidgetContainer) child;

                List<IPrintWidget> children = container.getChildren();
                fillPageNum(children, pageNum);
                continue;
            }
            if (child instanceof AbstractPWGrid) {
                AbstractPWGrid layoutGrid = (AbstractPWGrid) child;
                List outputRows = layoutGrid.getOutputRows();
                int columnCount = layoutGrid.getColumnCount();
                for (int i = 0; i < outputRows.size(); i++) {
                    AbstractPWGridRow row = (AbstractPWGridRow) outputRows.get(i);
                    for (int j = 0; j < columnCount; j++) {
                        AbstractPWGridCell cell = row.getCell(j);
                        if (cell != null) {
                            if (isPageNumWidget(cell)) {
                                PWText pwText = (PWText) cell;
                                if (StringUtils.isNotBlank(cell.getOutputText())) {
                                    pwText.setOutputText(cell.getOutputText().replace(DelayVarProvider.makeVarSign("pageNumber"), String.valueOf(pageNum)));
                                }
                            } else {
                                // Cells that are not page-number text may hold nested widgets,
                                // which are searched too.
                                List<IPrintWidget> children = cell.getChildren();
                                fillPageNum(children, pageNum);
                            }
                        }
                    }
                }
            }
        }
    }

    private void reset() {
        ecomizePaper.setPaperPainter(null);
        ecomizePaper.setStartY(0);
    }


    /**
     * Moves curPage's widgets onto the open sheet by xScare and yScare after removing headerY.
     * Footers are skipped so only the base page's footer stays on the sheet.
     */
    private void addPage2LastPage(PWPage curPage, int xScare, int yScare, int headerY) {
        List<AbstractPrintWidget> children = curPage.getChildren();
        for (AbstractPrintWidget widget : children) {
            if (widget instanceof PWFooter) {
                continue;
            }
            if (widget.getPrintAtPage() == PrintAtPage.All) {
                // Widgets printed on every page are replaced by a copy with its output value, and
                // the copy is the one moved and added.
                widget = PWidgetUtil.widgetCopyWithOutputValue(widget);
            }
            Rectangle widgetRectangle = widget.getRectangle();
            widgetRectangle.x += xScare;
            widgetRectangle.y = widgetRectangle.y - headerY + yScare;
            ecomizePaper.addChild(widget);
        }
    }


    /**
     * Computes the bottom-right extent of widgets whose top is at or below startY into react and
     * returns the header and footer heights found. Footer-type widgets add only their height;
     * other PWFooter widgets count toward maxY but not maxX. A missing header or footer leaves its
     * height 0, and if there are several the last one read is kept.
     */
    private static FooterInfo injectReactAndGetHeaderFooterInfo(PWPage pwPage, React react, int startY) {
        int maxX = 0;
        int maxY = 0;
        List<AbstractPrintWidget> children = pwPage.getChildren();
        FooterInfo footerInfo = new FooterInfo();
        for (AbstractPrintWidget widget : children) {
            Rectangle rectangle = widget.getRectangle();
            if (rectangle.y < startY) {
                continue;
            }
            if (widget instanceof PWFooter) {
                if ("Footer".equals(widget.getType())) {
                    footerInfo.setFooterHeight(rectangle.height);
                    continue;
                } else if ("Header".equals(widget.getType())) {
                    footerInfo.setHeaderHeight(rectangle.height);
                }
            }
            int x = rectangle.x + rectangle.width;
            int y = getRY2(widget);
            if (maxX < x && !(widget instanceof PWFooter)) {
                maxX = x;
            }
            if (maxY < y) {
                maxY = y;
            }
        }
        react.x1 = 0;
        react.x2 = maxX;
        react.y1 = 0;
        react.y2 = maxY;
        return footerInfo;
    }

    /**
     * Grids end at their top plus their output row heights, e.g. y 100 with rows 20 and 30 ends at
     * 150; other widgets end at their rectangle bottom.
     */
    private static int getRY2(AbstractPrintWidget widget) {
        Rectangle rectangle = widget.getRectangle();
        if (!(widget instanceof AbstractPWGrid)) {
            return rectangle.y + rectangle.height;
        }
        AbstractPWGrid pwGrid = (AbstractPWGrid) widget;
        List<AbstractPWGridRow> outputRows = pwGrid.getOutputRows();
        int y2 = rectangle.y;
        for (AbstractPWGridRow row : outputRows) {
            y2 += row.getHeight();
        }
        return y2;
    }

    /**
     * The sheet under construction; every method except the startY accessors needs a painter to be
     * set.
     */
    private static class EcomizePaper {

        private APaperPainter<PWPage> paperPainter;
        private int startY;

        public APaperPainter getPaperPainter() {
            return this.paperPainter;
        }

        public void setPaperPainter(APaperPainter<PWPage> paperPainter) {
            this.paperPainter = paperPainter;
        }

        @SuppressWarnings("unchecked")
        public void addChild(AbstractPrintWidget widget) {
            PWPage paintObj = this.paperPainter.getPaintObj();
            paintObj.getChildren().add(widget);
        }

        /**
         * The sheet's size is the base page's rectangle.
         */
        public Rectangle getPageRectangle() {
            PWPage paintObj = this.paperPainter.getPaintObj();
            Rectangle rectangle = paintObj.getRectangle();
            return rectangle;
        }

        public React getContentArea() {
            PWPage paintObj = this.paperPainter.getPaintObj();
            React react = new React(0, 0, 0, 0);
            FooterInfo footerInfo = injectReactAndGetHeaderFooterInfo(paintObj, react, this.startY);
            // y1 is set only after the scan, which itself always writes 0 to y1.
            react.setY1(this.startY);
            react.setFooterInfo(footerInfo);
            return react;
        }

        public int getStartY() {
            return this.startY;
        }

        public void setStartY(int startY) {
            this.startY = startY;
        }

    }

    /**
     * Occupied area by corner coordinates; the constructor takes x1, x2, y1, y2 in that order.
     */
    private static class React {
        private int x1;
        private int y1;
        private int x2;
        private int y2;
        /**
         * 页眉页尾信息
         */
        private FooterInfo footerInfo = new FooterInfo();

        public React(int x1, int x2, int y1, int y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }

        public int getX1() {
            return this.x1;
        }

        public void setX1(int x1) {
            this.x1 = x1;
        }

        public int getY1() {
            return this.y1;
        }

        public void setY1(int y1) {
            this.y1 = y1;
        }

        public int getX2() {
            return this.x2;
        }

        public void setX2(int x2) {
            this.x2 = x2;
        }

        public int getY2() {
            return this.y2;
        }

        public void setY2(int y2) {
            this.y2 = y2;
        }

        public FooterInfo getFooterInfo() {
            return this.footerInfo;
        }

        public void setFooterInfo(FooterInfo footerInfo) {
            this.footerInfo = footerInfo;
        }

    }

    private static class FooterInfo {
        /**
         * 页眉高度
         */
        private int headerHeight;
        /**
         * 页尾高度
         */
        private int footerHeight;

        public int getHeaderHeight() {
            return this.headerHeight;
        }

        public void setHeaderHeight(int headerHeight) {
            this.headerHeight = headerHeight;
        }

        public int getFooterHeight() {
            return this.footerHeight;
        }

        public void setFooterHeight(int footerHeight) {
            this.footerHeight = footerHeight;
        }

    }
    /**
     * Count of sheets queued so far, including the one queued by endProcess.
     */
    public int getPageNum() {
        return pageNum;
    }
}
