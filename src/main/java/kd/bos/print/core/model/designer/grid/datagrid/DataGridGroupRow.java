/*
 * Group row of a data grid, created by DataGridFactory for row type 3. It links to an
 * R1DataGridGroup and stores two flags: whether to display the row on every page, and the
 * forward/backward direction. The group stays null until setGroup is called, and both flags
 * default to false.
 */
package kd.bos.print.core.model.designer.grid.datagrid;

import kd.bos.print.core.ctrl.reportone.r1.common.designercore.element.grid.IGridsFactory;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.element.grid.group.R1DataGridGroup;
import kd.bos.print.core.model.designer.grid.AbstractRow;

public class DataGridGroupRow extends AbstractRow implements IDataGridRow, IDisplayEveryPage {

    public void setGroup(R1DataGridGroup group) {
        this._group = group;
    }

    public R1DataGridGroup getGroup() {
        return this._group;
    }

    public DataGridGroupRow(int size) {
        super(size);
    }

    @Override
    protected IGridsFactory getGridsFactory() {
        return DataGridFactory.getPrintDataGridFactory();
    }

    @Override
    public boolean isDisplayEveryPage() {
        return isDisplayEveryPageField;
    }

    @Override
    public void setDisplayEveryPage(boolean isDisplayEveryPage) {
        this.isDisplayEveryPageField = isDisplayEveryPage;
    }

    @Override
    public boolean isBackwardForward() {
        return _isBackwardForward;
    }

    @Override
    public void setBackwardForward(boolean isBF) {
        _isBackwardForward = isBF;
    }

    // 正向/反向（true/false）
    private boolean _isBackwardForward;
    private boolean isDisplayEveryPageField;
    private R1DataGridGroup _group;
}
