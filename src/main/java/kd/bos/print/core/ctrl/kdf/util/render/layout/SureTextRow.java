/*
 * Holds one line of attributed text that has already been broken out, together with its font,
 * render context, style and a flex offset. The metrics come from the whole attributed range when
 * the row is built, while the width is measured through FontUtil on each call. Drawing packs the
 * text, the assigned point, the offset, the style and the link settings into a DrawLineParam and
 * hands it to ITextRender. setAnchor and setLinkUrl must therefore be called before draw for them
 * to take effect.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import kd.bos.print.core.ctrl.common.util.FontUtil;
import kd.bos.print.core.ctrl.kdf.util.render.layout.param.DrawLineParam;
import kd.bos.print.core.ctrl.kdf.util.style.Style;

/**
 * 计算好了的文本布局。
 *
 * 主要增加了对属性绘制的处理。
 */
public class SureTextRow extends SureRow {
    private final AttributedString attributeSource;
	private final Font font;
	
	private final LineMetrics metrics;
	private final FontRenderContext frc;

    private final Style style;

    private final float flexOffset;

    private boolean anchor;

    private String linkUrl;

    public SureTextRow(AttributedString attributeSource, Font font, FontRenderContext frc, Style style, float flexOffset) {
        this.attributeSource = attributeSource;
		super.setX(0);
		super.setY(0);
		this.font = font;
		this.frc = frc;
        AttributedCharacterIterator aci = attributeSource.getIterator();
        // The metrics cover the iterator's full range from begin to end, so they describe the
        // whole attributed line rather than a single run.
        metrics = font.getLineMetrics(aci, aci.getBeginIndex(), aci.getEndIndex(), this.frc);
        this.style = style;
        this.flexOffset = flexOffset;
    }

	@Override
	public double getAdvance() {
        return FontUtil.calcAttributeStringWith(attributeSource, font, frc);
	}

	@Override
	public double getDescent() {
		return metrics.getDescent();
	}

	@Override
	public double getAscent() {
		return metrics.getAscent();
	}

	public double getHeight(){
		return metrics.getHeight();
	}

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
	public void draw(Graphics2D g2d) {
        // The point's coordinates are narrowed to float for the renderer.
        DrawLineParam param = new DrawLineParam(g2d, attributeSource, (float) point.x, (float) point.y, this.flexOffset, style);
        param.setAnchor(anchor);
        param.setLinkUrl(linkUrl);
        ITextRender.drawLineText(param);
	}
}
