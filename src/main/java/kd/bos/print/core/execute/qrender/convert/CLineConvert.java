/*
 * Converts a print line widget into a CLine render: it copies the widget's rectangle, turns a
 * vertical line into a horizontal one rotated 90 degrees about its centre, and encodes the bottom
 * border as a style string of colour, pen name and width.
 */
package kd.bos.print.core.execute.qrender.convert;

import java.awt.Rectangle;
import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.print.core.ctrl.kdf.util.style.Border;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.execute.qrender.CLine;
import kd.bos.print.core.model.widget.PWLine;

public class CLineConvert<T extends PWLine> extends CRenderConvert<T, CLine> {


    public CLineConvert(CPageConvert pageConvert) {
        super(pageConvert);
    }

    @Override
    protected CLine createCRender() {
        return new CLine();
    }

    @Override
    protected CLine parseFormWidget(T widget) {

        CLine line= createCRender();

        super.fillBaseProperty(widget,line);

        Rectangle react= widget.getRectangle();
        /** 竖线：按中心点旋转90度 */
        if("V".equals(widget.getDirection())){

            // Example: x=100, y=50, width 10, height 40 gives centre (105,70) and new origin
            // (85,65). The box then becomes 40 wide and 10 high, so rotating it 90 degrees about
            // the same centre covers the original vertical area.
            float xCenter = line.getX() + react.width / 2;
            float yCenter = line.getY() + react.height / 2;
            float oriX = xCenter - react.height / 2;
            float oriY = yCenter - react.width / 2;

            line.setX((int) oriX);
            line.setY((int) oriY);

            int tempHeight= react.height;
            line.setH(react.width);
            line.setW(tempHeight);

            line.setRotate(90);
        }

        Border border = widget.getStyle().getBorder(Styles.Position.BOTTOM);
        StringBuilder builder = new StringBuilder();
        parseSingleBorder(border, builder);
        // The width comes from H, which for a vertical line is the original width after the swap.
        // It is converted by KPrintUtil.lomToPrintPoint and rounded half-up to one decimal, so
        // 1.25 becomes 1.3, giving a style such as colour_pen_1.3.
        double lineWidth = KPrintUtil.lomToPrintPoint(line.getH());
        BigDecimal lineWidthDecimal = BigDecimal.valueOf(lineWidth);
        String lineWidthStr = lineWidthDecimal.setScale(1, RoundingMode.HALF_UP).toPlainString();
        builder.append(lineWidthStr);
        line.setlStyle(builder.toString());

        return line;
    }

    @Override
    protected void parseSingleBorder(Border pwBorder, StringBuilder builder) {
        // The trailing underscore separates the pen name from the width that parseFormWidget
        // appends afterwards.
        builder.append(colorToHex(pwBorder.getColor()))
                .append("_")
                .append(pwBorder.getPenStyle().getName())
                .append("_");
    }
}
