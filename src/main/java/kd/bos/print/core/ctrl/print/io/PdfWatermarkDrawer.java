/*
 * Tiles a watermark onto a PDF page through the writer's direct content: text lines, a picture
 * loaded from the domain context URL, or both, chosen by the watermark's type code. addWaterMark
 * normalises the text, then getPdfContent applies fill colour and opacity before one tiling
 * routine runs. Tiles start at y 30 and climb the page, since PDF coordinates put the origin at
 * the bottom left. The picture is shrunk and re-encoded as PNG by transferOri2Byte, wrapped as an
 * iText Image rotated 10 degrees, and cached per instance.
 */
package kd.bos.print.core.ctrl.print.io;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.watermark.WaterMark;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.print.util.PdfWaterMarkUtil;
import kd.bos.url.UrlService;

import sun.awt.image.BufferedImageGraphicsConfig;

public class PdfWatermarkDrawer {

	private static final Log log = LogFactory.getLog(PdfWaterMarkUtil.class);

	private static final Integer WATERMARK_INTERVAL = 80;

	/**
	 * Keeps the first non-null picture; later calls reuse it whatever watermark is passed, and a
	 * null result is retried on the next call.
	 */
	private Image cacheImage = null;

	private Image getImage(WaterMark waterMark) {
		if (cacheImage != null) {
			return cacheImage;
		}
		Image image = null;
		String imgUrl = waterMark.getPicture();
		if (StringUtils.isNotBlank(imgUrl)) {
			String imageUrl = UrlService.getDomainContextUrl() + imgUrl;
			byte[] imageBytes = transferOri2Byte(imageUrl);
			if ((imageBytes != null) && (imageBytes.length > 0)) {
				try {
					image = Image.getInstance(imageBytes);
					// Rotation is set on the iText Image rather than drawn into the pixels.
					image.setRotationDegrees(10f);
					image.scalePercent(100);
				} catch (Exception e) {
					log.error(e);
				}
			}
		}
		cacheImage = image;
		return image;
	}

	/**
	 * 向PDF文件添加水印
	 *
	 * 字体尺寸=12；字体样式=宋体；字体颜色=灰色
	 * 
	 * @param writer PDF写入器
	 * @param document 文档流对象
	 * @param font 水印字体
	 * @param waterMark 水印
	 * @see {@link WaterMark}
	 */
	public void addWaterMark(PdfWriter writer, Document document, Font font, WaterMark waterMark) {
		if (waterMark == null) {
			return;
		}
		float pageWidth = document.getPageSize().getWidth();
		float pageHeight = document.getPageSize().getHeight();

		String wmText = waterMark.getText();
		if (wmText == null) {
			wmText = "";
		}
		// Backslash-n and slash-n become line breaks; the result is stored back because
		// mixWatermark reads the text from the watermark.
		wmText = wmText.replaceAll("\\\\n", "\n").replaceAll("\\/n", "\n");
		waterMark.setText(wmText);

		String type = waterMark.getType();
		if ("1".equals(type)) {
			if (StringUtils.isNotBlank(wmText)) {
				// Colour and opacity are applied only on the branch that draws, and only after the
				// blank-text check for type 1.
				textWatermark(getPdfContent(writer, waterMark), font, wmText, pageWidth, pageHeight);
			}

		} else if ("2".equals(type)) {
			imgWatermark(getPdfContent(writer, waterMark), waterMark, pageWidth, pageHeight);
		} else if (("3".equals(type)) || ("4".equals(type))) {
			mixWatermark(getPdfContent(writer, waterMark), font, waterMark, pageWidth, pageHeight);
		}
	}

	private PdfContentByte getPdfContent(PdfWriter writer, WaterMark waterMark) {
		PdfContentByte directContent = writer.getDirectContent();

		return setColorAndOpacity(directContent, waterMark);
	}

	private PdfContentByte setColorAndOpacity(PdfContentByte pdfContent, WaterMark waterMark) {
		int colorValue = 819;
		String color = waterMark.getColor();
		if (StringUtils.isNotBlank(color)) {
			// The first character is dropped and the rest parsed as hex; a non-hex remainder
			// throws NumberFormatException out of addWaterMark.
			colorValue = Integer.parseInt(color.substring(1), 16);
		}
		pdfContent.setColorFill(new Color(colorValue));
		PdfGState gs = new PdfGState();
		float opacity = 0.85f;
		int globalAlpha = waterMark.getGlobalAlpha();
		// Percentage in 1..100, so 40 gives 0.4; anything else keeps 0.85.
		if ((globalAlpha > 0) && (globalAlpha <= 100)) {
			opacity = globalAlpha / 100.0f;
		}
		gs.setFillOpacity(opacity);
		// Opacity goes through a graphics state, which later fill operations on this content use.
		pdfContent.setGState(gs);
		return pdfContent;
	}

	private void textWatermark(PdfContentByte pdfContent, Font textFont, String wmText, float pageWidth,
			float pageHeight) {
		float size = textFont.getSize();
		String[] splitText = wmText.split("\n");
		float xLen = getXLen(size, splitText);
		// Only the lines after the first add height: three lines at size 12 give 24.
		float yLen = (splitText.length - 1) * size;
		float radian = 10f;
		// Rows are the outer loop here, rising from y 30 by 80 plus the extra-line height, with no
		// alternating offset between columns.
		for (float heigh = 30f; heigh < pageHeight; heigh += (WATERMARK_INTERVAL.intValue() + yLen)) {
			for (float width = 0; width < pageWidth; width += (WATERMARK_INTERVAL.intValue() + xLen)) {
				drawText(pdfContent, textFont, size, splitText, radian, width, heigh);
			}
		}
	}

