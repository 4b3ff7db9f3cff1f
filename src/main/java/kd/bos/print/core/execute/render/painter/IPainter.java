/*
 * Contract shared by page and widget painters: hold the object to draw, its paint context and
 * paper info, and draw it to a Graphics target.
 */
package kd.bos.print.core.execute.render.painter;

import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Graphics;

/**
 * 绘制器：绘制一个对象（纸张或控件）
 */
public interface IPainter<T> {

	T getPaintObj();

	void addPaintObj(T paintObj);

	PaintContext getPaintContext();

	void setPaintContext(PaintContext context);

	PaintPaperInfo getPaperInfo();

	void setPaperInfo(PaintPaperInfo paperInfo);

	void paint(Graphics g);

	/**
	 * Variant for PDF output that also receives the template of the current page.
	 */
	void paint(Graphics g, PdfTemplate pdfTemplate);
}
