/*
 * Holds one cell's text, either as a plain source string or as an AttributedString, together with
 * its cell style, and passes itself to a layout object for drawing. Setting one form of the text
 * clears the other. The alignment, rotation, wrap, shrink and line-spacing getters read straight
 * from the cell style, so they throw NullPointerException when no style is set.
 */
package kd.bos.print.core.ctrl.kdf.util.render;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.text.AttributedString;

import kd.bos.print.core.ctrl.kdf.util.render.layout.CommonLayout;
import kd.bos.print.core.ctrl.kdf.util.render.layout.ICellLayout;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;

public class TextDetail {
    private AttributedString text;
    private String source;
    private ICellLayout layouter;
    private Style cellStyle;
    private LineWrapParam lineWrapParam;

	public void draw(Graphics2D g2d, Shape clip) {
		draw(g2d, clip, null);
	}
	
    public void draw(Graphics2D g2d, Shape clip,LineWrapParam lineWrapParam) {

        // Nothing is drawn, and the stored line-wrap parameter is left unchanged, when there is no
        // AttributedString and the source is null or empty.
        if (text != null || (source != null && source.length() > 0)) {
        	this.lineWrapParam = lineWrapParam;
            getLayouter().draw(g2d, clip, this);
            // Cleared after each draw, so a layouter given through setLayouter serves one draw,
            // and later draws use a fresh CommonLayout.
            layouter = null;
        }
    }

    public TextDetail() {
        text = null;
        cellStyle = null;
    }

    public TextDetail(AttributedString text, Style cellStyle) {
        this.text = text;
        this.cellStyle = cellStyle;
    }

    public TextDetail(String source, Style cellStyle) {
        this.source = source;
        this.cellStyle = cellStyle;
    }

    public Styles.HorizontalAlignment getHAlign() {
        return cellStyle.getHorizontalAlign();
    }

    public int getRotate() {
        return cellStyle.getRotation();
    }

    public Styles.VerticalAlignment getVAlign() {
        return cellStyle.getVerticalAlign();
    }

    public boolean isAutoShrink() {
        return cellStyle.isShrinkText();
    }

    public boolean isAutoWrap() {
        return cellStyle.isWrapText();
    }

    public AttributedString getText() {
        return text;
    }

    public ICellLayout getLayouter() {
        if (layouter == null) {
            layouter = new CommonLayout();
        }

        return layouter;
    }

    public void setLayouter(ICellLayout layouter) {
        this.layouter = layouter;
    }

    /**
     * 获得行距
     *
     * @return 行距
     */
    public float getLineSpace() {
        return cellStyle.getLinespacing();
    }

    public Style getCellStyle() {
        return cellStyle;
    }

    public void setCellStyle(Style style) {
        cellStyle = style;
    }

    public String getSource() {
        return source;
    }

    /**
     * 设置文本(此方法会抛弃所有富文本样式)
     *
     * @param string 新的 Source 值
     */
    public void setSource(String string) {
        source = string;
        text = null;
    }

    /**
     * 设置富文本的文本内容
     *
     * @param string
     */
    public void setText(AttributedString string) {
        text = string;
        source = null;
    }

	/**
	 * Holds the parameter from the most recent draw that actually drew; it is null after the
	 * two-argument draw.
	 */
	public LineWrapParam getLineWrapParam() {
		return lineWrapParam;
	}

	
	
}
