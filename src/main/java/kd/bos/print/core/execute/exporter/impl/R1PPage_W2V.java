/*
 * Turns a page print widget into a tree of painters. Before the generic export runs, it takes the
 * long-page header and footer widgets out of the page's children. It then stacks a header canvas,
 * the page body and a footer canvas vertically inside a new outer Page. The page-specific step
 * adds an optional background image before exporting the children. That image uses one
 * left/top-aligned style, built lazily and cached per exporter instance.
 */
package kd.bos.print.core.execute.exporter.impl;

import java.awt.Point;
import java.util.Iterator;

import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.common.ImageUtil;
import kd.bos.print.core.execute.exporter.AR1PNode_W2V;
import kd.bos.print.core.model.ui.component.Canvas;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.ImageCell;
import kd.bos.print.core.model.ui.component.Page;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.model.widget.headfooter.PWHeadFooter;

public class R1PPage_W2V extends AR1PNode_W2V
{
		/**
		 * Cached background style, created on first use by getBackgroundSa.
		 */
		private StyleAttributes _backgroundSa;
	  

		public IPainter exporting()
    {
        PWPage widgetPage = (PWPage)getNode();
        PWHeadFooter widgetHeader = null;
        PWHeadFooter widgetFooter = null;
        // An explicit iterator lets it.remove() drop children during the loop without a
        // ConcurrentModificationException. The removal also keeps super.exporting from rendering
        // the header and footer inside the body, but it changes the widget's child list for good.
        Iterator it = widgetPage.getChildren().iterator();
        while (it.hasNext())
        {
            Object child = it.next();
            if ((child instanceof PWHeadFooter))
            {
                // If several children share one of these ids, the last one found is kept and all
                // of them are removed.
                if ("headerOfLongPageMode".equals(((PWHeadFooter)child).getId()))
                {
                    widgetHeader = (PWHeadFooter)child;
                    it.remove();
                }
                else if ("footerOfLongPageMode".equals(((PWHeadFooter)child).getId()))
                {
                    widgetFooter = (PWHeadFooter)child;
                    it.remove();
                }
            }
        }
        IPainter page = super.exporting();

        // Without a long-page header or footer, the plain page painter is returned unwrapped.
        if ((widgetHeader != null) || (widgetFooter != null))
        {
            Canvas header = new Canvas();
            if (widgetHeader != null)
            {
                header.setPainterSize(page.getWidth(), (float) KPrintUtil.lomToPrintPoint(widgetHeader.getRectangle().height));
                exportChildren(widgetHeader, header);
            }

            // When there is no footer, this canvas is still added to the outer page, but this
            // method gives it no size.
            Canvas footer = new Canvas();
            if (widgetFooter != null)
            {
                footer.setPainterSize(page.getWidth(), (float) KPrintUtil.lomToPrintPoint(widgetFooter.getRectangle().height));
                exportChildren(widgetFooter, footer);
            }

            IPainter bigPage = new Page();
            bigPage.addPainter(header);

            bigPage.addPainter(page);

            bigPage.addPainter(footer);

            // Layout example: a 40 high header and an 800 high body put the body at y=40 and the
            // footer at y=840. The outer height is then 840 plus the footer height.
            float y = 0.0F;

            header.setPainterLocation(0.0F, y);

            y += header.getHeight();
            page.setPainterLocation(0.0F, y);

            y += page.getHeight();
            footer.setPainterLocation(0.0F, y);

            double height =y + footer.getHeight();
            bigPage.setPainterSize(page.getWidth(), (float)height);

            return bigPage;
        }

        return page;
    }

    @Override
    protected IPainter createViewt(IPrintWidget node)
    {
        return new Page();
    }

    @Override
    protected void exportSpecial(IPrintWidget widget, IPainter view)
    {
        PWPage widgetPage = (PWPage)widget;
        Page printPage = (Page)view;

        byte[] background = widgetPage.getBackgroundPicture();
        if (background != null)
        {
            ImageCell imageCell = new ImageCell();
      
            imageCell.setImage(ImageUtil.makeImage(background));
            imageCell.setLayer(1);
            imageCell.setStyle(Styles.getStyle(getBackgroundSa()));

            Point offset = widgetPage.getBackgroundOffset();
            float x = (float) KPrintUtil.lomToPrintPoint(offset.x);
            float y = (float) KPrintUtil.lomToPrintPoint(offset.y);
            float width = printPage.getWidth();
            float height = printPage.getHeight();
            // The image runs from the offset to the page's bottom-right corner. A 600x800 page
            // with offset (50,20) gives bounds 550x780 at (50,20).
            imageCell.setPainterBounds(x, y, width - x, height - y);
            printPage.addPainter(imageCell);
        }
        // The background cell is added before any child painters.
        exportChildren(widgetPage, printPage);
    }

    private StyleAttributes getBackgroundSa()
    {
        if (this._backgroundSa == null)
        {
            // The default attributes are aligned left and top once, then reused for every
            // background image.
            this._backgroundSa = Styles.getDefaultSA();
            this._backgroundSa.setHorizontalAlign(Styles.HorizontalAlignment.LEFT);
            this._backgroundSa.setVerticalAlign(Styles.VerticalAlignment.TOP);
        }
        return this._backgroundSa;
    }
}
