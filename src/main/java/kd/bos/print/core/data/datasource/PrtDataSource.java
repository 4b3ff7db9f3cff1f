/*
 * Serializable description of a data source: its name and kind, plus the filter conditions and
 * sort fields that each control applies to it, keyed by control key. R1PDataVisitor reads both
 * maps with the same control key when it filters and sorts rows.
 */
package kd.bos.print.core.data.datasource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.print.core.data.datasource.prop.Condition;
import kd.bos.print.core.data.datasource.prop.SortField;

/**
 * 打印数据源：名称、类型，以及各控件（按控件key）对本数据源的过滤条件与排序字段
 */
public class PrtDataSource implements Serializable {

    private String dsName;

    private DsType dsType;

    /**
     * HashMap accepts a null key, so settings stored under a null control key serve callers that
     * pass no control.
     */
    private Map<String, List<Condition>> conditionMap = new HashMap<>();

    private Map<String, List<SortField>> sortFieldMap = new HashMap<>();

    public PrtDataSource() {
    }

    public PrtDataSource(String dsName, DsType dsType) {
        this.dsName = dsName;
        this.dsType = dsType;
    }

    public String getDsName() {
        return dsName;
    }

    public void setDsName(String dsName) {
        this.dsName = dsName;
    }

    public DsType getDsType() {
        return dsType;
    }

    public void setDsType(DsType dsType) {
        this.dsType = dsType;
    }

    /**
     * @param controlKey 控件key，可为null
     * @return 控件的过滤条件，没有时为null
     */
    public List<Condition> getConditionList(String controlKey) {
        // A key with no entry and a key stored with a null list both give null.
        return conditionMap.get(controlKey);
    }

    public void setConditionList(String controlKey, List<Condition> conditionList) {
        // Replaces any earlier list for the same key; passing null stores a null entry.
        conditionMap.put(controlKey, conditionList);
    }

    /**
     * @param controlKey 控件key，可为null
     * @return 控件的排序字段，没有时为null
     */
    public List<SortField> getSortFields(String controlKey) {
        return sortFieldMap.get(controlKey);
    }

    public void setSortFields(String controlKey, List<SortField> sortFields) {
        sortFieldMap.put(controlKey, sortFields);
    }
}
