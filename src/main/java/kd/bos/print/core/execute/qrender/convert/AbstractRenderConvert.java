/*
 * Base for converters between print widgets and render nodes, holding the style translation they
 * share. fromPWStyle turns a widget Style into a CStyle, packing alignment, padding and borders
 * into semicolon-separated strings and colors into #rrggbb text, with parseBorder and
 * parseSingleBorder encoding the four border sides. Subclasses supply the two parse methods, and
 * fontUnit decides whether font sizes leave getFontSize in pixels or points.
 */
package kd.bos.print.core.execute.qrender.convert;

import java.awt.Color;
import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.ctrl.common.KDToolkit;
import kd.bos.print.core.ctrl.kdf.util.style.Border;
import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Rect;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.execute.qrender.CBase;
import kd.bos.print.core.execute.qrender.CRenderUnit;
import kd.bos.print.core.execute.qrender.CStyle;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.service.PrtFont;

public abstract class  AbstractRenderConvert<T extends AbstractPrintWidget, P extends CBase> {

    protected CRenderUnit measureUnit = CRenderUnit.UNIT_MM;
    /**
     * Pixels by default; only when this is set to points does getFontSize rescale sizes.
     */
    protected CRenderUnit fontUnit = CRenderUnit.UNIT_PIX;

    protected abstract P parseFormWidget(T widget);
    protected abstract T parseFromRender(P n);

    /**
     * Converts with px × 72 / dpi using the current screen DPI, so 16 px at 96 dpi gives 12 pt;
     * any other unit returns the value unchanged.
     */
    protected float getFontSize(float fontPixSize) {
        if (fontUnit == CRenderUnit.UNIT_PT) {
            return fontPixSize * 72.0f / KDToolkit.getCurrentDpi();
        }
        return fontPixSize;
    }

    /**
     * Encodes the four sides in shorthand form: one value when all match, 'top;right' when top
     * equals bottom and right equals left, otherwise 'top;right;bottom;left'. The builder is
     * cleared before each side so each string holds that side alone.
     */
    public String parseBorder(Style pwStyle) {
        StringBuilder builder = new StringBuilder();
        Border pwBorder = pwStyle.getBorder(Styles.Position.TOP);
        parseSingleBorder(pwBorder, builder);//顶部线框样式
        String borderT = builder.toString();

        builder.setLength(0);
        pwBorder = pwStyle.getBorder(Styles.Position.RIGHT);//右侧线框样式
        parseSingleBorder(pwBorder, builder);
        String borderR = builder.toString();

        builder.setLength(0);
        pwBorder = pwStyle.getBorder(Styles.Position.BOTTOM);//底部线框样式
        parseSingleBorder(pwBorder, builder);
        String borderB = builder.toString();

        pwBorder = pwStyle.getBorder(Styles.Position.LEFT); //左侧线框样式
        builder.setLength(0);
        parseSingleBorder(pwBorder, builder);
        String borderL = builder.toString();

        builder.setLength(0);
        if (StringUtils.equals(borderT, borderR) &&
                StringUtils.equals(borderT, borderB) &&
                StringUtils.equals(borderT, borderL)) {
            // Four equal blank sides, each a single space, mean there is no border, so null is
            // returned instead of a string.
            if(StringUtils.isBlank(borderT)){
                return null;
            }
            builder.append(borderT);
        }else if (StringUtils.equals(borderT, borderB) && StringUtils.equals(borderR, borderL)) {
            builder.append(borderT).append(";").append(borderR);
        } else {
            builder.append(borderT).append(";").append(borderR).append(";").append(borderB).append(";").append(borderL);
        }
        return builder.toString();
    }

    /**
     * A drawn side becomes its color, pen style name and width joined by underscores; an absent
     * side becomes one space, which parseBorder treats as blank.
     */
    protected void parseSingleBorder(Border pwBorder, StringBuilder builder) {
        if (!pwBorder.isNull()) {
            builder.append(colorToHex(pwBorder.getColor())).append("_").append(pwBorder.getPenStyle().getName()).append("_")
                    .append(getLineWidth(pwBorder));
        }else{
            builder.append(" ");
        }
    }

