/*
 * Raised before one grid row is output, it lets a plugin read the row's cells and field values and
 * mark the row as cancelled. Each constructor sets the row and one data source: a field iterator
 * or a data helper, while the other source stays null. getField returns NullField whenever the
 * source it needs is missing. A grid wrapper can be attached later through setGrid.
 */
package kd.bos.print.core.plugin.event;

import java.io.Serializable;

import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDetailRow;
import kd.bos.print.core.plugin.event.bo.PWGridBo;
import kd.bos.print.core.plugin.event.bo.PWGridCellBo;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * 行输出前事件，此事件无法修改Cell字段值
 */
@SdkPublic
public class BeforeOutputRowEvent implements Serializable
{
    /**
     * cached field iterator
     */
    @SdkInternal
    private PdIterator iterator;

    /**
     * cached data-helper
     */
    @SdkInternal
    private IWidgetExecuteHelper.IDataHelper dataHelper;

    private PWGridBo gridBo;

    private AbstractPWGridRow gridRow;

    /**
     * Holds whatever setCancleOutput last set; false until that is called.
     */
    private boolean cancleOutput;


    /**
     * @param gridRow
     * @param dataHelper
     */
    @SdkInternal
    public BeforeOutputRowEvent(AbstractPWGridRow gridRow, IWidgetExecuteHelper.IDataHelper dataHelper)
    {
        this.gridRow = gridRow;
        this.dataHelper = dataHelper;
    }

    /**
     * @param gridRow
     * @param iterator
     */
    @SdkInternal
    public BeforeOutputRowEvent(AbstractPWGridRow gridRow, PdIterator iterator)
    {
        this.gridRow = gridRow;
        this.iterator = iterator;
    }

    @SdkInternal
    public void setGrid(AbstractPWGrid grid)
    {
        // A null grid is ignored, and any wrapper set earlier stays.
        if (grid != null)
        {
            this.gridBo = new PWGridBo(grid);
        }
    }

    public PWGridBo getGrid()
    {
        return gridBo;
    }


    /**
     * 获取明细字段值
     *
     * @param fieldKey
     * @return
     */
    public Field getField(String fieldKey)
    {
        // Detail values are only read on a detail row; other rows, and events built with the
        // data-helper constructor, get NullField.
        if (!isDetailRow())
        {
            return NullField.get();
        }
        if (this.iterator == null)
        {
            return NullField.get();
        }
        return this.iterator.getField(fieldKey);
    }

    /**
     * 获取分组字段值
     *
     * @param fieldKey
     * @return
     */
    public Field getField(String ds, String fieldKey)
    {
        // Works for any kind of row, but only for an event built with the data-helper constructor;
        // otherwise it returns NullField.
        if (dataHelper == null)
        {
            return NullField.get();
        }
        return dataHelper.getFieldValue(ds, fieldKey);
    }

    /**
     * @return 获取Cell数量
     */
    public int getCellCount()
    {
        return gridRow.getCellCount();
    }

    /**
     * @return 是否明细行
     */
    public boolean isDetailRow()
    {
        return gridRow instanceof PWDetailRow;
    }

    /**
     * @param idx
     * @return cell businessObject
     */
    public PWGridCellBo getCell(int idx)
    {
        // A new wrapper is made on each call.
        AbstractPWGridCell cell = gridRow.getCell(idx);
        return new PWGridCellBo(cell);
    }

    public boolean isCancleOutput()
    {
        return cancleOutput;
    }

    /**
     * 设置是否取消输出
     *
     * @param cancleOutput 用户操作
     */
    public void setCancleOutput(boolean cancleOutput)
    {
        this.cancleOutput = cancleOutput;
    }


}
