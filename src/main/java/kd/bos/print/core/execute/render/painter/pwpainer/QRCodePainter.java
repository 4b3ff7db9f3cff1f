/*
 * Draws a square 2D barcode widget into the PDF. The side length is the shorter side of the widget
 * rectangle. It goes into the widget's config map together with png output, and QRCodeUtils
 * renders the picture from that map and its barcodeType entry. Images are cached in the shared
 * image resource by side length and text, and the square is centred along the longer side and
 * placed with the inherited addImage.
 */
package kd.bos.print.core.execute.render.painter.pwpainer;

import com.google.zxing.BarcodeFormat;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.data.field.MapField;
import kd.bos.print.core.model.widget.barcode.PWBarcode;
import kd.bos.print.core.model.widget.barcode.QRCodeUtils;

/**
 * 二维码绘制
 */
public class QRCodePainter extends BaseImagePainter<PWBarcode> {
	private Log log = LogFactory.getLog(PicturePainter.class);

	@Override
	public void paint(Graphics g, PdfTemplate pdfTemplate) {
		PWBarcode pwBarcode = getPaintObj();
		MapField mapField = (MapField) pwBarcode.getOutputValue();
		Map config = (Map) mapField.getValue();
		Rectangle rectangle = pwBarcode.getRectangle();
		
		int width = rectangle.width;
		int height = rectangle.height;
		boolean widthSmaller = width < height;
		long drawWidth = widthSmaller ? width : height;
		// These entries go into the same map that is passed to the generator; equal width and
		// height make the picture square.
		config.put("suffix", "png");
		config.put("width", drawWidth);
		config.put("height", drawWidth);
		
		// barcodeType must name a BarcodeFormat constant exactly, or valueOf throws before
		// anything is drawn.
		BarcodeFormat format = Enum.valueOf(BarcodeFormat.class, config.get("barcodeType").toString());
		String barText = (String) config.get("barcode");
		
		// The key combines side length and text, so the same text at another size is generated and
		// cached separately.
		String imageKey = "QRCode-" + drawWidth + "-" + barText;
		Image image = (Image) getPaintContext().getShareResource().getImageShare().getImageFromCache(imageKey);
		if (image == null) {
			try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
				QRCodeUtils.generateBarcodePicture(os, format, config);
				image = Image.getInstance(os.toByteArray());
				getPaintContext().getShareResource().getImageShare().cacheImage(imageKey, image);
			} catch (Exception e) {
				log.warn("生成二维码失败", e);
				return;
			}			
		}
		
		float drawX = rectangle.x;
		float drawY = rectangle.y;
		// Centring along the longer side: a 300 by 200 rectangle gives a side of 200, so drawX
		// moves right by 50.
		if (widthSmaller) {
			drawY += (height - drawWidth) / 2;
		} else {
			drawX += (width - drawWidth) / 2;
		}
		addImage(pdfTemplate, image, drawWidth, drawWidth, drawX, drawY);
	}
}
