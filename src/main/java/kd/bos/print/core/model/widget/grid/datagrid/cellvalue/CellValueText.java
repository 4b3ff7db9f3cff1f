/*
 * Literal text value tagged STRING; the text is stored as given and is null until set.
 */
package kd.bos.print.core.model.widget.grid.datagrid.cellvalue;

/**
 * description: 字符取值 <br>
 */
public class CellValueText extends ACellValue {

    /**
     * 字符值
     *
     */
    private String _value;

    public CellValueText() {
        super(ACellValue.STRING);
    }

    public CellValueText(String t) {
        this();
        _value = t;
    }

    public void setValue(String t) {
        _value = t;
    }

    public String getValue() {
        return _value;
    }
}
