/*
 * Carries a print data source together with the list of row sets a plugin supplies for it. The
 * constructor takes both, and the plugin can read the source and replace the row list through the
 * setters.
 */
package kd.bos.print.core.plugin.event;

import java.io.Serializable;
import java.util.List;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * 自定义数据加载事件，插件为自定义数据源提供数据
 */
@SdkPublic
public class CustomDataLoadEvent implements Serializable {

    /**
     * 数据源对象
     */
    private PrtDataSource dataSource;

    /**
     * 插件加载的数据
     */
    private List<DataRowSet> customDataRows;

    /**
     * Both references are stored as given, with no null checks, so either field may start out
     * null.
     */
    public CustomDataLoadEvent(PrtDataSource ds, List<DataRowSet> rowSets) {
        this.dataSource = ds;
        this.customDataRows = rowSets;
    }

    public PrtDataSource getDataSource() {
        return dataSource;
    }

    @SdkInternal
    public void setDataSource(PrtDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public List<DataRowSet> getCustomDataRows() {
        return customDataRows;
    }

    /**
     * Replaces the whole list reference, so later calls to getCustomDataRows return this list and
     * not a merge with the earlier one.
     */
    public void setCustomDataRows(List<DataRowSet> customDataRows) {
        this.customDataRows = customDataRows;
    }
}
