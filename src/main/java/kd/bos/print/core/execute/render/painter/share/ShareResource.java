/*
 * Holds state shared across one print export: the image share (a PDF one by default, replaceable
 * through the setter), the attachment record with its file details, and running page counts.
 * Construct it while ExecuteContext holds the current task, add details through addAttachList, and
 * call release once at the end, since release clears the image share.
 */
package kd.bos.print.core.execute.render.painter.share;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.core.utils.PrintConst;

public class ShareResource {

    private ImageShare imageShare = new PdfImageShare();

    private int pdfPageSize;

    /**
     * Pages to subtract from the total; callers increment it directly through getDisablePageSize.
     */
    private AtomicInteger disablePageSize = new AtomicInteger(0);

    private String fileName;

    private PrtAttach attach = new PrtAttach();

    public ShareResource() {
        attach.setTaskId(ExecuteContext.get().getTaskId());
        attach.setOrgId(ExecuteService.getUserService().getOrgId());
        attach.setAppId(ExecuteContext.get().getAppId());
        attach.setUserId(ExecuteService.getUserId());
        attach.setFormId(ExecuteContext.get().getFormId());
        attach.setDiskType(ExecuteContext.get().getpFileStorageType().getCode());
        attach.setExtType(ExecuteContext.get().getExpType());

    }

    public void addAttachList(List<PrtAttach.AttachDetail> attachDetails, int pdfSize) {
        // Locks on the class rather than the instance, so additions from every ShareResource are
        // serialized.
        synchronized (ShareResource.class) {
            pdfPageSize += pdfSize;
            for (PrtAttach.AttachDetail detail : attachDetails) {
                attach.addAttachDetail(detail);

                int maxZipFileNum = PrintConst.getMaxBillNoCreateFileNum();
                // The limit is checked after each add, so with a limit of 100 the 101st detail
                // throws; details added before the throw stay in the attachment.
                if(ExecuteContext.get().isFileCreateBySingleBill() && attach.getAttachDetail().size() >maxZipFileNum){
                    throw new PrintException("2",ResManager.loadKDString("按不同单据生成多个PDF，批量打印最大支持%s张单据。", "AbstractPrint_48", "bos-noteprint", new Object[]{maxZipFileNum}));
                }

            }
        }


    }

    public int getPdfPageSize() {
        return pdfPageSize;
    }

    /**
     * For example, 12 accumulated pages with 2 disabled gives 10.
     */
    public int getToalPageSize() {
        return pdfPageSize - disablePageSize.get();
    }

    public AtomicInteger getDisablePageSize() {
        return disablePageSize;
    }

    public PrtAttach getAttach() {
        return attach;
    }

    public ImageShare getImageShare() {
        return imageShare;
    }

    public void setImageShare(ImageShare imageShare) {
        this.imageShare = imageShare;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void release() {
        imageShare.release();
        imageShare = null;
    }

}
