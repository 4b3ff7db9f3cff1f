/*
 * Extends the layout grid with card-row print settings: a data source name, spacing, a page-print
 * flag with a per-page count, and a table tail. The values are plain fields read and written
 * through accessors, and copy carries the data source, spacing and page-print settings onto the
 * copy made by the superclass.
 */
package kd.bos.print.core.model.widget.grid.cardgrid;

import kd.bos.print.core.model.IDatasourceSupport;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.grid.layoutgrid.PWLayoutGrid;
import kd.bos.print.core.model.widget.grid.tabletail.ITableTailSupport;
import kd.bos.print.core.model.widget.grid.tabletail.PWTableTail;

/**
 * 卡片行渲染器
 *
 */
public class PWCardGrid extends PWLayoutGrid implements IDatasourceSupport, ITableTailSupport {

    private String dataSource;

    private Integer spacing;

    /**
     * Starts at 1, and the getter reports any stored value below 1 as 1.
     */
    private Integer pagePrintN = 1;

    private boolean pagePrint;

    private PWTableTail tableTail;

    @Override
    public void setDatasource(String ds) {
        this.dataSource = ds;
    }

    @Override
    public String getDatasource() {
        return this.dataSource;
    }

    public Integer getSpacing() {
        return this.spacing;
    }

    public void setSpacing(Integer spacing) {
        this.spacing = spacing;
    }

    public boolean isPagePrint() {
        return this.pagePrint;
    }

    public void setPagePrint(boolean pagePrint) {
        this.pagePrint = pagePrint;
    }

    @Override
    public IPrintWidget copy() {
        PWCardGrid copy = (PWCardGrid) super.copy();
        copy.setDatasource(this.getDatasource());
        copy.setSpacing(this.getSpacing());
        copy.setPagePrint(this.isPagePrint());
        // Goes through the getter, so a stored 0 reaches the copy as 1.
        copy.setPagePrintN(this.getPagePrintN());
        return copy;
    }

    @Override
    public PWTableTail getTableTail() {
        return tableTail;
    }

    @Override
    public void setTableTail(PWTableTail tableTail) {
        this.tableTail = tableTail;
    }

    public Integer getPagePrintN() {
        // Clamps to a minimum of 1: a stored 0 or -2 reads back as 1, while 3 stays 3.
        return pagePrintN >= 1 ? pagePrintN : 1;
    }

    public void setPagePrintN(Integer pagePrintN) {
        this.pagePrintN = pagePrintN;
    }
}
