/*
 * Resizes a page to its content before rendering when the print info marks the paper as dynamic.
 * It finds the page's lowest widget and its footer, moves the footer directly under that widget,
 * and sets the page and paper heights from the result. It then hands the page to the base process
 * with a copied paper info. When dynamic paper is off it returns without passing the page on.
 */
package kd.bos.print.core.execute.compute;

import java.awt.Rectangle;

import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.execute.render.RenderCaptain;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.model.widget.PWidgetUtil;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;

public class DynamicPaperProcess extends PaperProcess {
	
	@Override
	public void addPage(RenderCaptain renderCaptain, PWPage pwPage, PaintPaperInfo paperInfo)
			throws InterruptedException {
		R1PrintInfo r1PrintInfo = paperInfo.getR1PrintInfo();
		boolean dynamicPaper = r1PrintInfo.isDynamicPaper();
		if (!dynamicPaper) {
			return;
		}
		
		AbstractPrintWidget footerWidget = PWidgetUtil.findFooterPage(pwPage);
		
		AbstractPrintWidget buttomWidget = PWidgetUtil.findButtomWidget(pwPage);
		int buttomWidgetHeight = 0;
		if (buttomWidget != null) {
			buttomWidgetHeight = buttomWidget.getRectangle().height;
			if (buttomWidget instanceof AbstractPWGrid) {
				if ( ((AbstractPWGrid)buttomWidget).getOutputRows() != null) {
					// A grid's drawn height is the sum of its output row heights, not its design
					// rectangle height, since rows can grow when filled.
					buttomWidgetHeight = ((AbstractPWGrid)buttomWidget).getOutputRows().stream().mapToInt(m->((AbstractPWGridRow)m).getHeight()).sum();
				} 
			}
		}
		// With both present, the footer is pulled up to sit just under the bottom widget and then
		// counts as the bottom, e.g. bottom widget y 100 with rows 20+30 puts the footer at y 150.
		if (footerWidget != null && buttomWidget != null) {
			Rectangle rectangle = footerWidget.getRectangle();
			int maxY2 = buttomWidget.getRectangle().y + buttomWidgetHeight;
			rectangle.y = maxY2;
			buttomWidget = footerWidget;
			buttomWidgetHeight = footerWidget.getRectangle().height;
		}
		
		// The height is written to a copied paper info and a new R1PrintInfo built from the
		// original, which is what gets passed on below.
		PaintPaperInfo newPaintPaperInfo = paperInfo.copy();
		R1PrintInfo newR1PrintInfo = new R1PrintInfo(r1PrintInfo);
		newPaintPaperInfo.setR1PrintInfo(newR1PrintInfo);
		if (buttomWidget == null) {
			// With no bottom widget the page shrinks to its margins, e.g. margins 20 and 20 give
			// page height 40 and paper height 50.
			int pageHeight = newR1PrintInfo.getMarginTop() + newR1PrintInfo.getMarginBottom();
			pwPage.getRectangle().height = pageHeight;
			newR1PrintInfo.setPaperHeight(pageHeight + 10);
		} else {
			// For example, bottom y 150 with height 40 gives maxY2 190, page height 190 and, with
			// margins 20 and 20, paper height 230.
			int maxY2 = buttomWidget.getRectangle().y + buttomWidgetHeight;
			newR1PrintInfo.setPaperHeight(maxY2 + newR1PrintInfo.getMarginTop() + newR1PrintInfo.getMarginBottom());
			pwPage.getRectangle().height = maxY2;
		}
		
		super.addPage(renderCaptain, pwPage, newPaintPaperInfo);
	}
}
