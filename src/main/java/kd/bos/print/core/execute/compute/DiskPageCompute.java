/*
 * Page computer for building a PDF on local disk. It renders through a DiskRenderCaptain, leaves
 * total-page variables unreplaced during computation, and after the parent's endCompute calls a
 * hook that subclasses can use. When the hook runs, page objects carry the page total for the
 * whole task.
 */
package kd.bos.print.core.execute.compute;

import java.util.List;

import kd.bos.print.core.execute.RuntimeModel;
import kd.bos.print.core.execute.render.DiskRenderCaptain;
import kd.bos.print.core.execute.render.RenderCaptain;

/**
 * pdf生成到本地磁盘的分页计算器，总页数（&[pageTotal]）留到全部计算完成后由DiskRenderCaptain绘制
 */
public class DiskPageCompute extends PrintPageCompute {

    public DiskPageCompute(List<RuntimeModel> runModelList) {
        super(runModelList);
    }

    @Override
    protected RenderCaptain createPainterCaptain() {
        return new DiskRenderCaptain(executeLife);
    }

    @Override
    protected void handDelayVar() {
        // 不替换总页数
    }

    @Override
    protected void endCompute() {
        // The parent's end work runs first, so the hook sees the final page totals.
        super.endCompute();
        computeEndProcess();
    }

    /**
     * 计算完成后的处理（此时pageObject的总页数为整个任务的页数，页码规则"2"）
     */
    protected void computeEndProcess() {

    }
}