	private void drawText(PdfContentByte pdfContent, Font textFont, float size, String[] splitText, float radian,
			float x, float y) {
		for (String text : splitText) {

			ColumnText.showTextAligned(pdfContent, 0, new Phrase(text, textFont), x, y, radian);
			// The next line moves perpendicular to the 10 degree baseline: at size 12, y drops
			// about 11.82 and x shifts right about 2.08.
			y = (float) (y - size * Math.cos(Math.toRadians(radian)));
			x = (float) (x + size * Math.sin(Math.toRadians(radian)));
		}

	}

	private float getXLen(float size, String[] splitText) {
		float xLen = 0;

		for (String text : splitText) {
			// Character count times font size, not a measured width: "ab" and "abcd" at size 12
			// give 48.
			float textLen = text.length() * size;
			if (textLen > xLen) {
				xLen = textLen;
			}
		}
		return xLen;
	}

	private void imgWatermark(PdfContentByte pdfContent, WaterMark waterMark, float pageWidth, float pageHeight) {
		Image image = getImage(waterMark);
		if (image == null) {
			return;
		}
		float xLen = image.getWidth();
		float yLen = image.getHeight();
		try {
			float heigh;
			for (heigh = 30f; heigh < pageHeight; heigh += (WATERMARK_INTERVAL.intValue() + yLen)) {
				float width = 0;
				// Columns step by the picture width plus 80.
				for (; width < pageWidth; width += (WATERMARK_INTERVAL.intValue() + xLen)) {

					pdfContent.addImage(getWaterMarkImage(image, width, heigh));
				}
			}
		} catch (Exception e) {
			log.error(e);
		}
	}

	private void mixWatermark(PdfContentByte pdfContent, Font font, WaterMark waterMark, float pageWidth,
			float pageHeight) {
		try {
			String type = waterMark.getType();
			Image image = getImage(waterMark);
			String wmText = waterMark.getText();

			float imageWidth = 0;
			float imageHeight = 0;

			if (image != null) {

				imageHeight = image.getHeight();
				imageWidth = image.getWidth();
			}
			float size = font.getSize();
			String[] splitText = wmText.split("\n");
			float textXLen = getXLen(size, splitText);
			// As in textWatermark, only the lines after the first count toward text height.
			float textYLen = (splitText.length - 1) * size;

			float xLen = 0;
			float yLen = 0;
			if ("3".equals(type)) {
				xLen = Math.max(textXLen, imageWidth);
				yLen = textYLen + imageHeight + 10;
			}
			if ("4".equals(type)) {
				xLen = textXLen + imageWidth + 10;
				yLen = Math.max(textYLen, imageHeight);
			}

			float radian = 10f;

			for (float heigh = 30f; heigh < pageHeight; heigh += (WATERMARK_INTERVAL.intValue() + yLen)) {
				
				for (float width = 0; width < pageWidth; width += (WATERMARK_INTERVAL.intValue() + xLen)) {
					
					if (image != null) {
						Image newImg = getWaterMarkImage(image, width, heigh);
						
						pdfContent.addImage(newImg);
					}
					if (!StringUtils.isBlank(wmText)) {
						if ("3".equals(type)) {
							// Type 3 puts the text baseline imageHeight + 5 below the tile's y,
							// the point where the picture's lower-left corner is placed.
							drawText(pdfContent, font, size, splitText, radian, width, heigh - imageHeight - 5);
						}
						if ("4".equals(type)) {
							// Type 4 starts the text 5 right of the picture, on the tile's own
							// baseline.
							drawText(pdfContent, font, size, splitText, radian, width + imageWidth + 5, heigh);
						}
					}
				}
			}
		} catch (Exception e) {
			log.error(e);
		}
	}

	private Image getWaterMarkImage(Image waterMarkImage, float xPosition, float yPosition) {
		// Moves the shared cached Image in place instead of copying it, so each addImage call
		// takes the position set just before it; scale stays at 100 percent.
		waterMarkImage.setAbsolutePosition(xPosition, yPosition);
		waterMarkImage.scalePercent(100);
		return waterMarkImage;
	}

	private byte[] transferOri2Byte(String url) {
		byte[] result = null;
		try (InputStream inputStream = new URL(url).openStream();
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();) {

			// ImageIO.read returns null for an unrecognised format; the resulting exception is
			// caught and null is returned.
			BufferedImage sourceImage = ImageIO.read(inputStream);

			int height = sourceImage.getHeight();
			int width = sourceImage.getWidth();
			// Pictures taller than 22 pixels are scaled to height 22 with the aspect ratio kept:
			// 100x44 becomes 50x22.
			if (height > 22) {
				width = sourceImage.getWidth() * 22 / height;
				height = 22;

			}

			BufferedImage bufferedImage = new BufferedImage(width, height, sourceImage.getType());

			BufferedImageGraphicsConfig config = BufferedImageGraphicsConfig.getConfig(bufferedImage);

			bufferedImage = config.createCompatibleImage(width, height, java.awt.Transparency.TRANSLUCENT);

			Graphics2D graphics = bufferedImage.createGraphics();
			graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
			graphics.drawImage(sourceImage.getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH), 0, 0,
					null);
			graphics.dispose();

			// Encoded as PNG so the translucent result can be loaded by Image.getInstance from
			// bytes.
			ImageIO.write(bufferedImage, "png", byteArrayOutputStream);

			result = byteArrayOutputStream.toByteArray();

		} catch (Exception e) {
			log.error(e);
		}

		return result;
	}

}
