/*
 * Output node for a line: a CRender box plus a rotation angle and a packed style string.
 */
package kd.bos.print.core.execute.qrender;

import kd.bos.print.core.model.widget.PWLine;

/**
 * 线条：rotate为旋转角度（竖线90），lStyle为"颜色_线型_线宽"
 */
public class CLine extends CRender<PWLine> {
    private int rotate;
    private String lStyle;

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public String getlStyle() {
        return lStyle;
    }

    public void setlStyle(String lStyle) {
        this.lStyle = lStyle;
    }
}
