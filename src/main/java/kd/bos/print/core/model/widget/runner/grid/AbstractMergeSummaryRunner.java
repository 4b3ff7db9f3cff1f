/*
 * Extends data-grid execution so that consecutive detail rows sharing the same merge-field values
 * form a group. In each group, merge columns and summary columns are joined vertically into one
 * cell. executeRow tags each new output row with its group key and adds the row's numeric summary
 * values to that group's totals, once per data cursor position. handMerge then builds merge blocks
 * from runs of equal keys on the page, and it registers each run's first summary cell so that
 * refreshSumText can write the group total into it. After a page is cached, a group that continues
 * on the new page gets its merge text copied forward.
 */
package kd.bos.print.core.model.widget.runner.grid;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.DecimalField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NumberField;
import kd.bos.print.core.model.designer.grid.MergeBlock;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.MergeType;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDetailRow;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueField;
import kd.bos.print.core.model.widget.runner.TextRunner;

/**
 * 合并汇总表格：明细行按合并字段分组，合并列与汇总列在每组内纵向合并成一格，汇总列显示组内合计
 */
public abstract class AbstractMergeSummaryRunner extends AbstractDataGridRunner {

    /** 当前分组 */
    protected Object group;

    /** 是否处理合并汇总，统计行前及结束时置为false */
    protected boolean isNeedhandMergeSummar = true;

    /** 是否刚缓存输出了一页 */
    protected boolean isCacheOutput;

    /**
     * Merge-column and summary-column indexes come from the first detail row; a column never
     * appears in both.
     */
    private final List<Integer> mergeColIdxs = new ArrayList<>();
    private final Set<Integer> sumIdxs = new LinkedHashSet<>();
    /** 输出行 -> 所属合并组 */
    private final Map<AbstractPWGridRow, Object> rowGroups = new IdentityHashMap<>();
    /** 合并组 -> 列 -> 合计 */
    private final Map<Object, Map<Integer, BigDecimal>> groupSums = new HashMap<>();
    /** 合并组 -> 显示合计的首格 */
    private final Map<Object, List<Map.Entry<Integer, AbstractPWGridCell>>> sumCells = new HashMap<>();
    /**
     * The last non-blank text of each merge column, reused when a group continues onto a new page.
     */
    private final Map<Integer, String> lastTexts = new HashMap<>();
    private Object lastGroup;
    /**
     * The iterator and cursor last summed, so a data row that is executed more than once adds to
     * the totals only once.
     */
    private PdIterator statIterator;
    private int statCursor;

    @Override
    public void execute(IWidgetExecuteHelper helper) {
        // Per-run state is reset and the columns are reread only after the base execution returns.
        super.execute(helper);
        group = null;
        lastGroup = null;
        statIterator = null;
        isNeedhandMergeSummar = true;
        isCacheOutput = false;
        rowGroups.clear();
        groupSums.clear();
        sumCells.clear();
        lastTexts.clear();
        mergeColIdxs.clear();
        sumIdxs.clear();
        PWDataGrid grid = getOutputWidget();
        for (int i = 0; i < grid.getRowsCount(); i++) {
            // Only the first detail row defines the merge and summary columns.
            if (grid.getRow(i) instanceof PWDetailRow) {
                initMergeColumns((PWDetailRow) grid.getRow(i));
                break;
            }
        }
    }

    private void initMergeColumns(PWDetailRow row) {
        List<String> byFields = Arrays.asList(mergeByFields(row));
        List<String> sumFields = row.getMergeSummaryField() == null ? Collections.emptyList() : row.getMergeSummaryField();
        for (int j = 0; j < row.getCellCount(); j++) {
            AbstractPWGridCell cell = row.getCell(j);
            // Cells already in a designed merge are skipped. A cell marked both as summary and as
            // merge-by counts as summary only.
            if (cell == null || cell.getMergeType() != MergeType.None) {
                continue;
            }
            String field = fieldOf(cell);
            if (cell.isMergeSummary() || sumFields.contains(field)) {
                sumIdxs.add(j);
            } else if (cell.isMergeBy() || byFields.contains(field)) {
                mergeColIdxs.add(j);
            }
        }
    }

