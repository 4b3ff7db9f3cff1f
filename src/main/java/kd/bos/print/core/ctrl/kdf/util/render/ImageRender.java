/*
 * Draws an image onto a Graphics2D canvas at a given point, optionally applying an alpha filter, a
 * caller-supplied filter and an affine transform first. The canvas and start point must be set
 * before draw is called, or it throws IllegalArgumentException; a null image is skipped without
 * drawing. Rotation and scaling calls build up one stored transform, which is installed on the
 * canvas for each draw and then replaced by the canvas's previous transform. The byte-array and
 * ImageProducer overloads turn their input into an Image with the default Toolkit and then follow
 * the same path.
 */
package kd.bos.print.core.ctrl.kdf.util.render;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.ctrl.kdf.util.render.filter.AlphaFilter;
import kd.bos.print.core.ctrl.kdf.util.render.filter.IFilter;

public class ImageRender {

	private String getErrMsgNonG2d() {
		return ResManager.loadKDString("未指定目标画布，使用setG2d()方法显式设置。", "ImageRender_0",
				"bos-print-core", new Object[0]);
	}

	private String getErrMsgNonPoint() {
		return ResManager.loadKDString("未指定绘制起点。", "ImageRender_1",
				"bos-print-core", new Object[0]);
	}

	protected Graphics2D graphics2D;

	protected Color xorColor;

	protected AffineTransform transform;

	public AffineTransform getTransform() {
		return transform;
	}

	public void setTransform(AffineTransform transform) {
		this.transform = transform;
	}

	/**
	 * Composes the rotation about (x, y) onto any existing transform instead of replacing it, so
	 * repeated rotate and scale calls accumulate; with no transform yet, the rotation becomes the
	 * transform.
	 */
	public void setRotate(double value, int x, int y) {
		AffineTransform trans = new AffineTransform();
		trans.rotate(value, x, y);
		if (transform == null)
			transform = trans;
		else
			transform.concatenate(trans);

	}

	public void setScaleRate(double value) {
		AffineTransform trans = new AffineTransform();
		trans.scale(value, value);

		if (transform == null)
			transform = trans;
		else
			transform.concatenate(trans);
	}

	protected int alpha = 100;

	/**
	 * Values from 0 to 100 are stored as given; others are negated and then reduced with Java's
	 * remainder by 100, so -30 becomes 30 and -250 becomes 50. At 100, draw applies no alpha
	 * filter.
	 */
	public void setAlpha(int alpha) {
		if (alpha >= 0 && alpha <= 100) {
			this.alpha = alpha;
		} else {
			alpha = 0 - alpha;
			this.alpha = alpha % 100;
		}
	}

	protected ImageObserver imgObserver;

	public void setImgOvserver(ImageObserver imgOvserver) {
		this.imgObserver = imgOvserver;
	}

	public ImageObserver getImgObserver() {
		return imgObserver;
	}

	public ImageRender() {
	}

	public ImageRender(Graphics2D g2d, ImageObserver observer) {
		graphics2D = g2d;
		imgObserver = observer;
	}

	public ImageRender(Graphics2D g2d, AffineTransform aTransform) {
		graphics2D = g2d;
		transform = aTransform;
	}

	public ImageRender(Graphics2D g2d, ImageObserver observer,
			AffineTransform aTransform) {
		graphics2D = g2d;
		imgObserver = observer;
		transform = aTransform;
	}

	public void draw(Point pos, Image image) {
		draw(pos, image, null);
	}

	public void draw(Point pos, Image image, IFilter filter) {
		if (graphics2D == null) {
			throw new IllegalArgumentException(getErrMsgNonG2d());
		}

		if (pos == null) {
			throw new IllegalArgumentException(getErrMsgNonPoint());
		}

		if (image != null) {
			AffineTransform transTemp = null;
			// The alpha filter runs before the caller's filter, so the caller's filter receives
			// the already faded image.
			if (alpha != 100) {
				IFilter alphaFilter = new AlphaFilter(alpha);
				// 透明度初步支持
				image = alphaFilter.filter(image);
			}

			// 过滤器接口，可以更便利支持图片的显示
			if (filter != null) {
				image = filter.filter(image);
			}

			// 转换接口，可以变换图片的显示(支持缩放、变比、翻转等，所有仿射功能)
			if (transform != null) {
				// 转换该坐标画布，可以实现图片的切割、变比、翻转等功能
				transTemp = graphics2D.getTransform();
				// The stored transform replaces the canvas transform outright rather than being
				// combined with it; the previous one is kept so it can be put back after drawing.
				graphics2D.setTransform(transform);
			}
			graphics2D.drawImage(image, pos.x, pos.y, imgObserver);

			if (transTemp != null) {
				graphics2D.setTransform(transTemp);
			}
		}
	}

	private Toolkit toolkit = Toolkit.getDefaultToolkit();

	public void draw(Point pos, byte[] bits) {
		draw(pos, toolkit.createImage(bits));
	}

	public void draw(Point pos, byte[] bits, IFilter filter) {
		draw(pos, toolkit.createImage(bits), filter);
	}

	public void draw(Point pos, ImageProducer source) {
		draw(pos, toolkit.createImage(source));
	}

	public void draw(Point pos, ImageProducer source, IFilter filter) {
		draw(pos, toolkit.createImage(source), filter);
	}

	public Graphics2D getGraphics2D() {
		return graphics2D;
	}

	public void setGraphics2D(Graphics2D g2d) {
		graphics2D = g2d;
	}

}
