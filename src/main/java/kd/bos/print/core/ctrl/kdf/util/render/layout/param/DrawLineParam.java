/*
 * Carries the inputs for drawing one line of text: the graphics target, the text as an
 * AttributedString, its x and y position, a flex offset and a style, all fixed at construction. An
 * anchor flag and a link URL can be set afterwards.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout.param;

import java.awt.Graphics2D;
import java.text.AttributedString;

import kd.bos.print.core.ctrl.kdf.util.style.Style;

public class DrawLineParam {

    private final Graphics2D g;
    private final AttributedString drawAtrText;
    private final float x;
    private final float y;
    private final float flexOffset;
    private final Style style;
    /**
     * Stays false until setAnchor is called, and linkUrl stays null until setLinkUrl is called.
     */
    private boolean anchor;
    private String linkUrl;

    /**
     * Wraps the plain string in a new AttributedString with no attributes; a null string makes
     * that constructor throw NullPointerException.
     */
    public DrawLineParam(Graphics2D g, String drawText, float x, float y, float flexOffset, Style style) {

        this.g = g;
        this.drawAtrText = new AttributedString(drawText);
        this.x = x;
        this.y = y;
        this.flexOffset = flexOffset;
        this.style = style;
    }

    /**
     * Keeps the caller's AttributedString object itself, so attributes the caller adds to it later
     * also appear here.
     */
    public DrawLineParam(Graphics2D g, AttributedString drawAtrText, float x, float y, float flexOffset, Style style) {

        this.g = g;
        this.drawAtrText = drawAtrText;
        this.x = x;
        this.y = y;
        this.flexOffset = flexOffset;
        this.style = style;
    }

    public Graphics2D getG() {
        return g;
    }

    public AttributedString getDrawAtrText() {
        return drawAtrText;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getFlexOffset() {
        return flexOffset;
    }

    public Style getStyle() {
        return style;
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
	
}
