/*
 * Draws a square 2D code centered in the given box, asking QRCodeUtils for a PNG image sized to
 * the box's shorter side. The caller's config map is written into before the call. Any failure is
 * logged as a warning and nothing is drawn.
 */
package kd.bos.print.core.model.widget.barcode.painter;

import com.google.zxing.BarcodeFormat;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.util.Arrays;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.model.widget.barcode.QRCodeUtils;

public class QRPainter {

    private static final Log log = LogFactory.getLog(QRPainter.class);

	public void paint(Graphics g, int width, int height, Map config) {
		if (!(g instanceof Graphics2D)) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		try {

			//使用最小边
			boolean widthSmaller = width < height;
			int drawWidth = widthSmaller ? width : height;

			//使用 png画图
			config.put("suffix", "png");
			config.put("width", drawWidth);
			config.put("height", drawWidth);
			// barcodeType must hold the exact name of a BarcodeFormat constant; otherwise valueOf
			// throws and the catch below logs it.
			BarcodeFormat format = Enum.valueOf(BarcodeFormat.class, config.get("barcodeType").toString());
			Image image = QRCodeUtils.generateBarcodePicture(format, config);

			int x = 0;
			int y = 0;

			// The square is centered along the longer side: a 200 by 120 box draws a 120 square at
			// x 40, y 0.
			if (widthSmaller) {
				x = 0;
				y = (height - width) / 2;
			} else {
				x = (width - height) / 2;
				y = 0;
			}

			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (image != null) {
				g2.drawImage(image.getScaledInstance(drawWidth - 2, drawWidth - 2, Image.SCALE_SMOOTH), x, y, null);
			}
		} catch (Exception e) {
			log.warn("二维码绘制异常" + e.getMessage() + Arrays.toString(e.getStackTrace()));
		}
	}
}
