/*
 * Form data source of type MAIN for the printed documents, carrying their primary keys in print
 * order and the query filter that selects them.
 */
package kd.bos.print.core.data.datasource;

import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * 单据主数据源：数据提供者按 QFilter 查询本批单据，并按 sortPKIds 的顺序返回
 */
public class MainDataSource extends FormDataSource {

    // 本批单据主键（按打印顺序）
    private List<Object> sortPKIds;

    /**
     * Transient, so a serialized copy loses the filter and it must be set again.
     */
    private transient QFilter qFilter;

    public MainDataSource() {
        // The no-arg constructor still sets type MAIN, which otherwise only the named constructor
        // passes to the parent.
        setDsType(DsType.MAIN);
    }

    public MainDataSource(String formId) {
        super(formId, DsType.MAIN);
    }

    public List<Object> getSortPKIds() {
        return sortPKIds;
    }

    public void setSortPKIds(List<Object> sortPKIds) {
        this.sortPKIds = sortPKIds;
    }

    public QFilter getQFilter() {
        return qFilter;
    }

    public void setQFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }
}
