/*
 * Base for the values a formula cell in a grouped grid can take. Each subclass passes one of the
 * four type codes to this constructor, and getCellType returns that code so callers can dispatch
 * on it.
 */
package kd.bos.print.core.model.widget.grid.datagrid.cellvalue;

/**
 * description: 分组表格公式单元格取值 <br>
 */
public abstract class ACellValue {

    /**
     * 字符串
     *
     */
    public static final int STRING = 1;

    /**
     * 字段
     *
     */
    public static final int FIELD = 2;

    /**
     * 统计字段cellValue
     *
     */
    public static final int STAT = 3;

    /**
     * 公式
     *
     */
    public static final int COMPUTE = 4;

    /**
     * 取值类型
     *
     */
    protected int type;

    public ACellValue(int type) {
        this.type = type;
    }

    public int getCellType() {
        return this.type;
    }
}
