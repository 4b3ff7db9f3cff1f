/*
 * Turns a picture widget into an EImage by drawing the widget to an image through EscUtil with the
 * painter inherited from the base converter. The image is then placed at the widget's rectangle,
 * with the fixed flag passed through from the caller.
 */
package kd.bos.print.core.esc.convert.escp;

import java.awt.Rectangle;

import kd.bos.print.core.esc.EscUtil;
import kd.bos.print.core.esc.model.EImage;
import kd.bos.print.core.model.widget.AbstractPrintWidget;

public class PWPictureEscpConvert extends BaseEscpConvert {
    public PWPictureEscpConvert(EscpContext context) {
        super(context);
    }

    @Override
    public EImage convert(AbstractPrintWidget widget, boolean fixed) {
        Rectangle childRect = widget.getRectangle();
        int x = childRect.x;
        int y = childRect.y;
        int width = childRect.width;
        int height = childRect.height;

        EImage eImage = new EImage();
        eImage.setImage(EscUtil.drawWidget(painter, widget, 180));
        setPosition(eImage, x, y, width, height, fixed);

        return eImage;
    }
}
