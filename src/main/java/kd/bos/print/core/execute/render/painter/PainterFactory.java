/*
 * Chooses a painter for each print widget, returning a new instance on every call. Lines and rich
 * text always get their own painters. Pictures and QR codes get direct painters only in fast mode,
 * and every other case falls back to the view painter. Fast mode depends on a tenant system
 * property and the current export type.
 */
package kd.bos.print.core.execute.render.painter;

import kd.bos.context.RequestContext;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.execute.render.painter.pwpainer.LinePainter;
import kd.bos.print.core.execute.render.painter.pwpainer.PicturePainter;
import kd.bos.print.core.execute.render.painter.pwpainer.QRCodePainter;
import kd.bos.print.core.execute.render.painter.pwpainer.RichTextPainter;
import kd.bos.print.core.execute.render.painter.pwpainer.view.ViewWidgetPainter;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWLine;
import kd.bos.print.core.model.widget.PWPicture;
import kd.bos.print.core.model.widget.PWRichText;
import kd.bos.print.core.model.widget.PWidgetUtil;
import kd.bos.session.SystemPropertyUtils;

/**
 * 控件绘制器工厂，每次创建新的绘制器（多个消费线程同时绘制）
 */
public class PainterFactory {
	/**
	 * Holds no state, so one shared instance is enough.
	 */
	private static final PainterFactory INSTANCE = new PainterFactory();

	public static PainterFactory get() {
		return INSTANCE;
	}

	public IPainter getPainter(AbstractPrintWidget widget) {
		// Checks run in order, so a widget that is both a line and something else gets the line
		// painter.
		if (widget instanceof PWLine) {
			return new LinePainter();
		}
		if (widget instanceof PWRichText) {
			return new RichTextPainter();
		}
		// 图片、二维码直接绘制到pdf（与AR1PNode_W2V的快速模式同一规则）
		if (widget instanceof PWPicture || PWidgetUtil.isQRCode(widget)) {
			// Outside fast mode, pictures and QR codes fall through to the view painter like other
			// widgets.
			if (isFastPicture()) {
				return widget instanceof PWPicture ? new PicturePainter() : new QRCodePainter();
			}
		}
		return getViewPainter();
	}

	public IPainter getViewPainter() {
		return new ViewWidgetPainter();
	}

	private static boolean isFastPicture() {
		// Fast mode is on unless the tenant property PRT_FAST_MODEL_PIC is exactly "false" or the
		// export type is xls, png or clientpreview; a missing property or a null export type
		// leaves it on.
		String expType = ExecuteContext.get().getExpType();
		return !"false".equals(SystemPropertyUtils.getProptyByTenant("PRT_FAST_MODEL_PIC", RequestContext.get().getTenantId()))
				&& !"xls".equals(expType) && !"png".equals(expType) && !"clientpreview".equals(expType);
	}
}
