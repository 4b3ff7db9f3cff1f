/*
 * Tiles a watermark across a page drawn through a Java2D Graphics2D: repeated text lines, a
 * picture loaded from the domain context URL, or both together, chosen by the watermark's type
 * code. addWaterMark normalises the text, sets font, colour and opacity on the supplied graphics,
 * then hands off to one tiling routine. The text and mixed routines share the same line drawing,
 * and the picture and mixed routines share one picture cache per instance. The cache is only ever
 * filled, never cleared, so one drawer reuses the first picture it loaded.
 */
package kd.bos.print.core.ctrl.print.io;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.text.AttributedString;

import javax.imageio.ImageIO;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.watermark.WaterMark;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.swing.KDFont;
import kd.bos.url.UrlService;

import sun.awt.image.BufferedImageGraphicsConfig;

public class ImageWatermarkDrawer {
	
	private static final Log log = LogFactory.getLog(ImageWatermarkDrawer.class);
	
	private static final Integer WATERMARK_INTERVAL = 80;
	
	private static final double radian = Math.toRadians(-10);
	
	private static final float[] offsetY = {30f, 30f};
	
	/**
	 * Scaled and rotated picture from the first successful load; later calls return it whatever
	 * watermark is passed, while a failed load leaves it null so the next call tries again.
	 */
	private BufferedImage cacheImage = null;


	/**
	 * 向图片添加水印
	 * <p>
	 * 设置透明度需在画笔初始化是给画笔设置透明度
	 * <br>
	 * 字体尺寸=12；字体样式=宋体；字体颜色=灰色
	 * 
	 * @param graphics2D 画笔
	 * @param pageWidth 页面宽度
	 * @param pageHeight 页面高度
	 * @param waterMark 水印
	 * @see {@link WaterMark}
	 */
	public void addWaterMark(Graphics2D graphics2D, float pageWidth, float pageHeight, WaterMark waterMark) {
		if (waterMark == null) {
			return;
		}
		String wmText = waterMark.getText();
		
		if (wmText == null) {
			wmText = "";
		}
		
		// Turns the two-character sequences backslash-n and slash-n into real line breaks, so
		// "A/nB" becomes two lines, and stores the result back so mixWatermark reads the
		// normalised text from the watermark.
		wmText = wmText.replaceAll("\\\\n", "\n").replaceAll("\\/n", "\n");
		waterMark.setText(wmText);
		String fontName = "\u601d\u6e90\u5b8b\u4f53 CN";
		int fontSize = getFontSize(waterMark);
		Font font = KDFont.loadFontFromJAR(fontName, 0, fontSize);

		// Colour, opacity and font must be on the graphics before any tiling routine runs, since
		// all of them draw with its current state.
		initG2DAttribute(graphics2D, font, waterMark);

		String type = waterMark.getType();
		// Type 1 draws text only and is skipped when the text is blank; type 2 draws the picture
		// only; types 3 and 4 combine both.
		if (("1".equals(type)) && (StringUtils.isNotBlank(wmText))) {
			textWatermark(graphics2D, fontSize, wmText, pageWidth, pageHeight);
		} else if ("2".equals(type)) {
			imgWatermark(graphics2D, waterMark, pageWidth, pageHeight);

		} else if (("3".equals(type)) || ("4".equals(type))) {
			mixWatermark(graphics2D, font.getSize(), waterMark, pageWidth, pageHeight);

		}
	}

	private int getFontSize(WaterMark waterMark) {
		int fontSize = 12;
		String size = waterMark.getFontSize();
		if (StringUtils.isNotBlank(size)) {
			try {
				size = size.replace("px", "");
				// "16px" parses to 16; a value such as "16pt" fails, is logged and falls back to
				// 12.
				fontSize = Integer.parseInt(size);
			} catch (Exception ignore) {
				log.error("watermark font transfer error：fontSize=%s", size);
				fontSize = 12;
			}

		}
		return fontSize;
	}

