/*
 * Builds PDFs on local disk while holding back total-page-count widgets, then draws them once the
 * real total is known. put scans each page for those widgets, records their templates and
 * positions in pageNumWidgetMap, removes them from the page, and hands the page to the base
 * captain. Afterwards it files the removed items in pageNumRecord by file index and global page
 * number. handPrtResult runs PaperNumRender over the finished attachment with those records before
 * the base class handles the result, and finish clears both structures.
 */
package kd.bos.print.core.execute.render;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.execute.ExecuteLife;
import kd.bos.print.core.execute.render.export.AbstractPrtExport;
import kd.bos.print.core.execute.render.export.DiskPdfExport;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.execute.render.painter.pwpainer.PaperPainter;
import kd.bos.print.core.execute.render.painter.pwpainer.pagenum.PageNumItem;
import kd.bos.print.core.execute.render.painter.pwpainer.pagenum.PageNumRecord;
import kd.bos.print.core.execute.render.painter.pwpainer.pagenum.PageNumUtil;
import kd.bos.print.core.execute.render.painter.pwpainer.pagenum.PageNumWidget;
import kd.bos.print.core.execute.render.painter.pwpainer.pagenum.PaperNumRender;
import kd.bos.print.core.execute.render.painter.share.ShareResource;
import kd.bos.print.core.model.widget.PWPage;

/**
 * pdf先生成到本地磁盘，全部完成后再绘制总页数（PaperNumRender）并上传
 */
public class DiskRenderCaptain extends RenderCaptain<PaperPainter> {
    /**
     * Shared with pageNumRecord through the constructor, so widgets recorded in put are visible
     * when PaperNumRender runs.
     */
    private final Map<String, PageNumWidget> pageNumWidgetMap = new HashMap<>();
    private final PageNumRecord pageNumRecord = new PageNumRecord();
    /** 总页数 */
    private int pageSize;
    /**
     * Keeps the paper info of the most recent page put, which handPrtResult passes to
     * PaperNumRender.
     */
    private PaintPaperInfo paperInfo;

    public DiskRenderCaptain(ExecuteLife executeLife) {
        super(executeLife);
        pageNumRecord.setPageNumWidgetMap(pageNumWidgetMap);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    protected AbstractPrtExport createPdfExport() {
        return new DiskPdfExport();
    }

    @Override
    public void put(PaperPainter paper) throws InterruptedException {
        // 总页数控件先记录并移出页面，不在此次绘制
        List<PageNumItem> items = null;
        PWPage page = paper.getPaintObj();
        // Pages with no children have no widgets to strip, so items stays null and nothing is
        // recorded for that page.
        if (page != null && page.getChildren() != null && !page.getChildren().isEmpty()) {
            R1PrintInfo r1PrintInfo = paper.getPaperInfo().getR1PrintInfo();
            Dimension paperSize = r1PrintInfo.getPaperSize();
            PageNumUtil.recoreTotalWidget(page.getChildren(), r1PrintInfo.getMarginLeft(), r1PrintInfo.getMarginTop(),
                    paperSize.width, paperSize.height, pageNumWidgetMap);
            // The widgets are removed before super.put, so the page is drawn without them and they
            // are drawn later with the final total.
            items = PageNumUtil.removeTotalPageWidget(page);
        }
        paperInfo = paper.getPaperInfo();
        super.put(paper);
        if (items != null && !items.isEmpty()) {
            // For example, addNum 5 on file 2 with ontPdfPage 100 gives key 5 + (2 - 1) * 100 =
            // 105.
            int fileIndex = paper.getFileIndex();
            Map<Integer, Map<Integer, List<PageNumItem>>> itemMap = pageNumRecord.getPageNumItemMap();
            Map<Integer, List<PageNumItem>> fileItems = itemMap == null ? null : itemMap.get(fileIndex);
            // A TreeMap keeps each file's entries sorted by page key; the map is created on the
            // first page of a file that has total-page widgets.
            if (fileItems == null) {
                fileItems = new TreeMap<>();
                pageNumRecord.putPageNumItems(fileIndex, fileItems);
            }
            // 全局页号，PaperNumRender按 页号-(文件序号-1)*每个文件页数 找到文件中的页
            fileItems.put(addNum + (fileIndex - 1) * ontPdfPage, items);
        }
    }

    @Override
    protected void handPrtResult(ShareResource shareResource) {
        // A positive value from setPageSize overrides the counted total; 0 or a negative value
        // falls back to the shared resource's count.
        int pageTotal = pageSize > 0 ? pageSize : shareResource.getToalPageSize();
        // Totals are drawn onto the attachment before super.handPrtResult, so the base class
        // handles the file with page counts already in it.
        new PaperNumRender(pageNumRecord, pageTotal, executeLife, paperInfo).render(shareResource.getAttach());
        super.handPrtResult(shareResource);
    }

    @Override
    public void finish() {
        // Clears the records before super.finish, so widget templates and item lists from this run
        // are not kept.
        pageNumRecord.release();
        pageNumWidgetMap.clear();
        super.finish();
    }
}
