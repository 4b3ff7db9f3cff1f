/*
 * Distributes painted papers across a pool of background painter workers and splits the output
 * into numbered files. Each put adds a paper to the current worker's queue. When the current file
 * passes its page limit or a new bill starts, an end marker closes that file. The next paper then
 * goes to a newly submitted worker or, once the thread limit is reached, to the least loaded one.
 * All workers share one ShareResource holding the file name and attachment, and endWork must
 * follow the last put to end and await every worker, save the attachment, fire the plugin end
 * event and release shared resources.
 */
package kd.bos.print.core.execute.render;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.ctrl.common.util.FileUtil;
import kd.bos.print.core.execute.ExecuteLife;
import kd.bos.print.core.execute.PrintJobPool;
import kd.bos.print.core.execute.render.export.AbstractPrtExport;
import kd.bos.print.core.execute.render.export.PdfPrtExport;
import kd.bos.print.core.execute.render.painter.APaperPainter;
import kd.bos.print.core.execute.render.painter.EndOnePaper;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.execute.render.painter.pwpainer.PaperPainter;
import kd.bos.print.core.execute.render.painter.share.ShareResource;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.BeforeExportEvent;
import kd.bos.print.core.plugin.event.EndExportEvent;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.core.utils.PrintConst;

public class RenderCaptain<T extends APaperPainter> {
    protected WorkQueue workQueue = new WorkQueue();
    /**
     * Maximum number of papers written to one output file before put starts a new file.
     */
    protected int ontPdfPage = PrintConst.onePdfMaxPage();
    /**
     * startNewBill forces the next put to close the current file, and pdfIndexAdd decides whether
     * that forced close also advances pdfIndex; pdfIndexAdd is set only by resetWithFileNameNormal
     * and is never cleared.
     */
    private boolean startNewBill,pdfIndexAdd;
    protected ShareResource shareResource = new ShareResource();
    protected Log log= LogFactory.getLog(this.getClass());
    /**
     * Count of papers in the current file, including the paper being added.
     */
    protected int addNum=0;
    /**
     * 1-based number stamped on each paper as its file index.
     */
    protected int pdfIndex=1;
    protected ExecuteLife executeLife;
    public RenderCaptain(ExecuteLife executeLife) {
        this.executeLife=executeLife;
    }
    public APaperPainter createPaperPainter(PaintPaperInfo papperInfo){
        return new PaperPainter(papperInfo);
    }

    /**
     * 最大的劳动者数量
     */
    protected int getMaxConsumeThread(){
        return PrintConst.maxConsumeThread();
    }
    /**
     * The counters and queue cursor are plain fields with no locking. Example with a limit of 3:
     * the fourth put sees addNum 4, so pdfIndex goes from 1 to 2, an end marker is queued, addNum
     * restarts at 1 and the paper goes to the next worker.
     */
    public void put(T paper) throws InterruptedException {
        addNum++;
        String fileName=null;
        WorkNode workNode=workQueue.curent();
        // For the first paper, start the first worker and resolve the shared file name once
        // through the plugin hook.
        if(workNode==null){
            createPainer();
            workNode=workQueue.curent();
            fileName=getFileName(paper);
            shareResource.setFileName(fileName);
            paper.setFileName(fileName);
        }
        if(addNum>ontPdfPage||startNewBill){
            if(startNewBill){
                if(pdfIndexAdd){
                    pdfIndex+=1;
                }
                startNewBill=false;
            }else {
                pdfIndex+=1;
            }
            // Resolve the name again only when it was not just resolved for the first worker.
            if(fileName==null){
                fileName= getFileName(paper);
                paper.setFileName(fileName);
            }
            // The end marker tells the current worker that its file is complete before later
            // papers go elsewhere.
            workNode.work.put(EndOnePaper.getInstance());
            afterEndOne();
            addNum=1;
            // Below the thread limit a new worker is added, and next lands on it because the
            // cursor was on the last node; at the limit no worker is created and the one with the
            // shortest queue is reused.
            if(workQueue.size()<=getMaxConsumeThread()-1){
                createPainer();
                workNode=workQueue.next();
            }else {
                workNode=workQueue.findFree();
            }
        }
        PainerWork work=workNode.work;
        paper.getPaintContext().setShareResource(shareResource);
        paper.setFileIndex(pdfIndex);
        work.put(paper);
    }

