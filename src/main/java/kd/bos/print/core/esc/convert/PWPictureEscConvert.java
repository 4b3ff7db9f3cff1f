/*
 * Turns a picture widget into an EImage block and records it in the deque of widget areas held by
 * the caller. A picture starting at or below the bottom of the last area gets a new area. That
 * area is typed Image for the "escpos" export type and ImageGroup otherwise. A picture that
 * overlaps the last area is passed to createImageGroup with that area, and the first picture
 * starts the deque through createFirstArea.
 */
package kd.bos.print.core.esc.convert;

import java.awt.Rectangle;
import java.util.Deque;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.esc.model.EImage;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWPicture;

/**
 * 图片 转换 Esc 规则
 */
public class PWPictureEscConvert extends BaseEscConvert {

    public PWPictureEscConvert(Deque<WidgetArea> widgetAreas) {
        this.widgetAreas = widgetAreas;
    }

    @Override
    public void convert(AbstractPrintWidget widget) {
        PWPicture pwPicture = (PWPicture) widget;
        Rectangle childRect = pwPicture.getRectangle();
        int curY1 = childRect.y;
        int curY2 = childRect.y + childRect.height;
        EImage eImage = new EImage();

        WidgetArea widgetArea;
        if (widgetAreas.size() > 0) {
            WidgetArea last = widgetAreas.getLast();
            // The top offset is measured from the bottom of the previous area, while the left
            // offset stays the absolute x. For example, last.y2 = 100 and y = 130 give trd 30.
            if (curY1 >= last.y2) {
                eImage.setTrd(curY1 - last.y2);
                eImage.setLrd(childRect.x);

                if ("escpos".equals(ExecuteContext.get().getExpType())) {
                    widgetArea = createWidgetArea(WidgetAreaType.Image, eImage, curY1, curY2);
                } else {
                    widgetArea = createWidgetArea(WidgetAreaType.ImageGroup, eImage, curY1, curY2);
                }
                widgetArea.printWidgets.add(pwPicture);
                widgetAreas.addLast(widgetArea);
            } else {
                // 同行 经过层级处理，可以放到一个ImageGroup上
                createImageGroup(pwPicture, curY1, curY2, last);
            }
        } else {
            // With no earlier area, the absolute y serves as the top offset.
            eImage.setTrd(curY1);
            eImage.setLrd(childRect.x);

            if ("escpos".equals(ExecuteContext.get().getExpType())) {
                createFirstArea(WidgetAreaType.Image, curY1, curY2, pwPicture, eImage);
            } else {
                createFirstArea(WidgetAreaType.ImageGroup, curY1, curY2, pwPicture, eImage);
            }
        }
    }
}
