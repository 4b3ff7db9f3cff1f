/*
 * Gives plugins read access to a data visitor's current batch, data source and field values by
 * delegating each call. It also reports whether the underlying visitor is the main one by checking
 * its runtime type.
 */
package kd.bos.print.core.plugin.event.bo;

import java.util.List;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.MainDataVisitor;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;
import kd.sdk.annotation.SdkPublic;

/**
 * 插件取数对象，只读访问数据源的数据
 */
@SdkPublic
public class PluginDataVisitorBo {

    private final R1PDataVisitor visitor;

    public PluginDataVisitorBo(R1PDataVisitor visitor) {
        this.visitor = visitor;
    }

    /**
     * 是否主数据源(单据)
     */
    public boolean isMainVisitor() {
        // True only when the visitor is a MainDataVisitor or a subclass of it; any other visitor
        // type gives false.
        return visitor instanceof MainDataVisitor;
    }

    public PrtDataSource getDataSource() {
        return visitor.getDataSource();
    }

    /**
     * 当前批次的所有行，主数据源一行为一张单据
     */
    public List<DataRowSet> getRows() {
        // Returns whatever list the visitor returns, without wrapping it.
        return visitor.getRows();
    }

    public int getRowsCount() {
        return visitor.getRowsCount();
    }

    /**
     * 当前行的字段值
     */
    public Field getField(String fieldKey) {
        return visitor.getField(fieldKey);
    }

    /**
     * Unlike the one-argument form, which leaves the choice of data source to the visitor, this
     * form names the data source through dsKey.
     */
    public Field getField(String dsKey, String fieldKey) {
        return visitor.getField(dsKey, fieldKey);
    }

    /**
     * 分录、子分录行
     */
    public CollectionField getCollectionField(String dsKey) {
        return visitor.getCollectionField(dsKey);
    }
}