    public CStyle fromPWStyle(Style pwStyle) {
        CStyle style = new CStyle();
        ExecuteContext.get().getServiceProxy().getFontService().getFonts();
        style.setFontSize(getFontSize(pwStyle.getFontSizeF()));
        String fontName = pwStyle.getFontName();
        List<PrtFont> fonts1 = ExecuteService.getFontService().getFonts();
        Optional<PrtFont> option = fonts1.stream().filter(prtFont -> StringUtils.equals(prtFont.getFontName(), fontName)).findAny();
        if(option.isPresent()){
            style.setFontName(ExecuteService.getDefaultFont().getFontName());
        }else{
            style.setFontName(fontName);
        }
        style.setFontName(fontName);
        Color background = pwStyle.getBackground();
        style.setBgColor(colorToHex(background));
        style.setFontColor(colorToHex(pwStyle.getFontColor()));
        style.setBold(pwStyle.isBold());
        style.setItalic(pwStyle.isItalic());
        style.setUnderline(pwStyle.isUnderline());
        style.setStrike(pwStyle.isStrikeThrough());
        style.setLsT(pwStyle.getLineSpacingType());
        // Line spacing type 1 takes the spacing from getLineSpaceB; every other type uses
        // getLinespacing.
        if(style.getLsT() == 1.0){
            style.setLs(pwStyle.getLineSpaceB());
        }else{
            style.setLs(pwStyle.getLinespacing());
        }
        // Alignment is stored as 'horizontal;vertical' using each enum's value.
        StringBuilder builder = new StringBuilder();
        builder.append(pwStyle.getHorizontalAlign().getValue()).append(";")
                .append(pwStyle.getVerticalAlign().getValue());
        style.setAlign(builder.toString());

        Rect padding = pwStyle.getPadding();
        builder.setLength(0);
        // Padding uses the same shorthand as borders, e.g. top 2, right 5, bottom 2, left 5 gives
        // '2;5', and all four equal to 3 gives '3'.
        if (padding.getTop() == padding.getRight() &&
                padding.getTop() == padding.getBottom() &&
                padding.getTop() == padding.getLeft()) {
            builder.append(padding.getTop());
        } else if (padding.getTop() == padding.getBottom() && padding.getLeft() == padding.getRight()) {
            builder.append(padding.getTop()).append(";").append(padding.getLeft());
        } else {
            builder.append(padding.getTop()).append(";").append(padding.getRight()).append(";")
                    .append(padding.getBottom()).append(";").append(padding.getLeft());
        }
        style.setPadding(builder.toString());
        style.setBorder(parseBorder(pwStyle));
        return style;
    }

    /**
     * The half-width single line reports 0.5 directly; other styles use the width their line style
     * defines.
     */
    private float getLineWidth(Border pwBorder) {
        LineStyle lineStyle = pwBorder.getLineStyle();
        if ( lineStyle == LineStyle.SINGLE_LINE_HALF) {
            return 0.5f;
        }
        return pwBorder.getLineStyle().getWidth();
    }

    /**
     * Writes each RGB channel as two lowercase hex digits, padding single digits with a zero, so
     * (255, 10, 0) gives '#ff0a00'; alpha is not included.
     */
    protected String colorToHex(Color color) {
        StringBuilder sb = new StringBuilder("#");
        String str = Integer.toHexString(color.getRed());
        if(str.length() < 2){
            sb.append("0");
        }
        sb.append(str);
        str = Integer.toHexString(color.getGreen());
        if(str.length() < 2){
            sb.append("0");
        }
        sb.append(str);
        str = Integer.toHexString(color.getBlue());
        if(str.length() < 2){
            sb.append("0");
        }
        sb.append(str);
        return sb.toString();
    }
}
