/*
 * Draws a picture widget into the PDF template and then its border with Java2D. The output value
 * becomes an ImageField, with a TextField's text used as the image key. The image comes from the
 * shared image resource or, when that yields nothing, from the field's bytes. Scale type 0 draws
 * the image at natural size through addImageOri; any other value fits it to the padded box with
 * the aspect ratio kept through addImage. Both paths compute alignment offsets, and a margin taken
 * from the left border width, in lom.
 */
package kd.bos.print.core.execute.render.painter.pwpainer;

import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Graphics;
import java.awt.Rectangle;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ctrl.kdf.util.style.Rect;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.ImageField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.model.ui.view.StyleRender;
import kd.bos.print.core.model.widget.PWPicture;

/**
 * 图片绘图器
 */
public class PicturePainter extends BaseImagePainter<PWPicture> {

	@Override
	public void paint(Graphics g, PdfTemplate pdfTemplate) {
		PWPicture paintObj = getPaintObj();
		Field field = paintObj.getOutputValue();
		// A text value is treated as an image key by wrapping it; other non-image fields draw
		// nothing.
		if ((!(field instanceof ImageField)) && (field instanceof TextField)) {
			field = new ImageField(((TextField) field).getValue());
		}
		if (!(field instanceof ImageField)) {
			return;
		}
		ImageField outputValue = (ImageField) field;		
		String imageKey = outputValue.getValue();
		// A blank key means no picture, and the method returns before drawing even the border.
		if (StringUtils.isBlank(imageKey)) {
			return;
		}
		
		Image image = (Image) context.getShareResource().getImageShare().getOrGenImage(imageKey);
		if (image == null) {
			// The field's raw bytes are the fallback when the shared resource gives no image; a
			// decode failure is logged and the widget is skipped.
			if (outputValue.getImageByte() == null) {
				return;
			}
			try {
				image = Image.getInstance(outputValue.getImageByte());
			} catch (Exception e) {
				log.error(e);
				return;
			}
		}
		
		// 0 为原始尺寸，其余按比例缩放
		int scaleType = paintObj.getScaleType();
		if (scaleType == 0) {
			drawImageOri(pdfTemplate, paintObj, image);
		} else {
			drawImageScale(pdfTemplate, paintObj, image);
		}
		
		// 绘制边框
		drawBorder(g, paintObj);
	}
	
	/**
	 * 原始尺寸绘制
	 * 
	 * @param pdfTemplate
	 * @param paintObj
	 * @param image
	 */
	private void drawImageOri(PdfTemplate pdfTemplate, PWPicture paintObj, Image image) {
		Rectangle rectangle = paintObj.getRectangle();
		Style style = paintObj.getStyle();
		
		Rect padding = style.getPadding();
		Rectangle imageRectangle = rectangle;
		// Padding shrinks the box on every side: a 1000 by 500 box at (0, 0) with padding 20 all
		// round becomes 960 by 460 at (20, 20).
		if (padding != null) {
			imageRectangle = new Rectangle((int) (rectangle.getX() + padding.getLeft()), 
					(int) (rectangle.getY() + padding.getTop()),
	                (int) (rectangle.getWidth() - (padding.getLeft() + padding.getRight())),
	                (int) (rectangle.getHeight() - (padding.getTop() + padding.getBottom())));
		}
		float move = 0;
		// With a left border, the margin is the border width in lom plus 1, which keeps the image
		// off the border line; without one it stays 0.
		if (!style.getBorder(Styles.Position.LEFT).isNull()) {
			int width = style.getBorderLineStyle(Styles.Position.LEFT).getWidth();
			move = pixelToLom(width) + 1;
		}
		// Default offsets are half the margin horizontally and the full margin vertically.
		float xMove = move / 2;
		float yMove = move;
		
		float imageWidth = pixelToLom(image.getWidth());
		float imageHeight = pixelToLom(image.getHeight());
		double rHeight = imageRectangle.getHeight();
		double rWidth = imageRectangle.getWidth();
		// Alignment applies only on an axis where the image is smaller than the box; otherwise the
		// default offset stays.
		if ((rHeight - imageHeight) > 0) {
			if (Styles.VerticalAlignment.MIDDLE.equals(style.getVerticalAlign()) && (imageHeight < imageRectangle.height)) {
				// Middle: a box 460 high holding an image 260 high gives yMove 100.
				yMove = (imageRectangle.height - imageHeight) / 2;
			}
			if (Styles.VerticalAlignment.BOTTOM.equals(style.getVerticalAlign()) && (imageHeight < imageRectangle.height)) {
				yMove = imageRectangle.height - imageHeight - move;
			}
		}
		if ((rWidth - imageWidth) > 0) {
			if (Styles.HorizontalAlignment.CENTER.equals(style.getHorizontalAlign()) && (imageWidth < imageRectangle.width)) {
				xMove = (imageRectangle.width - imageWidth) / 2;
			}
			if (Styles.HorizontalAlignment.RIGHT.equals(style.getHorizontalAlign()) && (imageWidth < imageRectangle.width)) {
				// Right: the gap less one and a half margins, so width 960, image 600 and margin
				// 10 give 345.
				xMove = imageRectangle.width - imageWidth - 3 * move / 2;
			}
		}		
		// The sub-template is the padded box less two margins per axis; the image keeps its
		// natural size inside it.
		addImageOri(pdfTemplate, image, imageRectangle.width - 2 * move, imageRectangle.height - 2 * move,
				imageRectangle.x + xMove, imageRectangle.y + yMove);
	}
	