	private void initG2DAttribute(Graphics2D graphics2D, Font font, WaterMark waterMark) {
		graphics2D.setFont(font);
		int colorValue = 819;
		String color = waterMark.getColor();
		if (StringUtils.isNotBlank(color)) {
			// The first character, expected to be '#', is dropped and the rest parsed as hex; a
			// non-hex remainder throws NumberFormatException out of addWaterMark.
			colorValue = Integer.parseInt(color.substring(1), 16);
		}
		float opacity = 0.85f;
		int globalAlpha = waterMark.getGlobalAlpha();
		// globalAlpha is a percentage, so 40 gives 0.4; zero, negative values and values above 100
		// keep 0.85.
		if ((globalAlpha > 0) && (globalAlpha <= 100)) {
			opacity = globalAlpha / 100.0f;
		}
		graphics2D.setColor(new Color(colorValue));
		graphics2D.setComposite(AlphaComposite.getInstance(3, opacity));
	}

	/** 添加文本水印 **/
	private void textWatermark(Graphics2D graphics2D, float fontSize, String wmText, float pageWidth,
			float pageHeight) {
		String[] splitText = wmText.split("\n");
		float xLen = getXLen(fontSize, splitText);
		// Only the lines after the first add height, because the first sits on the tile's starting
		// baseline: three lines at size 12 give 24.
		float yLen = (splitText.length - 1) * fontSize;

		int row = 0;
		// Columns advance by the widest line plus 80: on a 595-wide page with xLen 48 they start
		// at 0, 128, 256, 384 and 512.
		for (float width = 0; width < pageWidth; width += (WATERMARK_INTERVAL.intValue() + xLen)) {
			// Even and odd columns take their start from offsetY, which holds 30 for both.
			float height = row % 2 == 0 ? offsetY[0] : offsetY[1];
			for (; height < pageHeight; height += (WATERMARK_INTERVAL.intValue() + yLen)) {
				drawWmText(graphics2D, splitText, fontSize, width, height);
			}
			row++;
		}
	}

	private void drawWmText(Graphics2D graphics2D, String[] splitText, float fontSize, float x, float y) {
		for (String text : splitText) {
			AttributedString attributedText = new AttributedString(text);

			AffineTransform transform = new AffineTransform();
			// Each line gets its own -10 degree rotation through the TRANSFORM attribute, and only
			// y advances by fontSize, so lines stack straight down rather than along the tilt.
			transform.rotate(radian);

			attributedText.addAttribute(TextAttribute.TRANSFORM, transform);

			graphics2D.drawString(attributedText.getIterator(), x, y);

			y += fontSize;
		}

	}

	private float getXLen(float size, String[] splitText) {
		float xLen = 0;

		for (String text : splitText) {
			// Width is estimated as character count times font size, not measured: "ab" and "abcd"
			// at size 12 give 48.
			float textLen = text.length() * size;
			if (textLen > xLen) {
				xLen = textLen;
			}
		}
		return xLen;
	}

	/** 添加图片水印 **/
	private void imgWatermark(Graphics2D graphics2D, WaterMark waterMark, float pageWidth, float pageHeight) {
		BufferedImage image = transferOri2BufferedImage(waterMark);
		if (image == null) {
			return;
		}
		int xLen = image.getWidth();
		int yLen = image.getHeight();
		try {
			float heigh;
			int row = 0;
			// Steps by the picture's size plus 80; positions are truncated to int when drawn.
			for (float width = 0; width < pageWidth; width += (xLen + WATERMARK_INTERVAL.intValue())) {
				heigh = row % 2 == 0 ? offsetY[0] : offsetY[1];
				for (; heigh < pageHeight; heigh += (yLen + WATERMARK_INTERVAL.intValue())) {
					graphics2D.drawImage(image, null, (int) width, (int) heigh);
				}
				row++;
			}

		} catch (Exception e) {
			log.error(e);
		}
	}

