/*
 * PDF export that writes each file straight to temp/<taskId>/<index>.pdf on local disk instead of
 * uploading it. The disk path is recorded in the attachment detail, and document is reset so that
 * the next export opens a new file.
 */
package kd.bos.print.core.execute.render.export;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.common.util.FileUtil;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.execute.render.painter.pwpainer.PaperPainter;
import kd.bos.print.core.service.PrtAttach;

/**
 * 将pdf生成到本地磁盘
 */
public class DiskPdfExport extends AbstractPdfExport<PaperPainter> {

    /**
     * Full path of the current file, set in createOs and recorded in endOne.
     */
    private String path = null;

    @Override
    protected OutputStream createOs() {
        path = File.separator + "temp" + File.separator + ExecuteContext.get().getTaskId();
        try {
            FileUtil.createFolder(path);
            path = path + File.separator + curFileIndex + ".pdf";
            return new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            // Failure to open the file is wrapped as a PrintException with code "-1".
            throw new PrintException("-1", e);
        }
    }

    @Override
    public void export(PaperPainter painter) {
        super.export(painter);
    }

    @Override
    public void endOne() throws Exception {

        // No open document means nothing was exported since the last endOne, so no file is
        // recorded.
        if (this.document == null) {
            return;
        }
        //设置PDF的文件名，便于区分文件
        String fileName = getFileName();
        // The title has to be added before close, because closing the document finishes the PDF.
        document.addTitle(fileName);
        document.close();

        os.flush();
        //将文件设置到需要上传的附件中
        PrtAttach.AttachDetail attachDetail = new PrtAttach.AttachDetail();
        attachDetail.setFileName(fileName);
        attachDetail.setSource("B");
        attachDetail.setSeq(curFileIndex);
        attachDetail.setFilePath(path);
        attachList.add(attachDetail);
        os.close();
        // Clearing document makes the next export call run begin for a new file.
        this.document = null;
    }

    @Override
    public void end() throws Exception {
        super.end();
    }

}
