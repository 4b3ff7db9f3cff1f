/*
 * Converts print widgets into ESC/POS blocks laid out from top to bottom, keeping each converted
 * widget as a WidgetArea in a deque that all converters of one page share. Each new widget is
 * compared with the last area. If it starts at or below that area's bottom, it opens a new area
 * whose top offset is the vertical gap. Otherwise it is folded, together with the last area, into
 * an image group spanning both ranges. Areas that will not be redrawn as images drop their widget
 * lists once a later area follows them.
 */
package kd.bos.print.core.esc.convert;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.esc.model.EBlock;
import kd.bos.print.core.esc.model.EImage;
import kd.bos.print.core.model.widget.AbstractPrintWidget;

/**
 * esc打印接口转换基类, 做了一些通用处理逻辑, 由PWPageEscConvert初始化, 共用同一个widgetAreas
 */
public class BaseEscConvert implements PrintWidgetEscConvert {

    /**
     * 存放前面转换过的组件
     */
    protected Deque<WidgetArea> widgetAreas = new LinkedList<>();

    public BaseEscConvert() {
    }

    /**
     * The given deque is held, not copied, so every converter built with it appends to the same
     * page layout.
     */
    public BaseEscConvert(Deque<WidgetArea> widgetAreas) {
        this.widgetAreas = widgetAreas;
    }


    @Override
    public void convert(AbstractPrintWidget widget) {
        // 将组件放入区域中, 与上一个区域重叠的组件合并成一张图片
        Rectangle childRect = widget.getRectangle();
        int curY1 = childRect.y;
        // A widget at y 40 with height 20 gives the range 40 to 60.
        int curY2 = curY1 + childRect.height;
        convertToArea(widget, childRect, curY1, curY2);
    }


    protected final void convertToArea(AbstractPrintWidget widget, Rectangle childRect, int curY1, int curY2) {
        EImage eImage = new EImage();
        if (widgetAreas.size() > 0) {
            WidgetArea last = widgetAreas.getLast();
            // A widget starting exactly at the previous bottom counts as non-overlapping. When the
            // last area is already an image group, the widget is merged into it even without
            // vertical overlap.
            if (curY1 >= last.y2 && last.type != WidgetAreaType.ImageGroup) {
                // The top offset is relative to the previous area's bottom; for example, a
                // previous y2 of 100 and a widget y of 120 give 20.
                eImage.setTrd(curY1 - last.y2);
                eImage.setLrd(childRect.x);
                WidgetArea widgetArea = createWidgetArea(WidgetAreaType.ImageGroup, eImage, curY1, curY2);
                widgetArea.printWidgets.add(widget);
                releaseRef(last);
                widgetAreas.addLast(widgetArea);
            } else {
                // The widget overlaps, so the last area is replaced by an image group holding its
                // widgets plus this one.
                createImageGroup(widget, curY1, curY2, last);

            }
        } else {
            // With no previous area, the offset is measured from the page top.
            eImage.setTrd(curY1);
            eImage.setLrd(childRect.x);
            createFirstArea(WidgetAreaType.ImageGroup, curY1, curY2, widget, eImage);
        }

    }

    /**
     * Clears the widget list only for text, barcode, QR code and grid areas, whose blocks are
     * already final. Image, image group and text group areas keep their widgets because they are
     * redrawn from them later.
     */
    protected final void releaseRef(WidgetArea last) {
        if (last.type != WidgetAreaType.Image && last.type != WidgetAreaType.ImageGroup && last.type != WidgetAreaType.TextGroup) {
            last.printWidgets.clear();
        }
    }

    

    /**
     * 判断是否包含边框
     */
    protected final boolean isContainsBorder(Style style) {
        // Returns true as soon as any of the four sides has a line style that is not a null
        // border; a null style gives false.
        if (style == null) {
            return false;
        }
        LineStyle lineStyle = style.getBorderLineStyle(Styles.Position.TOP);
        if (lineStyle != null && !lineStyle.isNullBorder()) {
            return true;
        }
        if ((lineStyle = style.getBorderLineStyle(Styles.Position.BOTTOM)) != null && !lineStyle.isNullBorder()) {
            return true;
        }
        if ((lineStyle = style.getBorderLineStyle(Styles.Position.LEFT)) != null && !lineStyle.isNullBorder()) {
            return true;
        }
        if ((lineStyle = style.getBorderLineStyle(Styles.Position.RIGHT)) != null && !lineStyle.isNullBorder()) {
            return true;
        }
        return false;
    }

    /**
     * 绘制区域
     */
    static class WidgetArea {
        /**
         * 区域开始的y
         */
        protected int y1;
        /**
         * 区域结束的y
         */
        protected int y2;
        /**
         * 类型
         */
        protected WidgetAreaType type;
        /**
         * 转换后的esc 对象, 到最后绘制的时候直接使用
         */
        protected EBlock block;

        /**
         * 区域内的组件(重叠的组件), 图片类区域最终根据这些组件重新绘制图片
         */
        protected List<AbstractPrintWidget> printWidgets = new ArrayList<>(4);
    }

    enum WidgetAreaType {
        Text,
        Barcode,
        QRCode,
        Image, // 转成图片的
        Grid, // 表格
        ImageGroup,  // 重叠组件合并成的图片
        TextGroup
    }

    /**
     * Block type with no members of its own; it marks a merged area in the deque.
     */
    static class EImageGroup extends EBlock {
    }


    protected final WidgetArea createWidgetArea(WidgetAreaType type, EBlock block, int curY1, int curY2) {
        WidgetArea widgetArea = new WidgetArea();
        widgetArea.type = type;
        widgetArea.block = block;
        widgetArea.y1 = curY1;
        widgetArea.y2 = curY2;
        return widgetArea;
    }

    /**
     * Used only when the deque is empty; the caller has already set the block's offsets from the
     * page top.
     */
    protected final void createFirstArea(WidgetAreaType type, int curY1, int curY2, AbstractPrintWidget label, EBlock text) {

        WidgetArea widgetArea = new WidgetArea();
        widgetArea.type = type;
        widgetArea.y1 = curY1;
        widgetArea.y2 = curY2;
        widgetArea.block = text;
        widgetArea.printWidgets.add(label);
        widgetAreas.addLast(widgetArea);
    }

    protected final void createImageGroup(AbstractPrintWidget curWidget, int curY1, int curY2, WidgetArea last) {
        EImageGroup imageGroup = new EImageGroup();
        List<AbstractPrintWidget> printWidgets = new ArrayList<>(4);
        // The widgets are copied before releaseRef, which may clear the last area's list.
        printWidgets.addAll(last.printWidgets);

        releaseRef(last);
        printWidgets.add(curWidget);

        WidgetArea widgetArea = new WidgetArea();
        widgetArea.type = WidgetAreaType.ImageGroup;
        // The group spans the union of both ranges; for example, 100–160 merged with 140–200 gives
        // 100–200.
        widgetArea.y1 = Math.min(last.y1, curY1);
        widgetArea.y2 = Math.max(last.y2, curY2);
        widgetArea.block = imageGroup;
        widgetArea.printWidgets = printWidgets;

        // The last area is removed first so that the offset below is measured from the area before
        // it.
        widgetAreas.removeLast();
        WidgetArea target;
        if (widgetAreas.size() > 0 && (target = widgetAreas.getLast()) != null) {
            // For example, an earlier area ending at 50 and a last area starting at 80 give a top
            // offset of 30.
            imageGroup.setTrd(last.y1 - target.y2);
        } else {
            imageGroup.setTrd(last.y1);
        }

        widgetAreas.addLast(widgetArea);
    }

}
