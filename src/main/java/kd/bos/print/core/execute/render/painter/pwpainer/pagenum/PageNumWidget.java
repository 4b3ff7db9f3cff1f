/*
 * Immutable record of one total-page-number text widget together with the margins and size of the
 * paper it came from, all fixed at construction.
 */
package kd.bos.print.core.execute.render.painter.pwpainer.pagenum;

import kd.bos.print.core.model.widget.PWText;

/**
 * 总页码控件的模板：文本控件及其所在纸张的边距、尺寸（lom）
 */
public class PageNumWidget {

    /**
     * Kept so the total page count can be drawn later with this widget's settings.
     */
    private final PWText pwText;
    private final int marginLeft;
    private final int marginTop;
    /**
     * Paper width and height here are the values the caller passed in, stored unchanged.
     */
    private final int pageWidth;
    private final int pageHeight;

    public PageNumWidget(PWText pwText, int marginLeft, int marginTop, int pageWidth, int pageHeight) {
        this.pwText = pwText;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    public PWText getPwText() {
        return pwText;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }
}
