/*
 * Paints an image cell. The base view draws the background and borders, then the image is drawn
 * inside the style's content area, sized by the cell's scale mode. An image missing from the cell
 * is loaded by key from the attachment service and cached on the cell. ScaleUtil gives the zoom,
 * which is applied to a copy of the graphics. The content rectangle is divided by the same zoom so
 * it maps back onto the original area once scaled.
 */
package kd.bos.print.core.model.ui.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.ctrl.common.util.ScaleUtil;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.reportone.r1.print.common.ImageUtil;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.ImageCell;
import kd.bos.print.core.model.ui.component.PainterInfo;

public class ImageCellView extends BasicPainterView {

	protected static ImageCellView imageUI = new ImageCellView();

	public static BasicPainterView createPainterView() {
		return imageUI;
	}

	@Override
	public void paint(Graphics g, IPainter painter, PainterInfo graInfo) {
		super.paint(g, painter, graInfo);
		Rectangle2D.Float rc = painter.getPainterBounds();
		Style style = painter.getStyle();

		// drawImange draws nothing for a null style, so an empty style is used instead.
		if (style == null) {
			style = Styles.getStyle(Styles.getEmptySA());
		}
		Rectangle rcContent = StyleRender.getContentBounds((int) rc.width, (int) rc.height, style);
		ImageCell imageCell = (ImageCell) painter;
		double zoom = zoomInRect(imageCell, rcContent);
		// Scaling a copy keeps the zoom out of the caller's graphics.
		g = g.create();
		((Graphics2D) g).scale(zoom, zoom);
		StyleRender.drawImange(imageCell.getImage(), rcContent, style, imageCell.getScale(), g);
	}

	/**
	 * adopt the imagecell's scale type
	 *
	 * @return the zoom factor
	 */
	private double zoomInRect(ImageCell imageCell, Rectangle targetRect) {
		Image image = getImage(imageCell);
		int width, height;
		// Without an image, the cell's own size is the source size for the zoom.
		if (null == image) {
			width = (int)imageCell.getWidth();
			height = (int)imageCell.getHeight();
		} else {
			width = image.getWidth(null);
			height = image.getHeight(null);
		}
		Dimension srcSize = new Dimension(width, height);
		double zoom = ScaleUtil.makeScale(imageCell.getScale(), srcSize, targetRect);
		// With zoom 2, a content rect at 4,4 sized 100x50 becomes 2,2 sized 50x25, which covers
		// the original area after the 2x scale.
		if (zoom != 1 && zoom > 0) { //zoom in to rect
			targetRect.setRect(targetRect.x / zoom, targetRect.y / zoom, targetRect.width / zoom, targetRect.height / zoom);
		}
		return zoom;
	}

	private Image getImage(ImageCell imageCell) {
		Image image = imageCell.getImage();
		String imageKey = imageCell.getImageKey();
		// The service is only asked when the cell holds no image, and setImage stores the result
		// for later paints.
		if (null == image && StringUtils.isNotBlank(imageKey)) {
			byte[] imageBytes = ExecuteService.getAttachService().getImage(imageKey);
			image = ImageUtil.makeImage(imageBytes);
			imageCell.setImage(image);
		}
		return image;
	}

}
