/*
 * Counts output pages for the print engine. resetPage is called when a new document starts and
 * addPage once per emitted page, and both getters read the same running count.
 */
package kd.bos.print.core.ctrl.reportone.r1.print.engine;

import kd.bos.print.core.ExecuteContext;

/**
 * 页计数：按单据计数；页码规则为"2"（整个任务连续页码）时不按单据清零，累计整个任务的页数
 */
public class PageObject {
    private int pageNum;

    /**
     * 开始新单据
     */
    public void resetPage() {
        // Example: without rule "2", a document that follows a 3-page one starts at 0; with rule
        // "2" it starts at 3.
        if (!"2".equals(ExecuteContext.get().getPageNumType())) {
            pageNum = 0;
        }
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
