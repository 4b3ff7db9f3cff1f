/*
 * Shared state for painters: the object to draw, a paint context and paper info, with simple
 * accessors. paint(Graphics) does nothing by default and the PdfTemplate overload delegates to it,
 * so a subclass that overrides only paint(Graphics) serves both calls. It also offers lom, pixel
 * and point conversions through StyleUtil.
 */
package kd.bos.print.core.execute.render.painter;

import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Graphics;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.kdf.util.style.StyleUtil;

/**
 * 绘制器基类：绘制对象、绘制上下文和纸张信息
 */
public abstract class BasePainter<T> implements IPainter<T> {
	/**
	 * Logger named after the runtime subclass, not BasePainter.
	 */
	protected Log log = LogFactory.getLog(getClass());

	protected T paintObj;

	/**
	 * Each painter starts with its own empty context until setPaintContext replaces it.
	 */
	protected PaintContext context = new PaintContext();

	protected PaintPaperInfo paperInfo;

	@Override
	public T getPaintObj() {
		return paintObj;
	}

	@Override
	public void addPaintObj(T paintObj) {
		this.paintObj = paintObj;
	}

	@Override
	public PaintContext getPaintContext() {
		return context;
	}

	@Override
	public void setPaintContext(PaintContext context) {
		this.context = context;
	}

	@Override
	public PaintPaperInfo getPaperInfo() {
		return paperInfo;
	}

	@Override
	public void setPaperInfo(PaintPaperInfo paperInfo) {
		this.paperInfo = paperInfo;
	}

	@Override
	public void paint(Graphics g) {
	}

	@Override
	public void paint(Graphics g, PdfTemplate pdfTemplate) {
		paint(g);
	}

	protected float lomToPixel(double lom) {
		return StyleUtil.lomToPixel(lom);
	}

	protected float pixelToLom(float pixel) {
		// The pixel value is truncated to a long first, so 12.9 is converted as 12.
		return StyleUtil.pixelToLom((long) pixel);
	}

	protected float pixelToPt(float pixel) {
		// Same truncation as pixelToLom before converting to points.
		return (float) StyleUtil.pixelToPt((long) pixel);
	}
}
