/*
 * Paints a barcode cell from its config map, and does nothing when that map is null. The graphics
 * may first be rotated about the cell centre, then the base view paints. Next the graphics are
 * shrunk by the configured dpi divided by screen resolution, and the bounds are enlarged by the
 * same factor. The barcode is therefore drawn with more units over the same area. A finally block
 * restores the transform saved before rotation, undoing both rotation and scaling.
 */
package kd.bos.print.core.model.ui.view;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.model.ui.component.BarCodeCell;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.PainterInfo;
import kd.bos.print.core.model.widget.barcode.BarcodeUtils;

//条形码渲染类
public class BarcodeCellView extends BasicPainterView {

	public static BasicPainterView createPainterView() {
		return new BarcodeCellView();
	}

	@Override
	public void paint(Graphics g, IPainter painter, PainterInfo graInfo) {
		BarCodeCell barcodeCell = (BarCodeCell) painter;
		Map config = barcodeCell.getConfig();
		if (config == null)
			return;
		Graphics2D g2 = (Graphics2D) g;
		// Degrees of rotation. The pivot is half the width and height from the current origin, not
		// from rc.x and rc.y.
		Integer rotate = (Integer) config.get("rotate");
		Rectangle2D.Float rc = painter.getPainterBounds();
		// The bounds are cloned because width and height are overwritten below, and the painter's
		// own bounds must stay unchanged.
		rc = (Rectangle2D.Float) rc.clone();

		AffineTransform oldTransform = g2.getTransform();
		// 考虑旋转
		if (rotate != null) {
			double xRotate = rc.getWidth() / 2;
			double yRotate = rc.getHeight() / 2;

			// 围绕中心点旋转
			g2.rotate(Math.toRadians(rotate), xRotate, yRotate);
		}

		// The base view paints after the rotation, so whatever it draws is rotated too.
		super.paint(g, painter, graInfo);

		// 设置指定Dpi，未配置时默认300
		Integer barcodeDpi = (Integer) config.get("dpi");
		if (barcodeDpi == null) {
			barcodeDpi = 300;
		}
		double xDpis = barcodeDpi.intValue();
		double yDpis = barcodeDpi.intValue();
		double xScale = xDpis / KPrintUtil.SCREEN_RESOLUTION;
		double yScale = yDpis / KPrintUtil.SCREEN_RESOLUTION;
		// 按指定dpi缩小画布，并相应放大条码区域，绘制后恢复
		g2.scale(1 / xScale, 1 / yScale);
		try {
			rc.width = (float) (rc.width * xScale);
			rc.height = (float) (rc.height * yScale);
			drawBarcode(g2, config, rc);
		} finally {
			g2.setTransform(oldTransform);
		}

	}

	private void drawBarcode(Graphics g, Map config, Rectangle2D.Float rc) {
		BarcodeUtils.paintBarcode(g, floor(rc.getWidth()), floor(rc.getHeight()), config);
	}

	/**
	 * Rounds down, so a width of 199.6 gives 199 units to the barcode.
	 */
	private static int floor(Double d) {
		return (int) Math.floor(d);
	}
}
