/*
 * Creates the cell, column and row objects of a data grid. DataGrid and the three data-grid row
 * classes each get a fresh instance from getPrintDataGridFactory.
 */
package kd.bos.print.core.model.designer.grid.datagrid;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.element.grid.IGridsFactory;
import kd.bos.print.core.model.designer.grid.AbstractCell;
import kd.bos.print.core.model.designer.grid.AbstractColumn;
import kd.bos.print.core.model.designer.grid.AbstractRow;

public class DataGridFactory implements IGridsFactory {
    @Override
    public AbstractCell createCell() {
        return new DataGridCell();
    }

    @Override
    public AbstractColumn createColumn() {
        return new DataGridColumn();
    }

    // 行类型：1 普通行，2 明细行，3 分组行，6 汇总行
    @Override
    public final AbstractRow createRow(int type, int size) {

        // Types 1 and 6 both build a DataGridNormalRow and differ only in the stat-row flag. Any
        // other value, such as 4 or 5, throws IllegalArgumentException with a localized message.
        switch (type) {
            case 1:
                DataGridNormalRow dgRow = new DataGridNormalRow(size);
                dgRow.setStatRow(false);
                return dgRow;
            case 2:
                AbstractRow row = new DataGridDetailRow(size);
                return row;
            case 3:
                return new DataGridGroupRow(size);
            case 6:
                DataGridNormalRow dgStatRow = new DataGridNormalRow(size);
                dgStatRow.setStatRow(true);
                return dgStatRow;
            default:
                throw new IllegalArgumentException(ResManager.loadKDString("类型错误。", "DataGridFactory_0", "bos-print-core", new Object[0]));
        }
    }

    public static DataGridFactory getPrintDataGridFactory() {
        return new DataGridFactory();
    }
}
