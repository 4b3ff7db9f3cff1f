/*
 * Holds per-run state for printing a grouped grid, on top of the general execute context: the
 * grid's data iterator, a row cursor, and flags for detail-row output, pagination rows and
 * leftover blank space. It also keeps the current row type, the remaining row height, the group
 * values and per-key merge flags. The fields are plain holders with no checks, so unset values
 * stay null, 0 or false.
 */
package kd.bos.print.core.model.widget.grid.datagrid.context;

import java.util.HashMap;
import java.util.Map;

import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.execute.ExecuteContext;

/**
 * description: 分组表格执行上下文 <br>
 */
public class GridExecuteContext extends ExecuteContext {

    /**
     * 分组表格数据迭代器
     *
     */
    private PdIterator gridIterator;

    /**
     * 行游标
     *
     */
    private int rowCursor;

    /**
     * 本次是否有数据行打印过
     *
     */
    private boolean detailRowHasOutput;


    /**
     * 是否有分页模板行
     * 
     */
    private boolean rowPagination;

    /**
     * 行类型
     *
     */
    private int rowType;

    /**
     * 剩余空白
     *
     */
    private boolean remainBlank;

    /**
     * 合并类型
     *
     */
    private Map<String, Boolean> mergeTypeMap;

    /**
     * 剩余行高
     *
     */
    private int remainRowHeight;

    /**
     * 分组值
     *
     */
    private Map<String, Object> groupValue;

    public boolean isRemainBlank() {
        return remainBlank;
    }

    public void setRemainBlank(boolean remainBlank) {
        this.remainBlank = remainBlank;
    }

    /**
     * Created lazily with 16 slots, so callers can add to the result without a null check; after
     * setting null, the next call starts a new empty map.
     */
    public Map<String, Boolean> getMergeTypeMap() {
        if (mergeTypeMap == null) {
            mergeTypeMap = new HashMap<>(16);
        }
        return mergeTypeMap;
    }

    public void setMergeTypeMap(Map<String, Boolean> mergeTypeMap) {
        this.mergeTypeMap = mergeTypeMap;
    }

    public int getRowCursor() {
        return rowCursor;
    }

    /**
     * Stores the index exactly as given; nothing checks it against the iterator's rows.
     */
    public void setRowCursor(int curIndex) {
        this.rowCursor = curIndex;
    }

    public int getRemainRowHeight() {
        return remainRowHeight;
    }

    public void setRemainRowHeight(int remainRowHeight) {
        this.remainRowHeight = remainRowHeight;
    }

    /**
     * Unlike the merge map, this is not created on demand and stays null until set.
     */
    public Map<String, Object> getGroupValue() {
        return groupValue;
    }

    public void setGroupValue(Map<String, Object> groupValue) {
        this.groupValue = groupValue;
    }

    public PdIterator getGridIterator() {
        return gridIterator;
    }

    public void setGridIterator(PdIterator gridIterator) {
        this.gridIterator = gridIterator;
    }

    public boolean isDetailRowHasOutput() {
        return detailRowHasOutput;
    }

    public void setDetailRowHasOutput(boolean detailRowHasOutput) {
        this.detailRowHasOutput = detailRowHasOutput;
    }

    /**
     * Always reports false, and the matching setter ignores its argument.
     */
    @Deprecated
    public boolean isGridFirstOutput() {
        return false;
    }

    @Deprecated
    public void setGridFirstOutput(boolean gridFirstOutput) {
    }

    public boolean isRowPagination() {
        return rowPagination;
    }

    public void setRowPagination(boolean rowPagination) {
        this.rowPagination = rowPagination;
    }

    public int getRowType() {
        return rowType;
    }

    public void setRowType(int rowType) {
        this.rowType = rowType;
    }
}
