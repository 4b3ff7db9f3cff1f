/*
 * Batches rendered paper painters into print jobs for the client service. put buffers painters and
 * first flushes the buffer when it has reached the page cap or when the idle time since the last
 * flush has passed. finishOne flushes at the end of each task, and finish sends the last batch
 * flagged as the end and then saves a result record. consumePainter gathers the buffered pages,
 * and executePaper converts them through renderUtil into a numbered CJob and records whether the
 * end was sent.
 */
package kd.bos.print.core.execute.qrender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import kd.bos.entity.param.CustomParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.execute.ExecuteLife;
import kd.bos.print.core.execute.render.RenderCaptain;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.execute.render.painter.pwpainer.PaperPainter;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.service.IClientService;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

import org.apache.commons.lang.StringUtils;

public class ClientCaptain extends RenderCaptain<PaperPainter> {

    private Log log = LogFactory.getLog(ClientCaptain.class);

    /**
     * This and the next two defaults are replaced in the constructor by initCalParam.
     */
    protected int maxPageSize = 50;

    private int minPageSize = 20;

    /**
     * In milliseconds, compared against differences of System.currentTimeMillis.
     */
    private int maxIdeTime = 30 * 1000;

    /**
     * Stays 0 until the first put, so the first idle check cannot fire at once.
     */
    private long lastConsumeTime = 0;

    protected String taskName;

    private List<PaperPainter> painterList = new ArrayList<>(10);

    protected CRenderUtil renderUtil = new CRenderUtil(CRenderUnit.UNIT_MM, CRenderUnit.UNIT_PT);

    /**
     * Sequence number of the next job sent; it also decides the job name and when the thresholds
     * grow.
     */
    protected int seq = 0;

    private PaintPaperInfo lastPaperInfo;

    /**
     * Records whether the last job sent carried the end flag, so an empty final flush does not
     * send it twice.
     */
    private boolean endSent = false;

    public ClientCaptain(ExecuteLife executeLife){
        super(executeLife);
        initCalParam();
    }

