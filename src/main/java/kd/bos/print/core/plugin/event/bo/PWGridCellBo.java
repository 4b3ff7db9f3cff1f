/*
 * Wraps a grid cell for plugins, inheriting the text accessors and keeping the cell itself so its
 * merge flag can also be read.
 */
package kd.bos.print.core.plugin.event.bo;

import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.sdk.annotation.SdkPublic;

/**
 * 插件可操作的表格单元格
 */
@SdkPublic
public class PWGridCellBo extends PWTextBo {

    private final AbstractPWGridCell cell;

    public PWGridCellBo(AbstractPWGridCell cell) {
        super(cell);
        this.cell = cell;
    }

    /**
     * 是否合并单元格(合并或被合并)
     */
    public boolean isMergedCell() {
        return cell.isMergedCell();
    }
}
