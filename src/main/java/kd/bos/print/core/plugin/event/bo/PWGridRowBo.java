/*
 * Wraps one grid row for plugins, giving access to its height and to its cells as cell wrappers. A
 * style set on the row is pushed down to each of its cells.
 */
package kd.bos.print.core.plugin.event.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.model.widget.StyleKey;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.sdk.annotation.SdkPublic;

/**
 * 插件可操作的表格行
 */
@SdkPublic
public class PWGridRowBo implements Serializable {

    private final AbstractPWGridRow row;

    public PWGridRowBo(AbstractPWGridRow row) {
        this.row = row;
    }

    public int getHeight() {
        return row.getHeight();
    }

    public void setHeight(int height) {
        row.setHeight(height);
    }

    public int getCellCount() {
        return row.getCellCount();
    }

    /**
     * @return 行内单元格，被合并删除的单元格为null
     */
    public List<PWGridCellBo> getRowCell() {
        // The cell count is read once, so the list has exactly that many entries, with null at
        // positions removed by a merge.
        int count = row.getCellCount();
        List<PWGridCellBo> cells = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            AbstractPWGridCell cell = row.getCell(i);
            cells.add(cell == null ? null : new PWGridCellBo(cell));
        }
        return cells;
    }

    /**
     * 设置整行单元格样式
     */
    public void setStyle(StyleKey styleKey, Object value) {
        // Null cells are skipped, so merged-away positions get no style, and the row object itself
        // receives no property.
        for (PWGridCellBo cell : getRowCell()) {
            if (cell != null) {
                cell.setStyle(styleKey, value);
            }
        }
    }
}
