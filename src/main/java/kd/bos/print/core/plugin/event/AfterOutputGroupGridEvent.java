/*
 * A grid output event for grouped grids that also records whether this output ends a group; the
 * flag stays false until setGroupEnd is called.
 */
package kd.bos.print.core.plugin.event;

import kd.bos.print.core.model.widget.grid.AbstractPWGrid;

/**
 * 分组表格输出后事件
 */
public class AfterOutputGroupGridEvent extends AfterOutputGridEvent {
    /**
     * 是否为分组的结束
     */
    private boolean groupEnd;

    public boolean isGroupEnd() {
        return groupEnd;
    }

    public void setGroupEnd(boolean groupEnd) {
        this.groupEnd = groupEnd;
    }

    public AfterOutputGroupGridEvent(AbstractPWGrid widget) {
        super(widget);
    }

}
