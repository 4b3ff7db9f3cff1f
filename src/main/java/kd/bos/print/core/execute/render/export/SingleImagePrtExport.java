/*
 * Image export that, besides uploading the PNG, saves a separate attachment record for each file.
 * The record id is the task id joined with the file index, and the image's width-to-height ratio
 * is stored as an extra parameter.
 */
package kd.bos.print.core.execute.render.export;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.service.PrtAttach;

public class SingleImagePrtExport extends ImagePrtExport {


    @Override
    protected void attachProcess() throws Exception {
        String taskId = ExecuteContext.get().getTaskId();
        // Plain string joining: task id "T" with index 2 gives "T2".
        String attachId = taskId + curFileIndex;
        PrtAttach attach = new PrtAttach();
        attach.setTaskId(attachId);
        attach.setOrgId(ExecuteService.getUserService().getOrgId());
        attach.setAppId(ExecuteContext.get().getAppId());
        attach.setUserId(ExecuteService.getUserId());
        attach.setFormId(ExecuteContext.get().getFormId());
        attach.setDiskType(ExecuteContext.get().getpFileStorageType().getCode());

        PrtAttach.AttachDetail attachDetail = new PrtAttach.AttachDetail();
        attachDetail.setAttachId(attachId);
        attachDetail.setFileName(getFileName());
        attachDetail.setSource("B");
        attachDetail.setSeq(curFileIndex);
        //扩展参数计算，图形宽高比值，用于图形的爆框
        Double ratioDouble = getRatioDouble(new BigDecimal(image.getWidth()), new BigDecimal(drawHeight));
        attachDetail.setExtParam(String.valueOf(ratioDouble));

        attachDetail.setFilePath(savePrtFile(attachDetail.getFileName(), os));
        attach.addAttachDetail(attachDetail);
        attachList.add(attachDetail);
        // The preview flag is set only around the save call and cleared right after it.
        ExecuteContext.get().setPreview(true);
        ExecuteContext.get().getServiceProxy().getAttachmentService().savePrtResult(attach);
        ExecuteContext.get().setPreview(false);
    }

    /**
     * Rounds to four decimals, half up; width 794 and height 3369 give 0.2357, and a zero height
     * gives 0.0.
     */
    private Double getRatioDouble(BigDecimal width, BigDecimal height) {
        BigDecimal ratio = BigDecimal.valueOf(0.0);
        if (height.doubleValue() != 0) {
            ratio = width.divide(height, 4, RoundingMode.HALF_UP);
        }
        return ratio.doubleValue();
    }
}