	private void drawImageScale(PdfTemplate pdfTemplate, PWPicture paintObj, Image image) {
		Rectangle rectangle = paintObj.getRectangle();
		Style style = paintObj.getStyle();
		
		Rect padding = style.getPadding();
		Rectangle imageRectangle = rectangle;
		if (padding != null) {
			imageRectangle = new Rectangle((int) (rectangle.getX() + padding.getLeft()), 
					(int) (rectangle.getY() + padding.getTop()),
	                (int) (rectangle.getWidth() - (padding.getLeft() + padding.getRight())),
	                (int) (rectangle.getHeight() - (padding.getTop() + padding.getBottom())));
		}
		
		float imageWidth = image.getWidth();
		float imageHeight = image.getHeight();
		
		// 图片尺寸除以绘图尺寸，看哪个比值大，则按哪个比例来算本次比例缩放值作为绘图尺寸调整值
		// 大的比例缩放值得到小的比值，保证绘图尺寸小于绘图区域
		float xRate = imageWidth / imageRectangle.width;
		float yRate = imageHeight / imageRectangle.height;
		float rate = xRate > yRate ? xRate : yRate;
		// When the two ratios are equal this branch is taken and the width is the side matched to
		// the box.
		if (rate == xRate) {
			imageWidth = imageRectangle.width;
			imageHeight = imageHeight / rate;
		} else {
			imageWidth = imageWidth / rate;
			imageHeight = imageRectangle.height;
		}
		
		float move = 0;

		// A border shrinks both sides by two margins so that the image stays inside it.
		if (!style.getBorder(Styles.Position.LEFT).isNull()) {
			int width = style.getBorderLineStyle(Styles.Position.LEFT).getWidth();
			move = pixelToLom(width) + 1;
			imageWidth = imageWidth - 2 * move;
			imageHeight = imageHeight - 2 * move;
		}

		float xMove = move / 2;
		float yMove = move;
		// Only the axis with room left is aligned: after matching the width, vertical alignment
		// applies; after matching the height, horizontal alignment does.
		if (rate == xRate) {
			if (Styles.VerticalAlignment.MIDDLE.equals(style.getVerticalAlign()) && (imageHeight < imageRectangle.height)) {
				yMove = (imageRectangle.height - imageHeight) / 2;
			}
			if (Styles.VerticalAlignment.BOTTOM.equals(style.getVerticalAlign()) && (imageHeight < imageRectangle.height)) {
				yMove = imageRectangle.height - imageHeight - move;
			}
		} else {
			if (Styles.HorizontalAlignment.CENTER.equals(style.getHorizontalAlign()) && (imageWidth < imageRectangle.width)) {
				xMove = (imageRectangle.width - imageWidth) / 2;
			}
			if (Styles.HorizontalAlignment.RIGHT.equals(style.getHorizontalAlign()) && (imageWidth < imageRectangle.width)) {
				xMove = imageRectangle.width - imageWidth - 3 * move / 2;
			}
		}		
		// addImage stretches the image to exactly these lom sizes.
		addImage(pdfTemplate, image, imageWidth, imageHeight,
				imageRectangle.x + xMove, imageRectangle.y + yMove);
	}
	
	private void drawBorder(Graphics g, PWPicture paintObj) {
		Style style = paintObj.getStyle();
		// Only the left border decides whether any border is drawn; when it is set, the style's
		// borders go around the full rectangle without padding, converted to pixels.
		if (style.getBorder(Styles.Position.LEFT).isNull()) {
			return;
		}
		
		Rectangle rectangle = paintObj.getRectangle();
		StyleRender.drawBorders(lomToPixel(rectangle.x), lomToPixel(rectangle.y), lomToPixel(rectangle.width), lomToPixel(rectangle.height),
				style, g);
	}
}
