/*
 * Direction flag shared by the data-grid row types; detail rows ignore it.
 */
package kd.bos.print.core.model.designer.grid.datagrid;

public interface IDataGridRow {

    boolean isBackwardForward();

    void setBackwardForward(boolean isBF);
}
