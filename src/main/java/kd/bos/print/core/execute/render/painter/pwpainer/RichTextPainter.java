/*
 * Paints a rich-text widget whose content has already been rendered to PDF bytes: one page of that
 * PDF is imported into the shared PDF template, then the widget's border is drawn on the AWT
 * graphics. paint runs paintSelf first, turning an IOException from reading the bytes into a
 * localized business exception, and draws the border only after that.
 */
package kd.bos.print.core.execute.render.painter.pwpainer;

import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleUtil;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.execute.render.painter.BasePWPainter;
import kd.bos.print.core.model.ui.view.StyleRender;
import kd.bos.print.core.model.widget.PWRichText;

public class RichTextPainter extends BasePWPainter<PWRichText> {

    @Override
    public void paint(Graphics g) {
        PWRichText pwRichText = getPaintObj();
        try {
            paintSelf(g, pwRichText);
        } catch (IOException ex) {
            throw new KDBizException(ResManager.loadKDString("PdfReader创建异常。",
                    "RichTextPainter_0", "bos-print-ecore", new Object[0]));
        }
        paintBorder(g, pwRichText);
    }

    protected void paintSelf(Graphics g, PWRichText pwRichText) throws IOException {
        PdfTemplate pdftemplate = context.getPdftemplate();
        PdfWriter pdfWriter = pdftemplate.getPdfWriter();
        ByteArrayOutputStream os = (ByteArrayOutputStream) pwRichText.getHtmlPDFos();
        // Reading the bytes can throw IOException here, outside the try below, so paint reports it
        // as a reader-creation failure rather than a print failure.
        PdfReader reader = new PdfReader(os.toByteArray());
        try {
            Integer left = getPaperInfo().getR1PrintInfo().getMarginLeft();
            Integer x = pwRichText.getRectangle().x;
            // The horizontal position is the page's left margin plus the widget's x, both in lom
            // units; it is converted to points when the template is placed.
            Integer starX = left + x;
            PdfImportedPage page = pdfWriter.getImportedPage(reader, pwRichText.getPdfPageNum());

            // The vertical position is counted up from the bottom of the PDF page, so it is the
            // footer height plus the widget's bottom offset.
            Integer footerAndBottom = pwRichText.getFooterHeight() + pwRichText.getBottom();
            pdftemplate.addTemplate(page, (float) StyleUtil.lomToPt(starX), (float) StyleUtil.lomToPt((footerAndBottom)));
        } catch (Exception ex) {
            throw new KDBizException(ResManager.loadKDString("富文本打印异常。",
                    "RichTextPainter_1", "bos-print-ecore", new Object[0]));
        } finally {
            // The reader is closed in finally, so it is released whether the page import succeeds
            // or fails.
            reader.close();
        }
    }

    private void paintBorder(Graphics g, PWRichText pwRichText) {
        Style style = pwRichText.getStyle();
        // Only the left border is checked: if it is null, no side is drawn.
        if (style.getBorder(Styles.Position.LEFT).isNull())
            return;

        Rectangle rectangle = pwRichText.getRectangle();
        StyleRender.drawBorders(lomToPixel(rectangle.x), lomToPixel(rectangle.y)
                , lomToPixel(rectangle.width), lomToPixel(rectangle.height), style, g);
    }
}
