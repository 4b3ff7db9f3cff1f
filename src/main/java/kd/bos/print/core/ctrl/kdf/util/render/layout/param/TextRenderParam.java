/*
 * Groups the inputs for rendering a text block inside a clip rectangle: the graphics target, the
 * text, the clip, the line-wrap settings, the style and a black-and-white flag, all fixed at
 * construction. Text height, flex offsets, the anchor flag, the link URL and the widget width can
 * change, and they keep their defaults (0, null, false, null, 0) until their setters run.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout.param;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;

public class TextRenderParam {

    private final Graphics2D g2d;
    private final String text;
    private final Rectangle clip;
    private final LineWrapParam lineWrapParam;
    private final Style style;
    private final boolean isBlackWhite;
    /**
     * Starts at 0 and is not derived from the text or clip here; it holds whatever setTextHeight
     * last stored.
     */
    private float textHeight;
    /**
     * Stored and returned as the same array reference, so writes to its elements through any
     * holder are seen by all; it is null until setFlexOffset runs.
     */
    private float[] flexOffset;
    private boolean anchor;
    private String linkUrl;
    /**
     * 控件宽度
     */
    private int widgetWidth;

    /**
     * Stores the clip Rectangle by reference, so later changes to that mutable object are visible
     * through getClip.
     */
    public TextRenderParam(Graphics2D g2d, String text, Rectangle clip, LineWrapParam lineWrapParam,
                           Style style, boolean isBlackWhite) {

        this.g2d = g2d;
        this.text = text;
        this.clip = clip;
        this.lineWrapParam = lineWrapParam;
        this.style = style;
        this.isBlackWhite = isBlackWhite;
    }

    public Graphics2D getG2d() {
        return g2d;
    }

    public String getText() {
        return text;
    }

    public Rectangle getClip() {
        return clip;
    }

    public LineWrapParam getLineWrapParam() {
        return lineWrapParam;
    }

    public Style getStyle() {
        return style;
    }

    public boolean isBlackWhite() {
        return isBlackWhite;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(float textHeight) {
        this.textHeight = textHeight;
    }

    public float[] getFlexOffset() {
        return flexOffset;
    }

    public void setFlexOffset(float[] flexOffset) {
        this.flexOffset = flexOffset;
    }

	public boolean isAnchor() {
		return anchor;
	}

	public void setAnchor(boolean anchor) {
		this.anchor = anchor;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public int getWidgetWidth() {
		return widgetWidth;
	}

	public void setWidgetWidth(int widgetWidth) {
		this.widgetWidth = widgetWidth;
	}    
}
