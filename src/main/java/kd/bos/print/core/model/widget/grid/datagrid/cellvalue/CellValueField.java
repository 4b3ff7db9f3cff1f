/*
 * Value read from a named data field and tagged FIELD; the field name can be given at construction
 * or set later, and is null until then.
 */
package kd.bos.print.core.model.widget.grid.datagrid.cellvalue;

/**
 * description: 字段取值 <br>
 */
public class CellValueField extends ACellValue {

    /**
     * 字段名称
     *
     */
    protected String field;

    public CellValueField() {
        super(ACellValue.FIELD);
    }

    public CellValueField(String f) {
        this();
        field = f;
    }

    public void setField(String f) {
        field = f;
    }

    public String getField() {
        return field;
    }
}
