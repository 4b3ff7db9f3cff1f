/*
 * Provides shared image placement for widget painters that draw into a PDF template instead of
 * through AWT Graphics. paint(Graphics) forwards to paint(Graphics, PdfTemplate) with the
 * context's template, and subclasses override that method. addImage stretches an image to a given
 * lom box, while addImageOri keeps the image at its own pixel size inside a sub-template the size
 * of the box. Both start from top-left lom coordinates inside the page margins and end with PDF
 * points measured up from the bottom of the paper.
 */
package kd.bos.print.core.execute.render.painter.pwpainer;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Dimension;
import java.awt.Graphics;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.kdf.util.style.StyleUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.execute.render.painter.BasePWPainter;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.unitest.PrintUntiTestPluginProxy;

/**
 * 基础图片绘制器
 */
public class BaseImagePainter<T extends AbstractPrintWidget> extends BasePWPainter<T> {
	
	@Override
	public void paint(Graphics g) {
		paint(g, context.getPdftemplate());
	}
	
	protected void addImage(PdfTemplate pdfTemplate, Image image, float widthLom, float heightLom, float xLom, float yLom) {
		R1PrintInfo r1PrintInfo = paperInfo.getR1PrintInfo();
		int marginLeft = r1PrintInfo.getMarginLeft();
		int marginTop = r1PrintInfo.getMarginTop();
		// PDF y grows upward from the bottom edge, so the box's bottom edge in top-down lom comes
		// first: with marginTop 100, yLom 200 and heightLom 50 this gives 350, and on paper 2970
		// high the image's lower-left corner lands 2620 lom above the bottom.
		yLom = marginTop + yLom + heightLom;
		
		Dimension paperSize = paperInfo.getR1PrintInfo().getPaperSize();
		int paperHeight = paperSize.height;
		
		try {
			float width = (float) StyleUtil.lomToPt(widthLom);
			float height = (float) StyleUtil.lomToPt(heightLom);
			float x = (float) StyleUtil.lomToPt(marginLeft + xLom);
			float y = (float) StyleUtil.lomToPt(paperHeight - yLom);

			// The matrix width, 0, 0, height scales the unit-sized image to the box with no
			// rotation or skew, and x, y place its lower-left corner.
			pdfTemplate.addImage(image, width, 0, 0, height, x, y);
			// The test plugin hook runs only after the image was added, and it receives the point
			// values, not the lom ones.
			PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
			if (pluginProxy != null) {
				pluginProxy.fireUnitestPlugin(PrintUntiTestPluginProxy.Method.BeforePaintImg, this.getPaintObj(), image, width, height, x, y);
			}
		} catch (DocumentException e) {
			log.warn("添加图片失败：", e);
		}
	}
	
	/**
	 * Overload without an explicit template that draws into the context's template.
	 */
	@Deprecated
	protected void addImage(Image image, float widthLom, float heightLom, float xLom, float yLom) {
		addImage(context.getPdftemplate(), image, widthLom, heightLom, xLom, yLom);
	}
	
	protected void addImageOri(PdfTemplate pdfTemplate, Image image, float widthLom, float heightLom, float xLom, float yLom) {
		R1PrintInfo r1PrintInfo = paperInfo.getR1PrintInfo();
		int marginLeft = r1PrintInfo.getMarginLeft();
		int marginTop = r1PrintInfo.getMarginTop();
		yLom = marginTop + yLom + heightLom;

		Dimension paperSize = paperInfo.getR1PrintInfo().getPaperSize();
		int paperHeight = paperSize.height;

		try {
			// The image keeps its natural pixel size converted to points; the lom box only sets
			// the sub-template's size and position.
			float imageWidthPt = pixelToPt(image.getWidth());
			float imageHeightPt = pixelToPt(image.getHeight());
			float widthLomPt = (float) StyleUtil.lomToPt(widthLom);
			float heightLomPt = (float) StyleUtil.lomToPt(heightLom);
			// The image is drawn inside a template the size of the box, so the template's bounds,
			// not the image size, fix the area that is placed on the page.
			PdfTemplate template = pdfTemplate.createTemplate(widthLomPt, heightLomPt);
			// The image is pinned to the template's top edge: its lower edge sits at the box
			// height minus the image height, which is negative when the image is taller than the
			// box.
			template.addImage(image, imageWidthPt, 0, 0, imageHeightPt, 0, heightLomPt - imageHeightPt);

			// The sub-template is placed on the context's template, at the same margin-adjusted,
			// bottom-up position that addImage computes.
			context.getPdftemplate().addTemplate(template, (float) StyleUtil.lomToPt(marginLeft + xLom),
					(float) StyleUtil.lomToPt(paperHeight - yLom));
		} catch (DocumentException e) {
			log.warn("添加图片失败：", e);
		}
	}
	
	/**
	 * Overload without an explicit template that uses the context's template for both the
	 * sub-template and its placement.
	 */
	@Deprecated
	protected void addImageOri(Image image, float widthLom, float heightLom, float xLom, float yLom) {
		addImageOri(context.getPdftemplate(), image, widthLom, heightLom, xLom, yLom);
	}
}
