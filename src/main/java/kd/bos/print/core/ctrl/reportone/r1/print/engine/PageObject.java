package kd.bos.print.core.ctrl.reportone.r1.print.engine;

import kd.bos.print.core.ExecuteContext;

/**
 * 当前单据的页计数（整个任务的页数由调用方累计，如DiskPageCompute）
 */
public class PageObject {
    private int pageNum;

    /**
     * 开始新单据
     */
    public void resetPage() {
        pageNum = 0;
    }

    /**
     * 下一设计页的起始页索引，即已输出的页数
     */
    public int getStartPage() {
        return pageNum;
    }

    public void addPage() {
        pageNum++;
    }

    public int getTotalPageNum() {
        return pageNum;
    }

    public boolean isPageSeparation() {
        return ExecuteContext.get().isPageSeparation();
    }
}
