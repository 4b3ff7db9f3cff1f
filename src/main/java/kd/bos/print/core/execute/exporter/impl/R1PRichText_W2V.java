/*
 * Exports a rich-text widget as a picture: createViewt supplies an empty ImageCell, and
 * exportSpecial fills it with the image that CRichTextConvert renders from the PWRichText, at
 * scale 1.
 */
package kd.bos.print.core.execute.exporter.impl;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.execute.exporter.AR1PNode_W2V;
import kd.bos.print.core.execute.qrender.convert.CRichTextConvert;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.ImageCell;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.PWRichText;

/**
 * 富文本节点导出类：富文本的PDF页转为图片
 */
public class R1PRichText_W2V extends AR1PNode_W2V {

    private static final Log log = LogFactory.getLog(R1PRichText_W2V.class);

    @Override
    protected IPainter createViewt(IPrintWidget node) {
        return new ImageCell();
    }

    @Override
    protected void exportSpecial(IPrintWidget widget, IPainter view) {
        ImageCell imageCell = (ImageCell) view;
        imageCell.setScale(1);
        try {
            // Any failure here is logged and leaves the cell with no image instead of stopping the
            // export. That includes a widget that is not a PWRichText and so fails the cast.
            imageCell.setImage(CRichTextConvert.parseToImage((PWRichText) widget));
        } catch (Exception e) {
            log.error("富文本转图片失败。", e);
        }
    }
}
