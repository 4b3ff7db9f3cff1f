/*
 * Holds the separator settings for divided cells: a show-line flag and one lazily built
 * StyleAttributes. In it, the LEFT, RIGHT and TOP border entries store the thousand, decimal and
 * other line styles. Each stroke is built fresh on request from that entry's pen dash and a width
 * taken from its line style, so edits made through setLinesStyle or upDataDivideLine apply to the
 * next stroke.
 */
package kd.bos.print.core.ctrl.kdf.util.render.r1print;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

import kd.bos.print.core.ctrl.common.KDToolkit;
import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.PenStyle;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;

public class DivideModel {
    private StyleAttributes _diVideModified;

    private boolean _isShowLine = false;
    /**
     * Pixels per lometric unit, computed once from the DPI when the class loads and shared by all
     * models.
     */
    private static float pixePerLom = KDToolkit.getCurrentDpi() / KPrintUtil.LOMETRIC_PER_INCH;

    public DivideModel() {
    }

    public boolean isShowLine() {
        return _isShowLine;
    }

    public void setShowLine(boolean isShowLine) {
        this._isShowLine = isShowLine;
    }

    /**
     * The position is a key into the border attributes, not the side on which the line is drawn.
     */
    public Styles.Position showThousandLine() {
        return Styles.Position.LEFT;
    }

    public Stroke getThousandStroke() {
        return getStroke(Styles.Position.LEFT);
    }

    public Styles.Position showDecimalLine() {
        return Styles.Position.RIGHT;
    }

    public Stroke getDecimalStroke() {
        return getStroke(Styles.Position.RIGHT);
    }

    public Styles.Position showOtherLine() {
        return Styles.Position.TOP;
    }

    public Stroke getOtherStroke() {
        return getStroke(Styles.Position.TOP);
    }

    public StyleAttributes getSSA() {
        // Built on first access. The thousand and decimal entries default to DOUBLE_LINE_A, and
        // the other entry keeps its default line style.
        if (null == _diVideModified) {
            _diVideModified = Styles.getEmptySA();
            _diVideModified.setBorder(showThousandLine(), Styles.getDefaultSSA());
            _diVideModified.setBorderLineStyle(showThousandLine(), LineStyle.DOUBLE_LINE_A);
            _diVideModified.setBorder(showDecimalLine(), Styles.getDefaultSSA());
            _diVideModified.setBorderLineStyle(showDecimalLine(), LineStyle.DOUBLE_LINE_A);
            _diVideModified.setBorder(showOtherLine(), Styles.getDefaultSSA());
        }

        return _diVideModified;
    }

    /**
     * Writes into the shared attributes, creating them first if needed.
     */
    public void setLinesStyle(Styles.Position position, PenStyle penStyle, LineStyle lineStyle, Color color) {
        getSSA().setBorderLineStyle(position, lineStyle);
        getSSA().setBorderPenStyle(position, penStyle);
        getSSA().setBorderColor(position, color);
    }

    public void upDataDivideLine(StyleAttributes ssa) {
        getSSA().setBorder(ssa);
    }

    /**
     * Width in lometric units scaled to pixels: double lines use 2, TRIGRAM_SOLID_LINE uses 3,
     * WIDTH4 to WIDTH10 use their number, and anything else uses 1. For example, WIDTH5 gives 5 ×
     * pixePerLom.
     */
    private float getLineWidth(LineStyle penStyle) {
        if (penStyle == LineStyle.DOUBLE_LINE_A || penStyle == LineStyle.DOUBLE_LINE_B) {
            return 2f * pixePerLom;
        } else {
            if (penStyle == LineStyle.TRIGRAM_SOLID_LINE) {
                return 3f * pixePerLom;
            } else if (penStyle == LineStyle.WIDTH4) {
                return 4f * pixePerLom;
            } else if (penStyle == LineStyle.WIDTH5) {
                return 5f * pixePerLom;
            } else if (penStyle == LineStyle.WIDTH6) {
                return 6f * pixePerLom;
            } else if (penStyle == LineStyle.WIDTH7) {
                return 7f * pixePerLom;
            } else if (penStyle == LineStyle.WIDTH8) {
                return 8f * pixePerLom;
            } else if (penStyle == LineStyle.WIDTH9) {
                return 9f * pixePerLom;
            } else if (penStyle == LineStyle.WIDTH10) {
                return 10f * pixePerLom;
            } else {
                return pixePerLom;
            }

        }
    }

    private Stroke getStroke(Styles.Position position) {
        // A non-empty dash array gives a dashed stroke with butt caps, miter limit 10 and phase 0.
        // Otherwise the stroke is solid with default caps.
        float[] dash = getSSA().getBorderPenStyle(position).getDash();
        if (dash != null && dash.length != 0)
            return new BasicStroke(getLineWidth(getSSA().getBorderLineStyle(position)),
                    BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
        else
            return new BasicStroke(getLineWidth(getSSA().getBorderLineStyle(position)));

    }
}
