package kd.bos.print.core.execute.exporter.impl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.common.KDToolkit;
import kd.bos.print.core.ctrl.kdf.util.style.StyleUtil;
import kd.bos.print.core.execute.exporter.AR1PNode_W2V;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.ImageCell;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.PWRichText;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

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
        PWRichText richText = (PWRichText) widget;
        ImageCell imageCell = (ImageCell) view;
        imageCell.setScale(1);

        ByteArrayOutputStream os = (ByteArrayOutputStream) richText.getHtmlPDFos();
        try (PDDocument pdfDocument = PDDocument.load(os.toByteArray())) {
            PDFRenderer renderer = new PDFRenderer(pdfDocument);
            BufferedImage image = renderer.renderImageWithDPI(richText.getPdfPageNum() - 1, KDToolkit.getCurrentDpi());

            //调整高度
            int height = (int) (StyleUtil.lomToPixel(richText.getRectangle().getHeight()) + 1);
            if (height < image.getHeight()) {
                image = image.getSubimage(0, 0, image.getWidth(), height);
            }
            imageCell.setImage(image);
        } catch (Exception e) {
            log.error("富文本转图片失败。", e);
        }
    }
}
