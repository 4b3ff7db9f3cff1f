/*
 * Variant that holds every page in memory so that total-page labels can be filled in before
 * anything is sent. put converts each painter to a CPage at once and counts it, rejecting input
 * beyond a memory cap. finishOne does nothing, so pages leave only through consumePainter, which
 * the inherited finish calls. That call writes the final count into every &[pageTotal] label and
 * sends the pages in jobs of up to maxPageSize. All jobs use the paper info of the first painter,
 * and the numbering and naming follow the parent.
 */
package kd.bos.print.core.execute.qrender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.param.CustomParam;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.execute.ExecuteLife;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.execute.render.painter.pwpainer.PaperPainter;
import kd.bos.print.core.service.IClientService;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

import org.apache.commons.lang.StringUtils;

public class ClientTotalPageCaptain extends ClientCaptain {

    private List<CPage> cPageList = new ArrayList<>(10);

    /**
     * Captured from the first painter and used for every job.
     */
    private PaintPaperInfo paperInfo;

    /**
     * Count of pages accepted, which becomes the value written into total-page labels; setPageSize
     * overwrites it directly.
     */
    private int pageSize;

    //不可能有这么多页
    private int maxMemoryPageSize;//父类构造时由initCalParam赋值，此处不可再初始化

    public ClientTotalPageCaptain(ExecuteLife executeLife){
        super(executeLife);
    }

    @Override
    protected void initCalParam(){
        IClientService clientService = ExecuteContext.get().getServiceProxy().getClientService();
        this.maxPageSize = clientService.getMaxPageSize();
        this.maxMemoryPageSize = 100000;

        Map<String, String> customParam = SystemParamServiceHelper.loadCustomParameterFromCache(new CustomParam());
        String maxPageSizeP = customParam.get("ClientCaptain_MaxPageSize");
        String maxMemoryPageSize = customParam.get("ClientCaptain_MaxMemoryPageSize");
        if(StringUtils.isNotBlank(maxPageSizeP)){
            this.maxPageSize = Integer.parseInt(maxPageSizeP);
        }
        if(StringUtils.isNotBlank(maxMemoryPageSize)){
            this.maxMemoryPageSize = Integer.parseInt(maxMemoryPageSize);
        }
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public void put(PaperPainter paper) throws InterruptedException {
        // The check runs before the increment: with a cap of 100000, pages 1 to 100001 are
        // accepted and the 100002nd throws.
        if(pageSize>maxMemoryPageSize){
            String message = ResManager.loadKDString("按所选单据生成总页码超过限制，最大%s页。",
                    "ClientTotalPageCaptain_0", "bos-print-core");
            throw new PrintException("-1", String.format(message, maxMemoryPageSize));
        }
        pageSize++;

        if(StringUtils.isBlank(taskName)) {
            this.taskName = paper.getTplName();
            this.paperInfo = paper.getPaperInfo();
        }

        // The page is converted immediately, so the painter itself is not kept.
        CPage cPage = renderUtil.fromWidget(paper.getPaintObj());

        cPageList.add(cPage);
    }

    @Override
    protected void consumePainter(boolean isEnd){
        List<CPage> handList = new ArrayList<>(10);
        Iterator<CPage> iterator = cPageList.iterator();
        while (iterator.hasNext()){
            CPage cPage = iterator.next();
            // Runs at consume time, so labels get the final total rather than the count at put
            // time.
            handPageLabel(cPage.getChildren(),cLabel->{
                String outputText = handPageTotalVarText(cLabel.getText(),pageSize);
                cLabel.setText(outputText);
            });

            // A job is sent when the batch reaches maxPageSize or the page is the last: with a cap
            // of 50 and 120 pages, jobs hold 50, 50 and 20, and only the last is flagged as the
            // end.
            if(handList.size() < maxPageSize - 1 && iterator.hasNext()){//剩余的最后一页不应该走这个分页判断
                handList.add(cPage);
            }else{
                handList.add(cPage);
                executePaper(paperInfo, handList, !iterator.hasNext());
                handList.clear();
            }
            // Afterwards cPageList is empty, so a repeated consumePainter sends no further jobs.
            iterator.remove();//提前回收空间
        }
    }


    @Override
    public void finishOne(boolean isLast){
        //Noop 无需处理，基类会在完成一页之后进行数据传输，这里是要累计所有页码后再传输
    }


    /**
     * The pages are already CPage objects, so the paper is built from the stored R1 print info and
     * watermark instead of renderUtil.fromWidget; an empty list sends nothing and leaves seq
     * unchanged.
     */
    private void executePaper(PaintPaperInfo paperInfo, List<CPage> cPages, boolean isEnd){
        if(cPages == null || cPages.isEmpty()){
            return;
        }

        R1PrintInfo r1PrintInfo = paperInfo.getR1PrintInfo();
        CPaper cPaper = new CPaper(r1PrintInfo);
        cPaper.setChildren(cPages);
        CWaterMark waterMark = renderUtil.parseWaterMark(paperInfo.getWaterMark());
        cPaper.setWaterMark(waterMark);

        CJob<CPaper> cJob = new CJob<>();
        cJob.setTaskId(ExecuteContext.get().getTaskId());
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

        // Only the page cap grows tenfold, once, after the third job.
        if(seq == 2){
            this.maxPageSize *= 10;
        }
        seq++;
    }

    /**
     * Descends through panels and through each grid row's labels; types other than label, panel
     * and grid are skipped.
     */
    private <T extends CRender> void handPageLabel(List<T> children,Consumer<CLabel> consumer){
        for(CRender cRender : children){
            if(cRender instanceof CLabel){
                CLabel cLabel = (CLabel)cRender;
                if(isTotalCLabel(cLabel))
                    consumer.accept(cLabel);
            }else if(cRender instanceof CPanel){
                List<CRender> innerChildren = ((CPanel)cRender).getChildren();
                handPageLabel(innerChildren,consumer);
            }else if(cRender instanceof CGrid){
                List<CGridRow> cGridRows = ((CGrid) cRender).getChildren();
                for(CGridRow gridRow : cGridRows){
                    List<CLabel> innerChildren = gridRow.getChildren();
                    handPageLabel(innerChildren,consumer);
                }
            }
        }
    }


    /**
     * "&[pageTotal]" and "&[page]/&[pageTotal]" both match, while "Page &[pageTotal]" does not,
     * because it must start with "&[".
     */
    private static boolean isTotalCLabel(CLabel cLabel){
        String text = cLabel.getText();
        if(StringUtils.isBlank(text)){
            return false;
        }
        //现在定义的变量都是：&[code.name]
        if(text.startsWith("&[") && text.endsWith("]") && text.contains("&[pageTotal]")){
            return true;
        }
        return false;
    }

    //将&[pageTotal]替换为总页数，并去掉变量外层的&[]
    private static String handPageTotalVarText(String var,int pageTotal){
        // With a total of 12, "&[pageTotal]" becomes "12", and "&[page]/&[pageTotal]" becomes
        // "&[page]/12", which then no longer ends with "]" and is left as is.
        var = var.replace("&[pageTotal]", String.valueOf(pageTotal));

        if(var.startsWith("&[") && var.endsWith("]")){
            var = var.substring(2,var.length() - 1);
        }
        return var;
    }

}