    /**
     * 按合并字段（;分隔）的值分组，保持数据出现的顺序
     */
    protected Map<Object, List<DataRowSet>> packageMergeData(CollectionField rows, PWDetailRow detailRow) {
        // Groups keep first-appearance order. For example, with fields "a;b" and rows (1,x),
        // (2,y), (1,x), the result is [1,x] with two rows, followed by [2,y].
        Map<Object, List<DataRowSet>> data = new LinkedHashMap<>(16);
        String[] fields = mergeByFields(detailRow);
        for (DataRowSet rowSet : rows.getValue()) {
            data.computeIfAbsent(mergeKey(fields, rowSet::getField), k -> new ArrayList<>()).add(rowSet);
        }
        return data;
    }

    @Override
    protected void executeRow(PWDataGrid outputGrid, AbstractPWGridRow row, GridDataVisitor visitor) {
        List<AbstractPWDataGridRow> outputRows = outputGrid.getOutputRows();
        // The last output row before the base call is remembered, so it can tell whether this call
        // appended a row.
        Object last = outputRows.isEmpty() ? null : outputRows.get(outputRows.size() - 1);
        super.executeRow(outputGrid, row, visitor);
        PdIterator it = outputGrid.getContext().getGridIterator();
        // Only rows of type 2 are grouped, and only while merge handling is on, an iterator exists
        // and at least one merge or summary column is defined.
        if (row.getRowType() != 2 || !isNeedhandMergeSummar || it == null || outputRows.isEmpty()
                || mergeColIdxs.isEmpty() && sumIdxs.isEmpty()) {
            return;
        }
        AbstractPWDataGridRow current = outputRows.get(outputRows.size() - 1);
        if (current == last) {
            return;
        }
        // 主表行强制合并时（子表展开），只按主表行分组
        Object key = outputGrid.getContext().getMergeTypeMap().containsKey(String.valueOf(group)) ? Collections.singletonList(group)
                : Arrays.asList(group, mergeKey(mergeByFields((PWDetailRow) row), it::getField));
        rowGroups.put(current, key);
        // An unchanged key means the group continues, possibly on a page that was just started.
        if (key.equals(lastGroup)) {
            processMergeRemainText(current, outputGrid, mergeColIdxs, sumIdxs);
        }
        // Cleared after the check above, so only the first row after a page cache triggers the
        // text carry-over.
        isCacheOutput = false;
        lastGroup = key;
        for (Integer idx : mergeColIdxs) {
            AbstractPWGridCell cell = current.getCell(idx);
            if (cell != null && StringUtils.isNotBlank(cell.getOutputText())) {
                lastTexts.put(idx, cell.getOutputText());
            }
        }
        if (it != statIterator || it.cursor() != statCursor) {
            statIterator = it;
            statCursor = it.cursor();
            addGroupSum(key, row, it);
        }
    }

    private void addGroupSum(Object key, AbstractPWGridRow row, PdIterator it) {
        Map<Integer, BigDecimal> sums = groupSums.computeIfAbsent(key, k -> new HashMap<>());
        for (Integer idx : sumIdxs) {
            Field value = it.getField(fieldOf(row.getCell(idx)));
            // Only NumberField values with a value are summed, parsed through their string form;
            // other fields are skipped instead of counted as zero.
            if (value instanceof NumberField && value.getValue() != null) {
                sums.merge(idx, new BigDecimal(value.getValue().toString()), BigDecimal::add);
            }
        }
        // Refreshing here updates the displayed total of a group whose merged cell is already
        // registered.
        refreshSumText(key);
    }

    private void refreshSumText(Object key) {
        Map<Integer, BigDecimal> sums = groupSums.get(key);
        List<Map.Entry<Integer, AbstractPWGridCell>> cells = sumCells.get(key);
        // Nothing to refresh until handMerge has registered cells for the group and at least one
        // value has been summed.
        if (sums == null || cells == null) {
            return;
        }
        for (Map.Entry<Integer, AbstractPWGridCell> entry : cells) {
            BigDecimal sum = sums.get(entry.getKey());
            if (sum != null) {
                AbstractPWGridCell cell = entry.getValue();
                // The total is formatted by the cell's own TextRunner, so it follows that column's
                // number format.
                cell.setOutputText(((TextRunner) cell.getRunner()).formatOutputValue(new DecimalField(sum)).toString());
            }
        }
    }

    @Override
    public void cacheOutput(AbstractPrintWidget outputWidget) {
        super.cacheOutput(outputWidget);
        // Tells the next continuing group row that it starts a new page.
        isCacheOutput = true;
    }

