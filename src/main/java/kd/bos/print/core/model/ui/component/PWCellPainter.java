/*
 * Paints one print widget into a PDF graphics. painting copies the widget and puts back its output
 * value, then offsets the copy's rectangle by the parent position and shrinks it inward by
 * padding, border widths and one pixel. It passes the copy, the paint context and the paper info
 * to the painter PainterFactory picks. Drawing happens with the Graphics translated back by the
 * parent offset into a paper-sized PdfTemplate, and the translation is undone in finally. Callers
 * set the widget, position, context and paper info before painting; paintPaperInfo must be
 * non-null because its print info is read on every call.
 */
package kd.bos.print.core.model.ui.component;

import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGraphics2D;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.function.Function;

import kd.bos.print.core.ctrl.kdf.util.style.Rect;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleUtil;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.execute.render.painter.PaintContext;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.execute.render.painter.PainterFactory;
import kd.bos.print.core.model.widget.AbstractPrintWidget;

public class PWCellPainter extends PainterCell
		 {

	/**
	 * Parent offset in the widget rectangle's units; it is converted with lomToPrintPoint for the
	 * Graphics translation.
	 */
	private int parentX;
	private int parentY;
	/** 本版打印widget */
	protected AbstractPrintWidget printWidget;
	/** 行列合并位置信息 */
	private PaintContext context;
	/** 页信息 */
	private PaintPaperInfo paintPaperInfo;
	/** 修正位置点  */
	private Function<AbstractPrintWidget, Point> correctPoint = null;
    
	public PWCellPainter(AbstractPrintWidget widget) {
		this.printWidget = widget;
	}

	/**
	 * When the function returns null, the position from setParentX/setParentY stays in use.
	 */
	public void setCorrectPoint(Function<AbstractPrintWidget, Point> correctPoint) {
		this.correctPoint = correctPoint;
	}

	public void setParentX(int parentX) {
		this.parentX = parentX;
	}

	public void setParentY(int parentY) {
		this.parentY = parentY;
	}

	public void setWidget(AbstractPrintWidget widget) {
		this.printWidget = widget;
	}

	public void setContext(PaintContext context){
		this.context = context;
	}

	public void setPaintPaperInfo(PaintPaperInfo paintPaperInfo) {
		this.paintPaperInfo = paintPaperInfo;
	}

	@Override
	public void painting(Graphics g, PainterInfo info) {

		// 在副本上调整位置和大小，不改动原物件
		AbstractPrintWidget widget = (AbstractPrintWidget) this.printWidget.copy();
		// 复制不但数据、样式等属性还会copy，但输出文本（outputValue）不会copy
		// 所以要额外添加。
		widget.setOutputValue(this.printWidget.getOutputValue());

		Rectangle rectangle = widget.getRectangle();

		Point point;

		// A returned point overwrites parentX/parentY in the fields, so later paints keep it even
		// if the function later returns null.
		if (this.correctPoint != null && (point = this.correctPoint.apply(this.printWidget)) != null) {
			this.parentX = point.x;
			this.parentY = point.y;
		}

		rectangle.x = rectangle.x + this.parentX;
		rectangle.y = rectangle.y + this.parentY;

		Style style = widget.getStyle();
		Rect padding = style.getPadding();
		long left = padding.getLeft();
		long right = padding.getRight();
		long top = padding.getTop();
		long bottom = padding.getBottom();

		// Border line widths in pixels, added to the padding before conversion with pixelToLom.
		long leftB = style.getBorderLineStyle(Styles.Position.LEFT).getWidth();
		long rightB = style.getBorderLineStyle(Styles.Position.RIGHT).getWidth();
		long topB = style.getBorderLineStyle(Styles.Position.TOP).getWidth();
		long bottomB = style.getBorderLineStyle(Styles.Position.BOTTOM).getWidth();

		// 边框占1px
		rectangle.x = (int) (rectangle.x + StyleUtil.pixelToLom(left + leftB + 1));
		rectangle.y = (int) (rectangle.y + StyleUtil.pixelToLom(top + topB + 1));
		rectangle.width = (int) (rectangle.width - StyleUtil.pixelToLom(left + leftB + right + rightB + 1));
		rectangle.height = (int) (rectangle.height - StyleUtil.pixelToLom(top + topB + bottom + bottomB + 1));

		kd.bos.print.core.execute.render.painter.IPainter painter = PainterFactory.get().getPainter(widget);
		painter.addPaintObj(widget);
		painter.setPaintContext(this.context);
		painter.setPaperInfo(this.paintPaperInfo);
		// Translating by minus these values during paint and by plus them in finally leaves the
		// caller's Graphics as it was, even if painting throws.
		float translateX = (float) KPrintUtil.lomToPrintPoint(this.parentX);
		float translateY = (float) KPrintUtil.lomToPrintPoint(this.parentY);
		// 做偏移处理传给底下，底下做偏移处理会有遗漏情况导致边线画不出来
		PdfGraphics2D graphics2D = (PdfGraphics2D) g;
		try {
			// 获取纸张宽高
			R1PrintInfo r1PrintInfo = this.paintPaperInfo.getR1PrintInfo();
			// The template spans the whole paper, converted from lom to points, and is added to
			// the content at 0,0 before the painter draws.
			Dimension paperDim = r1PrintInfo.getPaperSize();
			float widthPt = (float)StyleUtil.lomToPt(paperDim.width);
			float heightPt = (float)StyleUtil.lomToPt(paperDim.height);
			// 获取pdf内容
			PdfContentByte content = graphics2D.getContent();
			// 创建模板
			PdfTemplate template = content.createTemplate(widthPt, heightPt);
			// 将模板设置在内容开头
			content.addTemplate(template, 0f, 0f);
			graphics2D.translate(-translateX, -translateY);
			painter.paint(g,template);
		} finally {
			graphics2D.translate(translateX, translateY);
		}
	}

	public AbstractPrintWidget getPrintWidget() {
		return this.printWidget;
	}
}
