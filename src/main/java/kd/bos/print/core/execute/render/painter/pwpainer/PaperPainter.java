/*
 * Paints one page: first an optional background image from the print settings, shrunk to fit the
 * paper width, then each child widget of the page in list order. Each child gets a painter from
 * the factory, fed this painter's paint context and paper info, and draws into a fresh copy of the
 * Graphics shifted by the page margins. Because of the copy, one child's transforms and state do
 * not reach the next child. The background goes directly onto the context's PDF template with no
 * margin offset.
 */
package kd.bos.print.core.execute.render.painter.pwpainer;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.kdf.util.style.StyleUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.execute.render.painter.APaperPainter;
import kd.bos.print.core.execute.render.painter.IPainter;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.execute.render.painter.PainterFactory;
import kd.bos.print.core.execute.render.painter.share.PdfImageShare;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.unitest.PrintUntiTestPluginProxy;

public class PaperPainter extends APaperPainter<PWPage> {
	private Log log = LogFactory.getLog(getClass());
	
	public PaperPainter(PaintPaperInfo paperInfo) {
		this.setPaperInfo(paperInfo);
	}
	
	@Override
	public void paint(Graphics g) {
		// The background is painted first so that widgets appear over it.
		paintBackGround(g);
		paintPage(g);
	}
	
	/**
	 * 绘制页面
	 * 
	 * @param g
	 */
	protected void paintPage(Graphics g) {
		R1PrintInfo r1PrintInfo = paperInfo.getR1PrintInfo();
		int marginLeft = r1PrintInfo.getMarginLeft();
		int marginTop = r1PrintInfo.getMarginTop();
		
		PWPage pwPage = this.getPaintObj();	
		// Every child uses the same margin offset, so widget rectangles are measured from the
		// top-left corner of the printable area.
		List<AbstractPrintWidget> children = pwPage.getChildren();
		for (AbstractPrintWidget widget : children) {
			// 可能之前绘制过，修改原来的g2d已经影响到后续绘制
			Graphics2D g2d = (Graphics2D) g.create();
			// 调整子控件的起点位置
			g2d.translate(lomToPixel(marginLeft), lomToPixel(marginTop));
			
			// The painter must receive the widget, the context and the paper info before paint,
			// because image painters read the PDF template and margins from them.
			IPainter painter = getPainter(widget);
			painter.addPaintObj(widget);
			painter.setPaintContext(this.getPaintContext());
			painter.setPaperInfo(this.getPaperInfo());
			painter.paint(g2d);
			
			// Disposing the copy frees it and leaves the original g unchanged for the next child.
			g2d.dispose();
		}
	}
	
	protected IPainter getPainter(AbstractPrintWidget widget) {
		IPainter painter = PainterFactory.get().getPainter(widget);
		return painter;
	}
	
	/**
	 * 绘制页面背景
	 * 
	 * @param g
	 */
	protected void paintBackGround(Graphics g) {
		R1PrintInfo r1PrintInfo = getPaperInfo().getR1PrintInfo();
		// The background is skipped unless it is switched on and its URL is not blank.
		if (!r1PrintInfo.isShowBgImage()) {
			return;
		}
		String bgImageUrl = r1PrintInfo.getBgImageUrl();
		if (StringUtils.isBlank(bgImageUrl)) {
			return;
		}
		
		// The image is looked up or generated through the shared image resource, keyed by URL; a
		// null result skips the background.
		PdfImageShare imageShare = (PdfImageShare) context.getShareResource().getImageShare();
		Image image = imageShare.getOrGenImage(bgImageUrl);
        if (image == null) {
            return;
        }
		
		Dimension paperSize = r1PrintInfo.getPaperSize();
		
		// 自适应纸张尺寸，等比例缩放
		float imageWidth = image.getWidth();
		float imageHeight = image.getHeight();
		float imageWidthLom = StyleUtil.pixelToLom((long) imageWidth);
		float imageHeightLom = StyleUtil.pixelToLom((long) imageHeight);
		
		// The image is only ever shrunk: an image 3000 lom wide on paper 2100 wide gives a rate of
		// about 1.43, both sides are divided by it and the aspect ratio is kept; an image narrower
		// than the paper keeps its size.
		float xRate = imageWidthLom / paperSize.width;
		if (xRate <= 1) {
			xRate = 1;
		}
		imageWidthLom = imageWidthLom / xRate;
		imageHeightLom = imageHeightLom / xRate;
		// Anchored at the paper's top-left corner, ignoring margins.
		addImage(image, imageWidthLom, imageHeightLom, 0, 0);
	}
	
	/**
	 * Unlike the base image painter's addImage, no page margins are added, so positions are
	 * measured from the paper edge.
	 */
	protected void addImage(Image image, float widthLom, float heightLom, float xLom, float yLom) {
		R1PrintInfo r1PrintInfo = paperInfo.getR1PrintInfo();
		// Bottom edge of the image in top-down lom, turned into a bottom-up PDF y below.
		yLom = yLom + heightLom;
		
		Dimension paperSize = paperInfo.getR1PrintInfo().getPaperSize();
		int paperHeight = paperSize.height;
		
		try {
			float width = (float) StyleUtil.lomToPt(widthLom);
			float height = (float) StyleUtil.lomToPt(heightLom);
			float x = (float) StyleUtil.lomToPt(xLom);
			float y = (float) StyleUtil.lomToPt(paperHeight - yLom);

			// Draws on the context's template, stretching the image to exactly widthLom by
			// heightLom.
			context.getPdftemplate().addImage(image, width, 0, 0, height, x, y);
			PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
			if (pluginProxy != null) {
				pluginProxy.fireUnitestPlugin(PrintUntiTestPluginProxy.Method.BeforePaintImg, this.getPaintObj(), image, width, height, x, y);
			}
		} catch (DocumentException e) {
			log.warn("添加图片失败：", e);
		}
	}

	@Override
	public int getPageIndex() {
		// The page index and template key come from the PWPage being painted.
		return getPaintObj().getPageIndex();
	}
	
	@Override
    public String getTplKey() {
	    return getPaintObj().getKey();
    }
	
	@Override
	public String getTplName() {
		return super.getTplName();
	}
}
