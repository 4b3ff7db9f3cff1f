/*
 * Rasterizes a rich-text widget instead of importing its PDF page. The widget's PDF bytes are
 * loaded with PDFBox, the chosen page is rendered at the current DPI, and the image is drawn at
 * the widget's position converted to pixels. The inherited paint still maps IOException and draws
 * the border.
 */
package kd.bos.print.core.execute.render.painter.pwpainer.image;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import kd.bos.print.core.ctrl.common.KDToolkit;
import kd.bos.print.core.ctrl.kdf.util.style.StyleUtil;
import kd.bos.print.core.execute.render.painter.pwpainer.RichTextPainter;
import kd.bos.print.core.model.widget.PWRichText;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * 转图片后的富文本打印
 */
public class RichText2ImagePainter extends RichTextPainter {

    @Override
    protected void paintSelf(Graphics g, PWRichText pwRichText) throws IOException {

        ByteArrayOutputStream os = (ByteArrayOutputStream) pwRichText.getHtmlPDFos();

        PDDocument pdfDocument = PDDocument.load(os.toByteArray());
        try {
            PDFRenderer renderer = new PDFRenderer(pdfDocument);
            // The widget's page number is 1-based, as iText's getImportedPage expects, while
            // PDFBox pages are 0-based. Page 1 therefore renders index 0.
            BufferedImage image = renderer.renderImageWithDPI(pwRichText.getPdfPageNum() - 1, KDToolkit.getCurrentDpi());
            g.drawImage(image, (int) StyleUtil.lomToPixel(pwRichText.getRectangle().getX()), (int) StyleUtil.lomToPixel(pwRichText.getRectangle().getY()), null);
        } finally {
            pdfDocument.close();
        }
    }
}
