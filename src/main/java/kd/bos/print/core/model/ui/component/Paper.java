/*
 * A printed sheet that paints in three layers: background colour and image, then header, footer
 * and the required body page, then a centred watermark. Each child goes through paintCanavs. That
 * method derives a Graphics, clips it to the child's scaled bounds widened by a few pixels,
 * translates to the child's location and applies the PainterInfo scale. The body uses its own
 * PainterInfo when it has one, otherwise the one passed in. setPainterInfo writes this paper's
 * index into the given info.
 */
package kd.bos.print.core.model.ui.component;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.SwingUtilities;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.print.core.ctrl.print.util.ImageFillUtil;

public class Paper extends Canvas implements Cloneable
{
	private Canvas header;
	private Page body;
	private Canvas footer;
	private MixVariantLabelCell waterMark;
	private Image backGroundImage;
	/**
	 * Passed unchanged to ImageFillUtil.draw as the fill mode; it stays 3 until
	 * setBackGroundImageFillMode is called.
	 */
	private byte backGroundImageFillMode = 3;
	private int paperIndex = -1;
	private short paperType = 1;
	private boolean isDynamicPaper;
	private static final int CENTERALIGN_HORIZONTAL = 1;
	private static final int CENTERALIGN_VERTICAL = 2;
	private static final int CENTERALIGN_CENTER = 3;
	private static final int CENTERALIGN_DEFAULT = 0;

	public Paper() {

	}

	public Paper(int index) {
		this.paperIndex = index;
	}

	protected Paper(short newValue) {
		this.paperType = newValue;
	}

	public void updateView() {
	}

	@Override
	public void painting(Graphics g, PainterInfo info) {
		paintBackGround(g, info);
		paintBody(g, info);
		paintWaterMark(g, info);
	}

	private void paintBackGround(Graphics g, PainterInfo info) {
		Graphics2D g2d = (Graphics2D) g;
		// A colour fill and a background image can both apply; the image is drawn over the colour.
		Color color = this.getBackGround();
		if (color != null) {
			Color oldColor = g.getColor();
			g.setColor(color);
			((Graphics2D) g).fill(this.getPainterBounds());
			g.setColor(oldColor);
		}
		if (this.backGroundImage != null) {
			Rectangle2D.Float rect = this.getPainterBounds();
			ImageFillUtil.draw(g2d, this.backGroundImage, rect, this.backGroundImageFillMode);
		}
	}

	private void paintBody(Graphics g, PainterInfo info) {
		Graphics2D g2d = (Graphics2D) g;

		Canvas header = getHeader();
		paintCanavs(g2d, header, info);

		Canvas footer = getFooter();
		paintCanavs(g2d, footer, info);

		Page bodypage = getBody();

		// Header and footer are optional, but a missing body throws KDException after they have
		// already been painted.
		if (bodypage == null) {
			throw new KDException(new ErrorCode("print-exception", ResManager
					.loadKDString("paper 不能为空。", "Paper_0", "bos-print-core",
							new Object[0])),
					new Object[0]);
		}

		PainterInfo pInfo = null;
		pInfo = bodypage.getPainterInfo();
		// The body falls back to the PainterInfo passed to painting when it has none of its own.
		if (pInfo == null) {
			pInfo = info;
		}
		paintCanavs(g2d, bodypage, pInfo);
	}

	private void paintWaterMark(Graphics g, PainterInfo info) {
		if (this.waterMark == null) {
			return;
		}
		Rectangle2D.Float rect = this.getPainterBounds();
		String text = this.waterMark.getParserText(info);
		// Resolved text that is empty, for example when every variant resolves to null, paints no
		// watermark.
		if ((text == null) || ("".equals(text))) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		Font font = this.waterMark.getStyle().getFont();
		Rectangle2D fontRect = font.getStringBounds(text, g2d.getFontRenderContext());
		// Width adds 2.5 before truncation and height adds 0.5, which rounds the height to the
		// nearest int.
		int strwidth = (int) (fontRect.getWidth() + 2.5D);
		int strHeight = (int) (fontRect.getHeight() + 0.5D);
		int rotation = this.waterMark.getStyle().getRotation();
		float width = strwidth;
		float height = strHeight;
		// A rotated watermark uses the bounding box of the rotated text. For example, w=100 and
		// h=20 at 90 degrees give about width 0+20=20 and height 100+0=100.
		if (Math.abs(rotation) > 0) {
			width = widthWhenRotation(strwidth, rotation) + heightWhenRotation(strHeight, rotation);
			height = heightWhenRotation(strwidth, rotation) + widthWhenRotation(strHeight, rotation);
		}
		// Centres the box inside the paper bounds; paintCanavs then translates by this location.
		this.waterMark.setPainterBounds((rect.width - width) / 2.0F, (rect.height - height) / 2.0F, width, height);
		paintCanavs((Graphics2D) g, this.waterMark, info);
	}

