/*
 * Renders painted pages into one PDF document per output file with the lowagie PDF library. begin
 * opens a Document on the stream made by the base class and registers a watermark page event when
 * the paper carries a watermark. export then adds one page per painter: it paints into a
 * PdfTemplate and stamps the template at the page origin. export opens a document lazily when none
 * is open, so a subclass's endOne must set document back to null for the next file to begin.
 */
package kd.bos.print.core.execute.render.export;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Dimension;
import java.awt.Graphics2D;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.common.KDToolkit;
import kd.bos.print.core.ctrl.kdf.util.style.StyleUtil;
import kd.bos.print.core.ctrl.print.io.WatermarkPageEvent;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.execute.render.painter.APaperPainter;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.model.widget.PWPageEnum;

/**
 * Pdf导出
 *
 * @param <P>
 */
public abstract class AbstractPdfExport<P extends APaperPainter> extends AbstractPrtExport<P> {

    /**
     * Direct content of the current writer, valid only from begin until the document is closed.
     */
    private PdfContentByte pdfContentByte;

    protected Document document;


    @Override
    public void begin(P paper) {
        super.begin(paper);
        try {

            document = new Document();
            PdfWriter pdfWriter = PdfWriter.getInstance(document, os);

            PaintPaperInfo printInfo = paper.getPaperInfo();
            if (printInfo.getWaterMark() != null) {
                WatermarkPageEvent watermarkEvent = new WatermarkPageEvent();
                watermarkEvent.setWaterMark(printInfo.getWaterMark());
                pdfWriter.setPageEvent(watermarkEvent);
            }

            document.open();
            pdfContentByte = pdfWriter.getDirectContent();
        } catch (DocumentException e) {
            throw new RuntimeException("PDF Document error:" + e.getMessage(), e);
        }
    }

    @Override
    public void export(P painter) {
        // A null document means no file is open (first page, or after endOne), so begin creates a
        // fresh stream and document.
        if (this.document == null) {
            begin(painter);
        }
        PaintPaperInfo printInfo = painter.getPaperInfo();
        R1PrintInfo r1PrintInfo = printInfo.getR1PrintInfo();

        Dimension paperDim = r1PrintInfo.getPaperSize();
        //打印的尺寸
        float widthPt = (float) StyleUtil.lomToPt(paperDim.width);
        float heightPt = (float) StyleUtil.lomToPt(paperDim.height);
        Rectangle rc = new Rectangle(widthPt, heightPt);
        document.setPageSize(rc);
        document.newPage();
        //生成模板
        PdfTemplate pdftemplate = pdfContentByte.createTemplate(widthPt, heightPt);
        Graphics2D graphics2d = pdftemplate.createGraphics(widthPt, heightPt, DEFAULT_FONTMAPPER);
        // Maps device pixels at the current DPI to PDF points (72 per inch); at 96 DPI the factor
        // is 72 / 96 = 0.75.
        graphics2d.scale(72.0 / KDToolkit.getCurrentDpi(), 72.0 / KDToolkit.getCurrentDpi());
        // The template is handed to the paint context before paint is called, so it is in place
        // during painting.
        painter.getPaintContext().setPdftemplate(pdftemplate);
        //使用模板的graphics绘图
        painter.paint( graphics2d);
        graphics2d.dispose();
        //pdftemplate 为model，生成到pdf文档中
        pdfContentByte.addTemplate(pdftemplate, 0, 0);
        // Page count for this exporter, reported to the shared resource in end.
        curExpPageSize++;
        //查看此页是否为空白页，为空白页计数
        if (painter.getPaintObj() == PWPageEnum.INSTANCE.getEmptyPage()) {
            // An empty page raises the shared disabled-page counter unless the page number type is
            // "2".
            String pageNumType = ExecuteContext.get().getPageNumType();
            if (!"2".equals(pageNumType)){
                share.getDisablePageSize().incrementAndGet();
            }
        }
    }
    @Override
    protected String getFileNameSuffix() {
        return "pdf";
    }
}