    /**
     * Starts a custom-named file sequence: numbering restarts at 1 and the next put closes the
     * current file.
     */
    public void resetWithFileNameCustom() {
        pdfIndex=1;
        addNum=1;
        startNewBill=true;
    }

    /**
     * Makes the next put close the current file and, through pdfIndexAdd, advance the file number.
     */
    public void resetWithFileNameNormal() {
        addNum=1;
        startNewBill=true;
        pdfIndexAdd=true;
    }

    /**
     * Starts from the template name and lets a plugin replace it through BeforeExportEvent;
     * without a plugin the template name is used as is.
     */
    private String getFileName(T paper){
        String fileName= paper.getTplName();
        PrintPluginProxy pluginProxy= ExecuteContext.get().getPluginProxy();
        if(pluginProxy!=null){
            BeforeExportEvent evt=new BeforeExportEvent();
            evt.setFileTplName(fileName);
            pluginProxy.fireBeforeExport(evt);
            fileName= evt.getFileTplName();
        }
        return fileName;
    }

    /**
     * Hook run after a file has been closed with an end marker; empty here.
     */
    protected void afterEndOne() {

    }
    /**
     * Every worker is told to end before any is awaited, so they drain their queues in parallel;
     * future.get rethrows a worker failure as ExecutionException, which skips the rest of this
     * method, including release.
     */
    public void endWork() throws ExecutionException, InterruptedException {

        List<WorkNode> nodes=workQueue.nodes;
        for(WorkNode node:nodes){
            node.work.endWork();
        }

        for(WorkNode node:nodes){
            node.future.get();
        }
        PrtAttach attach=shareResource.getAttach();
        // The attachment is saved only when it has at least one detail.
        if(attach!=null&&attach.getAttachDetail()!=null&&attach.getAttachDetail().size()>0) {
            handPrtResult(shareResource);
        }
        PrintPluginProxy pluginProxy= ExecuteContext.get().getPluginProxy();
        if(pluginProxy!=null){
            EndExportEvent evt=new EndExportEvent();
            evt.setPrtAttach(attach);
            evt.setPageTotal(shareResource.getPdfPageSize());
            pluginProxy.fireEndOutput(evt);
        }
        shareResource.release();
    }
    protected void handPrtResult(ShareResource shareResource) {
        PrtAttach attach= shareResource.getAttach();
        ExecuteService.getAttachService().savePrtResult(attach);
    }

    /**
     * Deletes the task's temp directory, whose path is built from the current task id.
     */
    public void finish() {
        String path = File.separator + "temp" + File.separator + ExecuteContext.get().getTaskId();
        FileUtil.deleteFile(path);
    }

    /**
     * Submits a new worker with its own PDF exporter to the job pool and appends it to the queue.
     */
    private void createPainer(){
        PainerWork painerWork=new PainerWork(createPdfExport(),executeLife);
        Future<Object> submit = PrintJobPool.submit(painerWork);
        workQueue.add(new WorkNode(painerWork,submit));
    }

    protected AbstractPrtExport createPdfExport() {
        return new PdfPrtExport();
    }

    protected static class WorkNode{
        protected PainerWork work;
        private Future future;
        WorkNode(PainerWork work, Future future){
            this.work=work;
            this.future=future;
        }
    }
    /**
     * Ordered list of workers with a cursor on the one receiving papers.
     */
    protected static class WorkQueue{
        protected List<WorkNode> nodes=new ArrayList<>(2);
        private int curIndex=0;
         public void add(WorkNode node){
            nodes.add(node);
         }
         public int size(){
            return nodes.size();
         }
         public WorkNode curent(){
            if(nodes.size()==0){
                return null;
            }
            return nodes.get(curIndex);
         }
         /**
          * Picks the worker with the smallest work.size(); ties keep the lowest index because only
          * a strictly smaller size replaces the choice. Example: sizes 5, 2, 2 select index 1.
          */
         public WorkNode findFree(){
            int freeIndex=0;
            int workSize=0;
             for(int i=0;i<nodes.size();i++){
                 int size= nodes.get(i).work.size();
                 if(i==0||size<workSize){
                     workSize=size;
                     freeIndex=i;
                 }
             }
             curIndex=freeIndex;
             return nodes.get(freeIndex);
         }
         /**
          * Advances the cursor, wrapping back to 0 past the end.
          */
         public WorkNode next() {
            curIndex++;
            if(curIndex>=nodes.size()){
                curIndex=0;
            }
             return curent();
        }
    }
}