    /**
     * 本页输出行中同组的连续明细行，合并列与汇总列纵向合并（首格Merged，其余BeMerged），再处理设计时的合并块
     */
    @Override
    protected void handMerge(AbstractPWGrid outputGrid) {
        List<AbstractPWGridRow> rows = outputGrid.getOutputRows();
        // Rows with equal keys form runs. For example, the keys A, A, B, none, B give the runs
        // [0,2) A, [2,3) B, then a lone unkeyed row, then [4,5) B.
        for (int i = 0; i < rows.size(); ) {
            Object key = rowGroups.get(rows.get(i));
            int end = i + 1;
            if (key != null) {
                while (end < rows.size() && key.equals(rowGroups.get(rows.get(end)))) {
                    end++;
                }
                mergeRows(rows, i, end, key);
            }
            i = end;
        }
        // Designed merge blocks are applied after the group merges.
        super.handMerge(outputGrid);
    }

    private void mergeRows(List<AbstractPWGridRow> rows, int start, int end, Object key) {
        AbstractPWGridRow head = rows.get(start);
        int top = head.getRowIndex();
        Set<Integer> cols = new LinkedHashSet<>(mergeColIdxs);
        cols.addAll(sumIdxs);
        for (Integer j : cols) {
            // The block covers the run's rows starting at the head's row index. For example, three
            // rows with head index 5 span rows 5 to 7.
            MergeBlock block = MergeBlock.create(j, j, top, top + end - start - 1);
            // A single-row run is not merged, but its summary cells are still registered below.
            for (int k = start; k < end && end - start > 1; k++) {
                AbstractPWGridCell cell = rows.get(k).getCell(j);
                if (cell != null) {
                    cell.setMergeBlock(block);
                    cell.setMergeType(k == start ? MergeType.Merged : MergeType.BeMerged);
                }
            }
            // Only the head cell of a summary column displays the group total.
            if (sumIdxs.contains(j) && head.getCell(j) != null) {
                sumCells.computeIfAbsent(key, k -> new ArrayList<>()).add(new AbstractMap.SimpleEntry<>(j, head.getCell(j)));
            }
        }
        refreshSumText(key);
    }

    /**
     * 分页后同组继续输出时处理合并列、汇总列的文本，默认在刚缓存一页后补出跨页合并格的文本
     */
    protected void processMergeRemainText(AbstractPWDataGridRow currentRow, PWDataGrid grid, List<Integer> mergeColIdxs,
            Set<Integer> sumIdxs) {
        // Runs once per cached page and covers merge columns only; summary text comes from
        // refreshSumText.
        if (isCacheOutput) {
            for (Integer idx : mergeColIdxs) {
                mergeSumSplitPageTextProcess(currentRow, grid, idx);
            }
            isCacheOutput = false;
        }
    }

    /**
     * 新页上的合并格没有文本时，沿用本组上一页的文本
     */
    protected void mergeSumSplitPageTextProcess(AbstractPWDataGridRow currentRow, PWDataGrid grid, int colIdx) {
        AbstractPWGridCell cell = currentRow.getCell(colIdx);
        String text = lastTexts.get(colIdx);
        // Only a blank cell is filled, so text produced on the new page is kept.
        if (cell != null && text != null && StringUtils.isBlank(cell.getOutputText())) {
            cell.setOutputText(text);
        }
    }

    private static String[] mergeByFields(PWDetailRow row) {
        String fields = row.getMergeByField();
        // A blank setting gives no fields, and every row then shares the same empty key.
        return StringUtils.isBlank(fields) ? new String[0] : fields.split(";");
    }

    private static List<Object> mergeKey(String[] fields, Function<String, Field> getter) {
        List<Object> key = new ArrayList<>(fields.length);
        for (String field : fields) {
            Field value = getter.apply(field);
            // Null fields and null values both become "", so they fall into the same group.
            key.add(value == null || value.getValue() == null ? "" : value.getValue().toString());
        }
        return key;
    }

    private static String fieldOf(AbstractPWGridCell cell) {
        // A field-bound cell value names the field; otherwise the cell's bind field is used.
        return cell.getCellValue() instanceof CellValueField ? ((CellValueField) cell.getCellValue()).getField() : cell.getBindField();
    }
}
