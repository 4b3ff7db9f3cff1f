/*
 * Detail row of a data grid, created by DataGridFactory for row type 2, that records a merge-by
 * field name and a list of merge-summary field names. It stores no direction: isBackwardForward
 * always returns false, and setBackwardForward discards its argument.
 */
package kd.bos.print.core.model.designer.grid.datagrid;

import java.util.List;

import kd.bos.print.core.ctrl.reportone.r1.common.designercore.element.grid.IGridsFactory;
import kd.bos.print.core.model.designer.grid.AbstractRow;

public class DataGridDetailRow extends AbstractRow implements IDataGridRow {

    public DataGridDetailRow(int size) {
        super(size);
    }

    @Override
    protected IGridsFactory getGridsFactory() {
        return DataGridFactory.getPrintDataGridFactory();
    }

    @Override
    public boolean isBackwardForward() {

        return false;
    }

    @Override
    public void setBackwardForward(boolean isBF) {

    }

    public String getMergeByField() {
        return mergeByField;
    }

    public void setMergeByField(String mergeByField) {
        this.mergeByField = mergeByField;
    }

    public List<String> getMergeSummaryField() {
        return mergeSummaryField;
    }

    public void setMergeSummaryField(List<String> mergeSummaryField) {
        this.mergeSummaryField = mergeSummaryField;
    }

    private String mergeByField;
    private List<String> mergeSummaryField;
}
