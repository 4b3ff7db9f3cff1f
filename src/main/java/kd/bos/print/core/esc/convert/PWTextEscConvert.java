/*
 * Turns a text widget into an EText that carries its text, bold flag, size, matching font size and
 * underline, then places it in the caller's deque of widget areas. Text below the last area opens
 * a new Text area, or an ImageGroup when it has a border; a bordered text joins the last area
 * instead if that area is already an ImageGroup. Overlapping text is merged into one printed line
 * when the bottoms match: a borderless Text area becomes a TextGroup holding an ETextLine, and a
 * TextGroup gains another entry. Every other overlap goes to createImageGroup.
 */
package kd.bos.print.core.esc.convert;

import java.awt.Rectangle;
import java.util.Deque;
import java.util.List;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.esc.EscPosConst;
import kd.bos.print.core.esc.model.EText;
import kd.bos.print.core.esc.model.ETextLine;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWText;

/**
 * 文本 转换 Esc 规则
 */
public class PWTextEscConvert extends BaseEscConvert {

    public PWTextEscConvert(Deque<WidgetArea> widgetAreas) {
        this.widgetAreas = widgetAreas;
    }

    @Override
    public void convert(AbstractPrintWidget widget) {
        PWText pwText = (PWText) widget;
        Rectangle childRect = pwText.getRectangle();
        int curY1 = childRect.y;
        int curY2 = childRect.y + childRect.height;
        Style style = pwText.getStyle();

        EText text = new EText();
        text.setText(pwText.getOutputText());
        text.setBold(style.isBold());
        text.setW(childRect.width);
        text.setH(childRect.height);
        // The font size is chosen by exact float equality with an enum pixel size; when nothing
        // matches, font width and height stay unset.
        for (EscPosConst.FontSize fontSize : EscPosConst.FontSize.values()) {
            if (Float.compare(fontSize.pxSize, pwText.getStyle().getFontSizeF()) == 0) {
                text.setFontWidth(fontSize);
                text.setFontHeight(fontSize);
                break;
            }
        }
        if (style.isUnderline()) {
            text.setUnderline(EscPosConst.Underline.OneDotThick);
        }

        WidgetArea widgetArea;
        if (widgetAreas.size() > 0) {
            WidgetArea last = widgetAreas.getLast();
            if (curY1 >= last.y2) {
                text.setTrd(curY1 - last.y2);
                text.setLrd(childRect.x);

                // Stays null when bordered text was merged into the last ImageGroup, so no new
                // area is appended below it.
                widgetArea = null;
                if (isContainsBorder(style)) {
                    if (last.type == WidgetAreaType.ImageGroup) {
                        createImageGroup(pwText, curY1, curY2, last);
                    } else {
                        widgetArea = createWidgetArea(WidgetAreaType.ImageGroup, text, curY1, curY2);
                    }
                } else {
                    widgetArea = createWidgetArea(WidgetAreaType.Text, text, curY1, curY2);
                }
                if (widgetArea != null) {
                    releaseRef(last);
                    widgetArea.printWidgets.add(pwText);
                    widgetAreas.addLast(widgetArea);
                }
            } else {
                // 同行 经过层级处理，可以放到一个TextBlock上
                if (last.type == WidgetAreaType.Text) {

                    // 不包含边框，且同一高度下，可使用相同的字体大小，则聚合到同一个TestBlock中
                    if (curY2 == last.y2 && !isContainsBorder(style)) {
                        EText lastText = (EText) last.block;
                        ETextLine eTextLine = new ETextLine();
                        eTextLine.addText(lastText);
                        eTextLine.addText(text);

                        // 调整最终的横向点位
                        text.setLrd(childRect.x - (lastText.getLrd() + lastText.getW()));

                        // The merged area spans both rows, and removing the last area before
                        // adding this one makes the TextGroup replace the Text area in the deque.
                        widgetArea = createWidgetArea(WidgetAreaType.TextGroup, eTextLine, Math.min(last.y1, curY1), Math.max(last.y2, curY2));
                        widgetArea.printWidgets.addAll((last.printWidgets));
                        widgetArea.printWidgets.add(pwText);

                        releaseRef(last);
                        widgetAreas.removeLast();
                        widgetAreas.addLast(widgetArea);
                    } else {
                        createImageGroup(pwText, curY1, curY2, last);
                    }
                } else if (last.type == WidgetAreaType.TextGroup) {
                    // Unlike the Text case, only the bottom edge is compared here; the style's
                    // border is not checked.
                    if (curY2 == last.y2) {
                        ETextLine lastTextLine = (ETextLine) last.block;
                        List<EText> texts = lastTextLine.getTexts();
                        // Each lrd is relative to the text before it and the first one holds the
                        // absolute x, so summing lrd + width gives the line's right edge. For
                        // example, (10, 50) and (20, 30) give 110, and a new text at x = 130 then
                        // gets lrd 20.
                        int baseX = texts.stream().mapToInt(m -> m.getLrd() + m.getW()).sum();
                        text.setLrd(childRect.x - baseX);

                        releaseRef(last);
                        lastTextLine.addText(text);
                    } else {
                        createImageGroup(pwText, curY1, curY2, last);
                    }
                } else {
                    createImageGroup(pwText, curY1, curY2, last);
                }
            }
        } else {
            // The first area takes the absolute y as its top offset and the absolute x as its left
            // offset.
            text.setTrd(curY1);
            text.setLrd(childRect.x);

            if (isContainsBorder(style)) {
                createFirstArea(WidgetAreaType.ImageGroup, curY1, curY2, pwText, text);
            } else {
                createFirstArea(WidgetAreaType.Text, curY1, curY2, pwText, text);
            }
        }
    }
}
