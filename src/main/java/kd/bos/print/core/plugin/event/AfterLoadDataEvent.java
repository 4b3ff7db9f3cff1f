/*
 * Carries the print data source and the list of physical-table row sets once data has been loaded,
 * so a handler can read or replace either one. The constructor stores both references as passed,
 * and each setter swaps the held reference, so later readers of the event see the replacement.
 */
package kd.bos.print.core.plugin.event;

import java.io.Serializable;
import java.util.List;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class AfterLoadDataEvent implements Serializable {

    /**
     * 数据源对象，可设置
     */
    private PrtDataSource dataSource;

    /**
     * 物理表数据，可设置
     */
    private List<DataRowSet> dataRowSets;


    public AfterLoadDataEvent(PrtDataSource ds,  List<DataRowSet> rowSets) {
        this.dataSource = ds;
        this.dataRowSets = rowSets;
    }

    public PrtDataSource getDataSource() {
        return dataSource;
    }

    @SdkInternal
    public void setDataSource(PrtDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public List<DataRowSet> getDataRowSets() {
        return dataRowSets;
    }

    public void setDataRowSets(List<DataRowSet> dataRowSets) {
        this.dataRowSets = dataRowSets;
    }
}