	private BufferedImage transferOri2BufferedImage(WaterMark waterMark) {
		if (cacheImage != null) {
			return cacheImage;
		}
		String imgUrl = waterMark.getPicture();
		if (StringUtils.isBlank(imgUrl)) {
			return null;
		}
		String imageUrl = UrlService.getDomainContextUrl() + imgUrl;
		try (InputStream inputStream = new URL(imageUrl).openStream();) {
			// ImageIO.read returns null for an unrecognised format; the resulting exception is
			// caught below and null is returned.
			BufferedImage sourceImage = ImageIO.read(inputStream);

			int height = sourceImage.getHeight();
			int width = sourceImage.getWidth();
			// Pictures taller than 22 pixels are scaled to height 22, keeping the aspect ratio:
			// 100x44 becomes 50x22.
			if (height > 22) {
				width = sourceImage.getWidth() * 22 / height;
				height = 22;

			}

			double sin = Math.abs(Math.sin(radian));
			double cos = Math.abs(Math.cos(radian));
			// Canvas is the bounding box of the rotated picture: for 50x22, newWidth =
			// floor(50*0.985 + 22*0.174) = 53 and newHeight = floor(22*0.985 + 50*0.174) = 30.
			int newWidth = (int) Math.floor(width * cos + height * sin);
			int newHeight = (int) Math.floor(height * cos + width * sin);

			BufferedImage bufferedImage = new BufferedImage(newWidth, newHeight, sourceImage.getType());

			BufferedImageGraphicsConfig config = BufferedImageGraphicsConfig.getConfig(bufferedImage);

			// Replaced by a translucent compatible image so the area outside the rotated picture
			// stays transparent.
			bufferedImage = config.createCompatibleImage(newWidth, newHeight, java.awt.Transparency.TRANSLUCENT);

			Graphics2D graphics = bufferedImage.createGraphics();

			graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
			// Centres the picture in the larger canvas, offsets 1 and 4 in the example by integer
			// division, then rotates it about its own centre.
			graphics.translate((newWidth - width) / 2, (newHeight - height) / 2);
			graphics.rotate(radian, width / 2, height / 2);
			graphics.drawImage(sourceImage.getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH), 0, 0,
					null);
			graphics.dispose();

			cacheImage = bufferedImage;

			return bufferedImage;

		} catch (Exception e) {
			log.error(e);
		}
		return null;

	}

	/** 添加图片+文字水印 **/
	private void mixWatermark(Graphics2D graphics2D, float fontSize, WaterMark waterMark, float pageWidth,
			float pageHeight) {
		try {
			String type = waterMark.getType();
			BufferedImage image = transferOri2BufferedImage(waterMark);
			String wmText = waterMark.getText();

			float imageWidth = 0;
			float imageHeight = 0;

			if (image != null) {
				imageHeight = image.getHeight();
				imageWidth = image.getWidth();
			}

			String[] splitText = wmText.split("\n");
			float textXLen = getXLen(fontSize, splitText);
			// Here every line counts toward the text height.
			float textYLen = splitText.length * fontSize;
			float xLen = 0;
			float yLen = 0;
			// Type 3 stacks the picture above the text, so the tile is as wide as the wider part
			// and as tall as both plus a 10 gap; type 4 puts the text right of the picture, so
			// widths add and the taller part sets the height.
			if ("3".equals(type)) {
				xLen = Math.max(textXLen, imageWidth);
				yLen = textYLen + imageHeight + 10;
			}
			if ("4".equals(type)) {
				xLen = textXLen + imageWidth + 10 ;
				yLen = Math.max(textYLen, imageHeight);
			}
			
			int row = 0;

			for (float width = 0; width < pageWidth; width += (xLen + WATERMARK_INTERVAL.intValue())) {
				float heigh = row % 2 == 0 ? offsetY[0] : offsetY[1];;

				for (; heigh < pageHeight; heigh += (yLen + WATERMARK_INTERVAL.intValue())) {
					if (image != null) {
						graphics2D.drawImage(image, null, (int) width, (int) heigh);
					}
					if (!StringUtils.isBlank(wmText)) {
						if ("3".equals(type)) {
							// Text baseline sits fontSize + 5 below the picture's bottom edge,
							// since Java2D y grows downward.
							drawWmText(graphics2D, splitText, fontSize, width, heigh + imageHeight + fontSize + 5);
						}
						if ("4".equals(type)) {
							// Text starts 5 right of the picture, its first baseline one fontSize
							// below the tile top.
							drawWmText(graphics2D, splitText, fontSize, width + imageWidth + 5, heigh + fontSize);
						}
					}
				}
				row++;
			}
		} catch (Exception e) {
			log.error(e);
		}

	}

}
