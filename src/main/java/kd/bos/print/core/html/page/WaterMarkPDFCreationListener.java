/*
 * Attaches the given page event helper to the renderer's PDF writer when the document opens. It
 * attaches it again before writing or on close if the writer has none at that point, and it logs
 * each stage to standard output.
 */
package kd.bos.print.core.html.page;

import com.lowagie.text.pdf.PdfPageEventHelper;

import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xhtmlrenderer.pdf.PDFCreationListener;

/**
 * 在 PDF 生成的各阶段（preOpen、preWrite、onClose）为 writer 设置页面事件
 */
public class WaterMarkPDFCreationListener implements PDFCreationListener {
    PdfPageEventHelper pdfPageEvents = null;

    public WaterMarkPDFCreationListener(PdfPageEventHelper mppe) {
        pdfPageEvents = mppe;
    }

    public void preOpen(ITextRenderer iTextRenderer) {
        System.out.println("preOpen(" + iTextRenderer + ")");
        iTextRenderer.getWriter().setPageEvent(this.pdfPageEvents);
    }

    public void preWrite(ITextRenderer iTextRenderer, int pageCount) {
        // Reassigns only when no page event is set, so an existing one, including the helper set
        // in preOpen, is not replaced.
        if (iTextRenderer.getWriter().getPageEvent() == null) {
            iTextRenderer.getWriter().setPageEvent(this.pdfPageEvents);
        }
        System.out.println("preWrite(" + iTextRenderer + ", " + pageCount + ")");
    }

    public void onClose(ITextRenderer renderer) {
        if (renderer.getWriter().getPageEvent() == null) {
            renderer.getWriter().setPageEvent(this.pdfPageEvents);
        }
        System.out.println("onClose(" + renderer + ")");
    }
}