    /**
     * Client service values are applied first, then any non-blank custom parameter overrides them;
     * a non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    protected void initCalParam(){
        IClientService clientService = ExecuteContext.get().getServiceProxy().getClientService();
        this.maxPageSize = clientService.getMaxPageSize();
        this.minPageSize = clientService.getMinPageSize();
        this.maxIdeTime = clientService.getMaxIdeTime();

        Map<String, String> customParam = SystemParamServiceHelper.loadCustomParameterFromCache(new CustomParam());
        String minPageSizeP = customParam.get("ClientCaptain_MinPageSize");
        String maxPageSizeP = customParam.get("ClientCaptain_MaxPageSize");
        String maxIdeTimeP = customParam.get("ClientCaptain_MaxIdeTime");
        if(StringUtils.isNotBlank(minPageSizeP)){
            this.minPageSize = Integer.parseInt(minPageSizeP);
        }
        if(StringUtils.isNotBlank(maxPageSizeP)){
            this.maxPageSize = Integer.parseInt(maxPageSizeP);
        }
        if(StringUtils.isNotBlank(maxIdeTimeP)){
            this.maxIdeTime = Integer.parseInt(maxIdeTimeP);
        }
    }

    private int getMaxPageSize(){
        //如果采用份数复制的形式，会统一复制所有页面的份数，那本来的分页就无需考量，直接使用页数上限
        int copyNum = ExecuteContext.get().getServiceProxy().getClientService().getCopyNum();
        if(copyNum != 1){
            return ExecuteContext.get().getPageLimit();
        }

        return this.maxPageSize;
    }

    @Override
    public void put(PaperPainter paper) throws InterruptedException {
        if(StringUtils.isBlank(taskName)){
            lastConsumeTime = System.currentTimeMillis(); //避免第一次满足最大等待时间
            taskName = paper.getTplName();
        }

        //该消费时机，是为了确保在消费端一个页面的结束肯定代表当前页面对应的数据传输完了。
        if(painterList.size() >= getMaxPageSize()){
            consumePainter(false);
        }else if(System.currentTimeMillis() - lastConsumeTime >= maxIdeTime){
            this.log.debug("任务{}，超过最大等待时间，发送数据包，数据包大小为：{}", taskName, painterList.size());
            consumePainter(false);
        }
        painterList.add(paper);

    }

    @Override
    public void endWork() throws ExecutionException, InterruptedException {

    }

    public void finishOne(boolean isLast){
        // The end flag is sent only for the last task in the last run model; otherwise a batch is
        // sent only once it holds at least minPageSize pages.
        if(isLast && ExecuteContext.get().isLastRunModel()){
            consumePainter(true);
        }else if(painterList.size() >= minPageSize){
            consumePainter(false);
        }
    }

    @Deprecated
    public void finishOne(){
        finishOne(false);
    }

    @Override
    public void finish() {
        // When finishOne already sent the end job and the buffer is empty, the endSent guard in
        // consumePainter stops a second end job.
        consumePainter(true);
        PrtAttach prtAttach = new PrtAttach();
        prtAttach.setTaskId(ExecuteContext.get().getTaskId());
        prtAttach.setOrgId(ExecuteService.getUserService().getOrgId());
        prtAttach.setAppId(ExecuteContext.get().getAppId());
        prtAttach.setUserId(ExecuteService.getUserId());
        prtAttach.setFormId(ExecuteContext.get().getFormId());
        prtAttach.setDiskType(ExecuteContext.get().getpFileStorageType().getCode());
        prtAttach.setExtType(ExecuteContext.get().getExpType());
        prtAttach.setTaskName(taskName);
        prtAttach.setStatus("A");
        IClientService clientService = ExecuteContext.get().getServiceProxy().getClientService();
        clientService.savePrtResult(prtAttach);
    }


    protected void consumePainter(boolean isEnd){
        lastConsumeTime = System.currentTimeMillis();
        List<PWPage> pages = new ArrayList<>(10);
        // Pages already sent still need an end signal, so an empty page list is sent with the last
        // paper info.
        if(painterList.isEmpty()){
            //页面都已随之前的数据包发出时，仍需告诉客户端任务结束
            if(isEnd && !endSent && lastPaperInfo != null){
                executePaper(lastPaperInfo, pages, true);
            }
            return;
        }
        for(PaperPainter paperPainter : painterList){
            pages.add(paperPainter.getPaintObj());
        }
        // The whole batch uses the paper settings of its first painter.
        executePaper(painterList.get(0).getPaperInfo(), pages, isEnd);
        pages.clear();
        painterList.clear();
    }

    private void executePaper(PaintPaperInfo paperInfo, List<PWPage> pwPages, boolean isEnd){
        // widget转化为下层模型实体
        CPaper cPaper = renderUtil.fromWidget(paperInfo, pwPages);
        CJob<CPaper> cJob = new CJob<>();
        cJob.setTaskId(ExecuteContext.get().getTaskId());
        // Only the first job carries the task name; later ones are named like "tpl-1", "tpl-2".
        if(seq == 0){
            cJob.setTaskName(taskName);
            cJob.setJobName(paperInfo.getTplName());
        }else{
            cJob.setJobName(paperInfo.getTplName() + "-" + seq);
        }
        cJob.setInfo(cPaper);
        cJob.setSeq(seq);
        cJob.setEnd(isEnd);
        ExecuteContext.get().getServiceProxy().getClientService().execute(cJob);
        lastPaperInfo = paperInfo;
        endSent = isEnd;

        // This happens once, after the third job, so 20 and 50 become 200 and 500 for all later
        // batches.
        if(seq == 2){
            this.minPageSize *= 10;
            this.maxPageSize *= 10;
        }
        seq++;
    }

}
