/*
 * PDF export that uploads each finished file as an attachment through savePrtFile and records the
 * returned path. It then closes the stream and clears document so that the next export opens a new
 * file.
 */
package kd.bos.print.core.execute.render.export;

import kd.bos.print.core.execute.render.painter.pwpainer.PaperPainter;
import kd.bos.print.core.service.PrtAttach;

/**
 * Pdf导出
 */
public class PdfPrtExport extends AbstractPdfExport<PaperPainter> {


    @Override
    public void endOne() throws Exception {

        if (this.document == null) {
            return;
        }
        //设置PDF的文件名，便于区分文件
        String fileName = getFileName();
        document.addTitle(fileName);

        // The document is closed before the upload so that all PDF content has been written to os.
        document.close();

        os.flush();
        //将文件设置到需要上传的附件中
        PrtAttach.AttachDetail attachDetail = new PrtAttach.AttachDetail();
        attachDetail.setFileName(fileName);
        attachDetail.setSource("B");
        attachDetail.setSeq(curFileIndex);
        String filePath = savePrtFile(attachDetail.getFileName(), os);
        attachDetail.setFilePath(filePath);
        attachList.add(attachDetail);
        os.close();
        this.document = null;
    }



}
