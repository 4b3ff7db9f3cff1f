/*
 * Data-bound table model: a grid tied to a data-source key, with flags for paging (repeat normal
 * or summary rows on every page, fixed rows, automatic height), handling of empty data, merged
 * printing, a table tail, and an optional list of nested sub-grids with a direction string. Its
 * rows, columns and cells come from DataGridFactory. Its pixel height is the sum of each row's
 * height times the number of times the grid draws that row, so repeated rows make the grid taller.
 */
package kd.bos.print.core.model.designer.grid.datagrid;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.ctrl.reportone.r1.common.designercore.element.grid.IGridsFactory;
import kd.bos.print.core.model.IDatasourceSupport;
import kd.bos.print.core.model.designer.grid.AbstractGrid;
import kd.bos.print.core.model.designer.grid.AbstractRow;
import kd.bos.print.core.model.designer.grid.tabletail.ITableTailModel;
import kd.bos.print.core.model.designer.grid.tabletail.TableTail;

public class DataGrid extends AbstractGrid implements IDatasourceSupport, ITableTailModel {

    @Override
    public void setDatasource(String ds) {
        this.datasource = ds;
    }

    @Override
    public String getDatasource() {
        return datasource;
    }

    public boolean isNormalRowEveryPage() {
        return normalRowEveryPage;
    }

    public void setNormalRowEveryPage(boolean normalRowEveryPage) {
        this.normalRowEveryPage = normalRowEveryPage;
    }

    public boolean isStatRowEveryPage() {
        return statRowEveryPage;
    }

    public void setStatRowEveryPage(boolean statRowEveryPage) {
        this.statRowEveryPage = statRowEveryPage;
    }

    public boolean isFixedRowAtPage() {
        return fixedRowAtPage;
    }

    public void setFixedRowAtPage(boolean fixedRowAtPage) {
        this.fixedRowAtPage = fixedRowAtPage;
    }

    public int getFixedRowCount() {
        return fixedRowCount;
    }

    public void setFixedRowCount(int fixedRowCount) {
        this.fixedRowCount = fixedRowCount;
    }

    public boolean isAutoAdjustHeight() {
        return autoAdjustHeight;
    }

    public void setAutoAdjustHeight(boolean autoAdjustHeight) {
        this.autoAdjustHeight = autoAdjustHeight;
    }

    public boolean isSubGrid() {
        return isSubGridField;
    }

    public void setSubGrid(boolean isSubGrid) {
        isSubGridField = isSubGrid;
    }

    public DataGrid() {
        // Printing is turned on at construction; the remaining flags start false and the object
        // fields start null.
        setPrint(true);  //默认是true
    }

    @Override
    public String getType() {
        return "DataGrid";
    }

    /**
     * 获取表格高度。
     */
    @Override
    public int getHeightLom() {
        // Returns the inherited logical height unchanged, whereas getFeatHeight recomputes the
        // height from the rows.
        return super.getHeightLom();

    }

    @Override
    public int getFeatHeight() {
        // Row indexes run from 0 up to, but not including, getRowsCount, so every row is counted.
        return addRowHeight(0, this.getRowsCount());
    }

    private int addRowHeight(int fromIdx, int toIdx) {
        int h = 0;
        for (int i = fromIdx; i < toIdx; ++i) {
            AbstractRow row = this.getRow(i);
            // Each row's pixel height counts once per drawing: a 20-pixel row drawn 3 times adds
            // 60, and a drawing count of 0 drops the row from the total.
            h += (row.getFeatHeight() * getRowDrawingTimes(row));
        }
        return h;
    }

    /**
     * 获取表格对象工厂，用于新建单元格、列和行对象。
     */
    @Override
    protected IGridsFactory getGridsFactory() {
        // Returns a new factory on each call; the factory has no fields, so the only cost is the
        // allocation.
        return DataGridFactory.getPrintDataGridFactory();
    }

    public List<DataGrid> getSubDataGrids() {
        // Returns null when no sub-grid has been added.
        return subDataGrids;
    }

    public void addSubDataGrid(DataGrid subDataGrid) {
        if (subDataGrids == null) {
            // The list is created on the first add, so a grid without sub-grids reports null
            // rather than an empty list.
            subDataGrids = new ArrayList();
        }
        subDataGrids.add(subDataGrid);
    }

    public String getSubGridDirection() {
        return subGridDirection;
    }

    public void setSubGridDirection(String subGridDirection) {
        this.subGridDirection = subGridDirection;
    }

    @Override
    public TableTail getTableTail() {
        return tableTail;
    }

    @Override
    public void setTableTail(TableTail tableTail) {
        this.tableTail = tableTail;
    }

    /**
     * 启用有数据汇总。
     */
    public boolean isStatWithData() {
        return statWithData;
    }

    public void setStatWithData(boolean statWithData) {
        this.statWithData = statWithData;
    }

    /**
     * 无数据时隐藏Grid
     */
    public boolean isHideEmptyMove() {
        return hideEmptyMove;
    }

    public void setHideEmptyMove(boolean hideEmptyMove) {
        this.hideEmptyMove = hideEmptyMove;
    }

    public boolean isMergePrint() {
        return mergePrint;
    }

    public void setMergePrint(boolean mergePrint) {
        this.mergePrint = mergePrint;
    }

    private boolean isSubGridField = false;
    private boolean fixedRowAtPage;//固定行在每页打印
    private int fixedRowCount;//固定行的行数
    private boolean autoAdjustHeight; //自动调整表格高度（根据内容，及跨页等等）
    private boolean normalRowEveryPage; //每页打印表头表尾
    private boolean statRowEveryPage; //每页打印汇总行
    private String datasource;
    private List<DataGrid> subDataGrids;
    private String subGridDirection;
    private TableTail tableTail;

    /**
     * 区别与statRowEveryPage，statWithData是有数据才显示汇总行
     */
    private boolean statWithData;

    /**
     * 无数据时隐藏Grid
     */
    private boolean hideEmptyMove;

    /**
     * 合并打印
     */
    private boolean mergePrint;
}
