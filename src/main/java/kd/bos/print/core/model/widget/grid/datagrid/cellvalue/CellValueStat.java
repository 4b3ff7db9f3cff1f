/*
 * Statistic over a field, tagged STAT. It extends the field value, so an instanceof check for the
 * field class also matches it; getCellType is what tells the two apart.
 */
package kd.bos.print.core.model.widget.grid.datagrid.cellvalue;

import kd.bos.print.core.ctrl.common.util.StringUtil;

/**
 * description: 统计取值 <br>
 */
public class CellValueStat extends CellValueField {

    /**
     * 统计类型
     *
     */
    private int statType;

    public CellValueStat() {
        super();
        // Overwrites the FIELD code that the parent constructor set.
        this.type = ACellValue.STAT;
    }

    public CellValueStat(String f) {
        this();
        setField(f);
    }

    public void setStatType(int statType) {
        this.statType = statType;
    }

    public int getStatType() {
        return statType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CellValueStat) {
            CellValueStat another = (CellValueStat) obj;
            return this.getStatType() == another.getStatType() && StringUtil.equals(this.getField(), another.getField());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the stat type and, when present, the field name, which are the two values equals
        // compares; e.g. stat type 2 with no field gives 21*7+2 = 149.
        int result = 7;
        result = 21 * result + getStatType();
        if (this.getField() != null) {
            result = 21 * result + this.getField().hashCode();
        }
        return result;
    }
}
