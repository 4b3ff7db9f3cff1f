/*
 * Collects the statistic cells of a print data grid and adds up their numeric values as rows are
 * fed in. The constructor scans the grid once and builds one StatValue per distinct field and stat
 * type. After that, doStats feeds rows in, getStatValue reads a rounded result, and the clear
 * methods reset totals at report, page or group boundaries, in whatever order the caller chooses.
 */
package kd.bos.print.core.model.widget.runner.stat;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.field.DecimalField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.data.field.NumberField;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGridCell;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueStat;

public class GridStatSet {
    /**
     * Keyed by field name and stat type joined with an underscore; only the constructor fills it,
     * so its keys never change afterwards.
     */
    private Map<String, StatValue> statMap = new HashMap<>(16);
    /**
     * Set by the two iterator-based doStats overloads to whether the source had no rows left when
     * the call ended.
     */
    private boolean isFinish;

    public GridStatSet(PWDataGrid grid) {
        initStats(grid);
    }

    public boolean hasStatField() {
        return statMap.size() > 0;
    }

    /**
     * The key must be one built in initStats, since a missing key leaves statValue null. A
     * DecimalField is rounded half-up to its own scale and written back into the same object, so
     * 2.345 with scale 2 is stored and returned as 2.35.
     */
    public Field getStatValue(String fieldKey) {
        StatValue statValue = statMap.get(fieldKey);
        Field value = statValue.getValue();
        if (value == null) {
            value = NullField.get();
        }
        if (value instanceof DecimalField) {
            DecimalField decimalField = (DecimalField)value;
            BigDecimal bigDecimal = decimalField.getValue();
            bigDecimal = bigDecimal.setScale(decimalField.getScale(), BigDecimal.ROUND_HALF_UP);
            decimalField.setValue(bigDecimal);
            return decimalField;
        }
        return value;
    }

    /**
     * Clears every accumulator, unlike the page and group variants below, which ask each StatValue
     * to clear only its part.
     */
    public void clearStat() {
        for (Map.Entry<String, StatValue> entry : statMap.entrySet()) {
            StatValue statValue = entry.getValue();
            statValue.reset();
        }
    }

    public void clearPageStat() {
        for (Map.Entry<String, StatValue> entry : statMap.entrySet()) {
            StatValue statValue = entry.getValue();
            statValue.restePageSet();
        }
    }

    public void clearGroupStat() {
        for (Map.Entry<String, StatValue> entry : statMap.entrySet()) {
            StatValue statValue = entry.getValue();
            statValue.resteGroupSet();
        }
    }

    /**
     * Consumes the whole visitor. For each row, every stat takes the value of its own field, and
     * values that are not a NumberField, such as a NullField, are skipped; then the iterator
     * advances. isFinish always ends true because the loop stops only when no row remains.
     */
    public void doStats(R1PDataVisitor dataVisitor) {
        R1PDataVisitor.Iterator iterator = dataVisitor.iterator();
        while (iterator.hasNext()) {
            for (Map.Entry<String, StatValue> entry : statMap.entrySet()) {
                StatValue statValue = entry.getValue();
                String field = statValue.getCellValue().getField();
                Field fieldValue = iterator.getField(field);
                if (fieldValue instanceof NumberField) {
                    statValue.doStat((NumberField) fieldValue);
                }
            }
            iterator.next();
        }
        isFinish = !iterator.hasNext();
    }

    /**
     * Counts only the iterator's current row and does not advance it, so the caller moves the
     * iterator between calls.
     */
    public void doStats(PdIterator iterator) {
        for (Map.Entry<String, StatValue> entry : statMap.entrySet()) {
            StatValue statValue = entry.getValue();
            String field = statValue.getCellValue().getField();
            Field fieldValue = iterator.getField(field);
            if (fieldValue instanceof NumberField) {
                statValue.doStat((NumberField) fieldValue);
            }
        }
        isFinish = !iterator.hasNext();
    }

    /**
     * Same per-row step for a single DataRowSet; isFinish keeps its previous value.
     */
    public void doStats(DataRowSet rowSet) {
        for (Map.Entry<String, StatValue> entry : statMap.entrySet()) {
            StatValue statValue = entry.getValue();
            String field = statValue.getCellValue().getField();
            Field fieldValue = rowSet.getField(field);
            if (fieldValue instanceof NumberField) {
                statValue.doStat((NumberField) fieldValue);
            }
        }
    }

    private void initStats(PWDataGrid grid) {
        int rc = grid.getRowsCount();
        for (int i = 0; i < rc; i++) {
            AbstractPWDataGridRow row = grid.getRow(i);
            int cc = row.getCellCount();
            for (int j = 0; j < cc; j++) {
                PWDataGridCell cell = row.getCell(j);
                if (cell.getCellValue() == null)
                    continue;
                // cell type 3: statistic cell
                if (cell.getCellValue().getCellType() != 3)
                    continue;
                CellValueStat cellValue = (CellValueStat) cell.getCellValue();
                // Cells that total the same field with the same stat type collapse to one key, so
                // the value is added up once and shared by all those cells.
                String key = cellValue.getField() + "_" + cellValue.getStatType();
                if (!statMap.containsKey(key)) {
                    StatValue statValue = new StatValue(cellValue);
                    statMap.put(key, statValue);
                }
            }
        }
    }
}
