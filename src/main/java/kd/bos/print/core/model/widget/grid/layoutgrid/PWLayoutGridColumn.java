package kd.bos.print.core.model.widget.grid.layoutgrid;

import kd.bos.print.core.model.widget.grid.AbstractPWGridColumn;

/**
 * description: 布局表格列 <br>
 */
public class PWLayoutGridColumn extends AbstractPWGridColumn {
}