	private float widthWhenRotation(float width, int rotation) {
		// Using abs(rotation) gives negative angles the same box as positive ones.
		return (float) (width * Math.cos(Math.toRadians(Math.abs(rotation))));
	}

	private float heightWhenRotation(float width, int rotation) {
		return (float) (width * Math.sin(Math.toRadians(Math.abs(rotation))));
	}

	private void paintCanavs(Graphics2D g2d, IPainter canvas, PainterInfo info) {
		if (canvas == null) {
			return;
		}

		Graphics2D g = (Graphics2D) g2d.create();

		Rectangle2D.Float bounds = canvas.getPainterBounds();
		// Only width and height are scaled, while x and y are used unscaled for the clip and the
		// translation.
		bounds.width = (float) (bounds.width * info.getScaleX());
		bounds.height = (float) (bounds.height * info.getScaleY());
		Rectangle clipBounds = g.getClipBounds();

		// 边框宽度，打印不出来，只能扩大裁剪区域
		Rectangle canvasBounds = new Rectangle((int) bounds.x - 3, (int) bounds.y - 3, (int) bounds.width + 4,
				(int) bounds.height + 4);

		// The clip is the current clip intersected with the bounds widened 3px up and left and
		// ending 1px past right and bottom. For example, bounds (10,10,100,50) become
		// (7,7,104,54), ending at 111,61. g must already have a clip, since its clip bounds are
		// read.
		Rectangle resultClip = SwingUtilities.computeIntersection(clipBounds.x, clipBounds.y, clipBounds.width,
				clipBounds.height, canvasBounds);
		g.setClip(resultClip);
		Point2D.Float p = canvas.getPainterLocation();
		g.translate(p.x, p.y);
		// The scale is applied only when it differs from 1 and is reversed after painting.
		if ((info.getScaleX() != 1.0D) || (info.getScaleY() != 1.0D)) {
			g.scale(info.getScaleX(), info.getScaleY());
		}
		canvas.painting(g, info);
		if ((info.getScaleX() != 1.0D) || (info.getScaleY() != 1.0D)) {
			g.scale(1.0D / info.getScaleX(), 1.0D / info.getScaleY());
		}
		g.translate(-p.x, -p.y);
		g.dispose();
	}

	public void setIndex(int index) {
		this.paperIndex = index;
	}

	public int getIndex() {
		return this.paperIndex;
	}

	public void setBody(Page thePage) {
		this.body = thePage;
	}

	public Page getBody() {
		return this.body;
	}

	public short getPaperType() {
		return this.paperType;
	}

	public void setPainterInfo(PainterInfo printPainterInfo) {
		super.setPainterInfo(printPainterInfo);
		// Copies the current index into the info, so setIndex has to come first for the info to
		// carry the right paper.
		printPainterInfo.setPaperIndex(getIndex());
	}

	public void setWaterMark(MixVariantLabelCell waterMark) {
		this.waterMark = waterMark;
	}

	public void setBackGroundImage(Image backImage) {
		this.backGroundImage = backImage;
	}

	public void setBackGroundImageFillMode(byte mode) {
		this.backGroundImageFillMode = mode;
	}

	public void setHeader(Canvas head) {
		this.header = head;
	}

	public void setFooter(Canvas foot) {
		this.footer = foot;
	}

	public Canvas getHeader() {
		return this.header;
	}

	public Canvas getFooter() {
		return this.footer;
	}

	public float getContentHeight() {
		// Starts at 1; each body child whose bottom y+height exceeds the current value raises it
		// to that bottom plus 1. For example, bottoms 50 then 40 give 51. The body must be set.
		List children = this.body.getAllPainter();
		float height = 1.0F;
		for (int i = 0; i < children.size(); ++i) {
			BasicPainter p = (BasicPainter) children.get(i);
			float theY = p.y + p.height;

			if (theY > height) {
				height = theY + 1.0F;
			}
		}

		return height;
	}

	public <IPrintJob> IPrintJob getPrintJob() {
		// Needs setPainterInfo first; the job is fetched by name through the PainterInfo proxy.
		return (IPrintJob) this.getPainterInfo().invokeGet("getPrintJob");
	}

	public boolean isDynamicPaper() {
		return this.isDynamicPaper;
	}

	public void setDynamicPaper(boolean dynamicPaper) {
		this.isDynamicPaper = dynamicPaper;
	}
}
