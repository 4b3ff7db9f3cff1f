/*
 * Normal data-grid row that also serves as the summary row; the two are told apart by isStatRow,
 * which DataGridFactory sets false for type 1 and true for type 6. It also stores whether to
 * display the row on every page and the forward/backward direction flag, both defaulting to false.
 */
package kd.bos.print.core.model.designer.grid.datagrid;

import kd.bos.print.core.ctrl.reportone.r1.common.designercore.element.grid.IGridsFactory;
import kd.bos.print.core.model.designer.grid.AbstractRow;

public class DataGridNormalRow extends AbstractRow implements IDataGridRow, IDisplayEveryPage {
    public boolean isStatRow() {
        return isStatRow;
    }

    public void setStatRow(boolean statRow) {
        isStatRow = statRow;
    }

    @Override
    public boolean isDisplayEveryPage() {
        return isDisplayEveryPageField;
    }

    @Override
    public void setDisplayEveryPage(boolean isDisplayEveryPage) {
        this.isDisplayEveryPageField = isDisplayEveryPage;
    }

    public DataGridNormalRow(int size) {
        super(size);
    }

    @Override
    protected IGridsFactory getGridsFactory() {
        return DataGridFactory.getPrintDataGridFactory();
    }

    @Override
    public boolean isBackwardForward() {
        return _isBackwardForward;
    }

    @Override
    public void setBackwardForward(boolean isBF) {
        _isBackwardForward = isBF;
    }

    private boolean isStatRow;//是否是汇总行
    // 正向/反向（true/false）
    private boolean _isBackwardForward;
    private boolean isDisplayEveryPageField;
}
