/*
 * Layout-grid model for card printing that stores card settings: spacing between cards, whether to
 * print per page and how many records fit on each page, merged printing, a data-source key with
 * its display text, and a table tail. It adds no behavior beyond plain accessors, and getType
 * identifies it with the fixed string "CardGrid".
 */
package kd.bos.print.core.model.designer.grid.cardgrid;

import kd.bos.print.core.model.IDatasourceSupport;
import kd.bos.print.core.model.designer.grid.layoutgrid.LayoutGrid;
import kd.bos.print.core.model.designer.grid.tabletail.ITableTailModel;
import kd.bos.print.core.model.designer.grid.tabletail.TableTail;

/**
 * 卡片表格，通过参数<code>spacing</code>来设置卡片间距。
 */
public class CardGrid extends LayoutGrid implements IDatasourceSupport, ITableTailModel {

    /**
     * 获取卡片间距。
     *
     */
    public Integer getSpacing() {
        // May return null, since the field has no default value.
        return spacing;
    }

    /**
     * 设置卡片间距
     *
     */
    public void setSpacing(Integer spacing) {
        this.spacing = spacing;
    }

    /**
     * 是否分页打印
     *
     */
    public boolean isPagePrint() {
        return pagePrint;
    }

    /**
     * 设置是否分页打印
     *
     */
    public void setPagePrint(boolean pagePrint) {
        this.pagePrint = pagePrint;
    }

    /**
     * 设置数据源关系KEY
     *
     */
    @Override
    public void setDatasource(String dataSource) {
        // Only the key is stored here; the display text is set separately through
        // setDataSourceText, so the two are not kept in step.
        this.dataSource = dataSource;

    }

    /**
     * 获取数据源关系的KEY;
     *
     */
    @Override
    public String getDatasource() {
        return dataSource;
    }

    /**
     * 获取数据源关系的Text。
     *
     */
    public String getDataSourceText() {
        return dataSourceText;
    }

    /**
     * 设置数据源关系的Text。
     *
     */
    public void setDataSourceText(String dataSourceText) {
        this.dataSourceText = dataSourceText;
    }

    /**
     * 返回“CardGrid”。
     *
     */
    @Override
    public String getType() {
        return "CardGrid";
    }

    /**
     * 获取表尾
     *
     */
    @Override
    public TableTail getTableTail() {
        return tableTail;
    }

    /**
     * 设置表尾
     *
     */
    @Override
    public void setTableTail(TableTail tableTail) {
        this.tableTail = tableTail;
    }

    /**
     * 每页打印数目
     *
     */
    public Integer getPagePrintN() {
        // Defaults to 1, but as an Integer it can be set to null.
        return pagePrintN;
    }

    /**
     * 设置：每页打印多少条数据。
     *
     */
    public void setPagePrintN(Integer pagePrintN) {
        this.pagePrintN = pagePrintN;
    }

    /**
     * 合并打印
     *
     */
    public boolean isMergePrint() {
        return mergePrint;
    }

    /**
     * 设置：合并打印。
     *
     */
    public void setMergePrint(boolean mergePrint) {
        this.mergePrint = mergePrint;
    }

    private String dataSource;
    private String dataSourceText;
    private Integer spacing;
    private boolean pagePrint;
    private TableTail tableTail;
    private Integer pagePrintN = 1;//每页打印行数
    private boolean mergePrint;//合并打印
}
