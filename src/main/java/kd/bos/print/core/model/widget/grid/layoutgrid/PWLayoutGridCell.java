package kd.bos.print.core.model.widget.grid.layoutgrid;

import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;

/**
 * description:  布局表格单元格 <br>
 */
public class PWLayoutGridCell extends AbstractPWGridCell {
}
