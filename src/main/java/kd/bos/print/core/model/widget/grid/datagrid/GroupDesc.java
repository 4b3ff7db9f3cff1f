/*
 * Holds a data grid grouping setting: the name of the field to group on and a flag for dividing
 * pages when its value differs.
 */
package kd.bos.print.core.model.widget.grid.datagrid;

public class GroupDesc {

    private String _field;

    private boolean _isDividePageWhenDifferent;

    public void setGroupField(String f) {
        _field = f;
    }

    public String getGroupField() {
        return _field;
    }

    public void setDividePageWhenDifferent(boolean is) {
        _isDividePageWhenDifferent = is;
    }

    public boolean isDividePageWhenDifferent() {
        return _isDividePageWhenDifferent;
    }

}
