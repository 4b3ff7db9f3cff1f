package kd.bos.print.core.esc.convert;

import kd.bos.print.core.esc.model.EBlock;
import kd.bos.print.core.esc.model.EPage;
import kd.bos.print.core.execute.render.painter.pwpainer.image.ImagePaperPainter;
import kd.bos.print.core.model.widget.AbstractPrintWidget;

public interface PrintWidgetEscConvert<T extends AbstractPrintWidget, R extends EBlock> {

    /**
     * 转换为指令
     * @param widget 控件对象
     * @param fixed 是否为固定区域
     * @return 返回转换后的内容块
     */
    default R convert(T widget, boolean fixed) {
        return null;
    }

    /**
     * 转换为指令
     * @param widget 控件对象
     */
    default void convert(T widget) {
    }

    /**
     * 转换为指令
     * @param painter 图片
     * @return 返回 EPage 页面对象
     */
    default EPage convert(ImagePaperPainter painter) {
        return null;
    }

}
