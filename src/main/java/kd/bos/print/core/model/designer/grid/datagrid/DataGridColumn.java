/*
 * Data-grid column whose width is marked fixed when it is constructed.
 */
package kd.bos.print.core.model.designer.grid.datagrid;

import kd.bos.print.core.model.designer.grid.AbstractColumn;

public class DataGridColumn extends AbstractColumn {

    public DataGridColumn() {
        setFixedWidth(true);
    }
}
