/*
 * Passed after a grid row is output. It exposes the row's cells as PWGridCellBo wrappers, the
 * owning grid once setGrid supplies it, and a flag that a handler sets to cancel that row's
 * output.
 */
package kd.bos.print.core.plugin.event;

import java.io.Serializable;

import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.plugin.event.bo.PWGridBo;
import kd.bos.print.core.plugin.event.bo.PWGridCellBo;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * 表格行输出后事件
 */
@SdkPublic
public class AfterOutputRowEvent implements Serializable {
    private AbstractPWGridRow gridRow;
    private PWGridBo gridBo;
    private boolean cancleOutput;

    public AfterOutputRowEvent(AbstractPWGridRow gridRow) {
        this.gridRow = gridRow;
    }


    /**
     * 设置行所在的表格
     * @param grid
     */
    @SdkInternal
    public void setGrid(AbstractPWGrid grid){
        //每个事件中创建的都不一样
        if(grid != null) {
            // A null grid leaves any earlier wrapper in place, so getGrid returns null until a
            // non-null grid has been set.
            this.gridBo = new PWGridBo(grid);
        }
    }

    public PWGridBo getGrid() {
        return this.gridBo;
    }

    public PWGridCellBo getCell(int colIndex) {
        // Builds a new wrapper on every call around the row's cell at colIndex.
        AbstractPWGridCell cell = this.gridRow.getCell(colIndex);
        return new PWGridCellBo(cell);
    }

    public boolean isCancleOutput() {
        return cancleOutput;
    }

    public void setCancleOutput(boolean cancle) {
        this.cancleOutput = cancle;
    }
}
