package kd.bos.print.core.model.widget.grid.datagrid;

import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;

/**
 * Grid的Cell
 *
 */
public class PWDataGridCell extends AbstractPWGridCell {
}
