/*
 * Print-side group that passes its constructor string to R1DataGridGroup and adds one flag, off by
 * default, for starting a new page when the group changes.
 */
package kd.bos.print.core.model.designer.grid.datagrid;

import kd.bos.print.core.ctrl.reportone.r1.common.designercore.element.grid.group.R1DataGridGroup;

public class R1PrintGroup extends R1DataGridGroup {
    public R1PrintGroup(String according) {
        super(according);
    }
    /**
     * 根据字段分组排序的时候是否新起一页打印
     */
    private boolean _isDividePageWhenDifferGroup = false;//默认不新起一页打印

    public boolean isDividePageWhenDifferGroup() {
        return this._isDividePageWhenDifferGroup;
    }

    public void setDividePageWhenDifferGroup(boolean dividePageWhenDifferGroup) {
        this._isDividePageWhenDifferGroup = dividePageWhenDifferGroup;
    }
}
