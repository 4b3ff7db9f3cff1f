/*
 * Exports painted pages to Excel with one xlsx workbook per output file. begin creates the shared
 * exporter once and a fresh workbook and OutputHelper. export starts a workbook on demand, paints
 * the page into it and counts it. endOne writes the workbook to the inherited stream, saves it as
 * an attachment record and then drops the workbook, so the next page opens a new file.
 */
package kd.bos.print.core.execute.render.export;

import java.rmi.server.ExportException;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import kd.bos.print.core.ctrl.print.xls.R1PrintV2XExporter;
import kd.bos.print.core.ctrl.print.xls.output.OutputHelper;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.execute.render.painter.pwpainer.xls.XlsPaperPainter;
import kd.bos.print.core.service.PrtAttach;

/**
 * Excel导出：每个文件一个xlsx工作簿
 */
public class XlsPrtExport extends AbstractPrtExport<XlsPaperPainter> {
    /** 与XlsPaperPainter的缩进一致 */
    private static final int HEIGHT_INDENTION = 10;
    /**
     * Passed with HEIGHT_INDENTION to endOutput when a workbook is finished.
     */
    private static final int WIDTH_INDENTION = 5;
    private XSSFWorkbook workbook;
    private OutputHelper outputHelper;
    private R1PrintV2XExporter exporter;

    @Override
    public void begin(XlsPaperPainter paper) {
        super.begin(paper);
        // The exporter is created once and reused for every workbook this instance writes.
        if (exporter == null) {
            try {
                exporter = new R1PrintV2XExporter();
            } catch (ExportException e) {
                throw new PrintException("-1", e);
            }
        }
        // XlsHelper使用XSSF绘图
        workbook = new XSSFWorkbook();
        outputHelper = new OutputHelper(workbook);
    }

    @Override
    public void export(XlsPaperPainter painter) {
        // A page arriving after endOne has cleared the workbook starts a new one here.
        if (workbook == null) {
            begin(painter);
        }
        painter.paint(exporter, outputHelper);
        curExpPageSize++;
    }

    @Override
    public void endOne() throws Exception {
        // If no page was exported since the last file ended, nothing is written and no attachment
        // is added.
        if (workbook == null) {
            return;
        }
        // 连续页码时，页码变量中的总页数在此替换
        outputHelper.getXlsContext().setPageTotal(curExpPageSize);
        outputHelper.endOutput(HEIGHT_INDENTION, WIDTH_INDENTION);
        workbook.write(os);
        os.flush();
        PrtAttach.AttachDetail attachDetail = new PrtAttach.AttachDetail();
        attachDetail.setFileName(getFileName());
        attachDetail.setSource("B");
        attachDetail.setSeq(curFileIndex);
        // The stream is saved and its path recorded before the stream and workbook are closed
        // below.
        attachDetail.setFilePath(savePrtFile(attachDetail.getFileName(), os));
        attachList.add(attachDetail);
        os.close();
        workbook.close();
        // Clearing these is what makes the next export call begin a new file.
        workbook = null;
        outputHelper = null;
    }

    @Override
    protected String getFileNameSuffix() {
        return "xlsx";
    }
}
