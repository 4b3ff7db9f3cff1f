package kd.bos.print.core.model.widget.runner.grid.subGrid;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.DelayVarProvider;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.ImageField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;
import kd.bos.print.core.model.designer.grid.MergeBlock;
import kd.bos.print.core.model.widget.PrintAtPage;
import kd.bos.print.core.model.widget.StyleAccess;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridColumn;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.MergeType;
import kd.bos.print.core.model.widget.grid.datagrid.AbstractPWDataGridRow;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGridCell;
import kd.bos.print.core.model.widget.grid.datagrid.PWDetailRow;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.ACellValue;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueField;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueStat;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueText;
import kd.bos.print.core.model.widget.runner.TextRunner;
import kd.bos.print.core.model.widget.runner.grid.AbstractDataGridRunner;
import kd.bos.print.core.model.widget.runner.grid.AbstractGridRunner;
import kd.bos.print.core.model.widget.runner.stat.GridStatSet;
import kd.bos.print.core.model.widget.runner.support.IWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.support.NotSupportWholeRowPageRunner;
import kd.bos.print.core.model.widget.runner.util.AdjustHeightUtil;
import kd.bos.print.core.model.widget.runner.util.SubGridUtils;

/**
 * 横向分页的子表格式的执行器。
 the subtable style runner with horizontal printing. */
public class HSubGridRunner extends AbstractDataGridRunner {
    private static final Log log = LogFactory.getLog(HSubGridRunner.class);

    private int currentTitleIndex = 0;
    private int currentStatIndex = 0;
    private int currentDataIndex = 0;
    private Queue<AbstractPWGridRow> unExecuteRow = new LinkedList<>();
    private List<DataRowSet> subRowSets = new ArrayList<>();
    private Set<AbstractPWGridRow> parentOutputRows = new HashSet<>();
    private Set<AbstractPWGridRow> subOutputRows = new HashSet<>();
    private Queue<String> pagingFlagQ = new LinkedList<>();
    private boolean statRowPaging = false;
    private Queue<AbstractPWDataGridRow> statRowsQ;
    private Queue<AbstractPWDataGridRow> pStatRowsQ;
    private List<AbstractPWGridRow> pOutputStatRows = new ArrayList<>(10);
    private List<AbstractPWGridRow> sOutputStatRows = new ArrayList<>(10);


    /**
     * 执行器入口
     the entry of the runner
     * @param helper 执行辅助工具
     the helper of printing
     */
    @Override
    public void execute(final IWidgetExecuteHelper helper) {

        super.execute(helper);

        this.helper = helper;

        if (statSet == null) {
            statSet = new GridStatSet(getOutputWidget());
        }
    }

    public void resetDataIndex(CollectionField subGridValue) {
        this.currentDataIndex = 0;
        this.parentOutputRows.clear();
        this.subOutputRows.clear();
        this.pagingFlagQ.clear();
        if (CollectionUtils.isEmpty(subGridValue.getValue())) {
            this.subRowSets = subGridValue.getValue();
        }
        // 锁定子行集合，避免后续对原来子行集合进行删除时，对当前子行也产生影响
        // The sub-row set is locked to avoid subsequent deletion of the original sub-row collection, which will also affect the current sub-row collection
        else {
            this.subRowSets = new ArrayList<>(10);
            this.subRowSets.addAll(subGridValue.getValue());
        }
    }

    /**
     * 父表格执行子表格
     execute the subgrid by the the parent grid output row
     * @param parentOutputGrid 父表格输出
     parent the output grid
     * @param parentOutputRow 父表格输出行
     parent the output row
     * @param data 父表格输出列附带的数据
     parent the data field of the output cell
     */
    public void executeSubGrid(PWDataGrid parentOutputGrid, AbstractPWGridRow parentOutputRow, CollectionField data) {

        PWDataGrid subDataGrid = getOutputWidget();
        if (1 == parentOutputRow.getRowType()) {
            //判断上一个分页是否有子表格分页的残余标题行没有输出
            //Determine whether the remaining title line of the last page break of the subgrid page break is not output
            if (currentTitleIndex < SubGridUtils.getTitleRowCount(subDataGrid)) {
                AbstractPWDataGridRow subTitleRow = subDataGrid.getRow(currentTitleIndex);
                List<AbstractPWDataGridRow> paginationRows = null;
                if (this.needPagination(parentOutputGrid)) {
                    paginationRows = new ArrayList<>(parentOutputGrid.getOutputRows().size());
                    paginationRows.addAll(parentOutputGrid.getOutputRows());
                }
                executeSubGridTitleRow(parentOutputGrid, parentOutputRow, subTitleRow);

                if (paginationRows != null) {
                    // 全部输出后，进行边框线处理
                    SubGridUtils.subGridBorderHandler(parentOutputGrid, subDataGrid, 1, paginationRows);
                }

                currentTitleIndex++;
            }
            int pGridTitleRowN = SubGridUtils.getTitleRowCount(parentOutputGrid);
            int sGridTitleRowN = SubGridUtils.getTitleRowCount(subDataGrid);
            // 当父表标题总行数小于子表标题总行数且父表格行游标等于父表标题总行数
            // When the total number of parent table titles is less than the total number of subtable titles and the parent table row cursor is equal to the total number of parent table titles
            if (currentTitleIndex == pGridTitleRowN && currentTitleIndex < sGridTitleRowN) {
                int addIndex = parentOutputGrid.getOutputRows().size() - 1;
                while (currentTitleIndex < sGridTitleRowN) {
                    // 子表标题行
                    // Subtable title line
                    AbstractPWDataGridRow subTitleRow = subDataGrid.getRow(currentTitleIndex);
                    // 获取父表格式的标题行
                    // Get the title line in parent table format
                    AbstractPWGridRow outputTitleRow = (AbstractPWGridRow) parentOutputGrid.getOutputRows().get(0).copy();
                    for (int i = 0; i < parentOutputGrid.getColumnCount(); i++) {
                        outputTitleRow.addCell(null);
                    }
                    outputTitleRow.setHeight(subTitleRow.getHeight());
                    outputTitleRow.setAddRow(true);
                    executeSubGridTitleRow(parentOutputGrid, outputTitleRow, subTitleRow);
                    parentOutputGrid.outputRow((AbstractPWDataGridRow) outputTitleRow);
                    currentTitleIndex++;
                    addIndex++;

                }
            }
            // 父表标题行总行数和子表标题行总行数不是同时到达最后行，调整一下父表格的行高
            // The resume row and the subtable title row have not reached the last row at the same time. Adjust the row height of the parent table
            /**
             * 调整行高的情况（三种）
             1. 当父表标题总行数小于子表标题总行数且子表标题循环完最后一行
             2. 当父表标题总行数大于子表标题总行数且父表格行游标等于父表标题总行数
             3. 当父表标题总行数等于子表标题总行数且子表标题循环完最后一行
             1. When the total number of parent table titles is less than the total number of subtable titles and the sub-table title cycle completes the last line
             2. When the total number of parent table titles is greater than the total number of sub-table titles and the parent table row cursor is equal to the total number of parent table titles
             3. When the total number of resume lines is equal to the total number of sub-table titles and the last line of the sub-table title loop is completed */
            boolean adjustHeight = false;
            if (sGridTitleRowN > pGridTitleRowN && currentTitleIndex == sGridTitleRowN) {
                adjustHeight = true;
            } else if (sGridTitleRowN < pGridTitleRowN && (parentOutputGrid.getRowCursor() + 1 == pGridTitleRowN
                    || parentOutputGrid.getRowCursor() == pGridTitleRowN)) {
                adjustHeight = true;
            } else if (sGridTitleRowN == pGridTitleRowN && currentTitleIndex == pGridTitleRowN) {
                adjustHeight = true;
            }
            if (adjustHeight) {
                SubGridUtils.adjustRowHeight(parentOutputGrid, subDataGrid, 1);
            }

        } else if (2 == parentOutputRow.getRowType()) {
            dealSubGridDetailRow(parentOutputGrid, subDataGrid, parentOutputRow, data);

        } else if (3 == parentOutputRow.getRowType()) {
            dealSubGridStatRow(parentOutputGrid, subDataGrid, parentOutputRow);
        }
    }

    /**
     * 处理统计行
     handle count row
     *
     * @param parentOutputGrid 父表
     * @param subDataGrid 子表
     * @param parentOutputRow 父表统计行
     */
    private void dealSubGridStatRow(PWDataGrid parentOutputGrid, PWDataGrid subDataGrid,
                                    AbstractPWGridRow parentOutputRow) {
        if (currentStatIndex == 0) {
            parentOutputRows.clear();
            subOutputRows.clear();
            pagingFlagQ.clear();
            statRowsQ = SubGridUtils.getRowsByType(subDataGrid, 3);
            pStatRowsQ = SubGridUtils.getRowsByType(parentOutputGrid, 3);
            pOutputStatRows.clear();
            sOutputStatRows.clear();
        }
        currentStatIndex++;
        // 父表统计行出队
        // Parent table statistics row out of the team
        pStatRowsQ.poll();
        parentOutputRows.add(parentOutputRow);
        pOutputStatRows.add(parentOutputRow);
        //父子两个分组行的高度偏移量,当前行
        // The height offset between the two group rows of the parent and child, the current line
        AbstractPWDataGridRow subStatRow = statRowsQ.peek();
        if (subStatRow != null) {
            int needHeight = subStatRow.getHeight();
            int remainHeight = parentOutputGrid.getContext().getMaxHeightToAdjust() + parentOutputRow.getHeight();
            if (needHeight > remainHeight) {
                // 子表格没有统计行需要执行设置标题行保留高度
                // The subgrid has no statistical rows need to execute the setting title line retention height
                SubGridUtils.addEmptyCellToRow(parentOutputGrid, subDataGrid, parentOutputRow,subStatRow);
                sOutputStatRows.add(subStatRow);
            } else {
                // 子表格下一个统计行出队
                // The next statistics line of the subtable is out of the queue
                subStatRow = statRowsQ.poll();
                if (subStatRow != null) {
                    // 子表格统计输出行保留高度
                    // 子表格没有统计行需要执行设置标题行保留高度
                    // The subgrid statistical output line retains the height
                    // The subgrid has no statistical rows need to execute the setting title line retention height
                    parentOutputGrid.getContext().setMaxHeightToAdjust(parentOutputGrid.getContext().getMaxHeightToAdjust()
                            + parentOutputRow.getHeight());
                    AbstractPWDataGridRow sOutputStatRow = (AbstractPWDataGridRow) subStatRow.copy();
                    for (int i = 0; i < subDataGrid.getColumnCount(); i++) {
                        PWDataGridCell cell = (PWDataGridCell) subStatRow.getCell(i).copy();
                        cell.setRowIndex(subStatRow.getRowIndex());
                        sOutputStatRow.addCell(cell);
                    }
                    executeSubGridStatRow(parentOutputGrid, parentOutputRow, sOutputStatRow);
                    parentOutputGrid.getContext().setMaxHeightToAdjust(parentOutputGrid.getContext().getMaxHeightToAdjust()
                            - Math.max(sOutputStatRow.getHeight(), parentOutputRow.getHeight()));
                    sOutputStatRows.add(sOutputStatRow);
                }

            }

        } else if (statRowPaging && statRowsQ.isEmpty() && sOutputStatRows.isEmpty()) {

            AbstractPWGridRow sStatRow = subDataGrid.getRow(subDataGrid.getRowsCount() - 1);
            AbstractPWGridRow sOutputStatRow = (AbstractPWGridRow) sStatRow.copy();
            for (int i = 0; i < subDataGrid.getColumnCount(); i++) {
                PWDataGridCell cell = (PWDataGridCell) sStatRow.getCell(i).copy();
                cell.setRowIndex(sStatRow.getRowIndex());
                sOutputStatRow.addCell(cell);
            }

            SubGridUtils.addEmptyCellToRow(parentOutputGrid, subDataGrid, parentOutputRow, sOutputStatRow);
            sOutputStatRows.add(sOutputStatRow);
        }

        if (this.needPagination(parentOutputGrid)) {
            statRowPaging = true;
            if (parentOutputGrid.isTitleRowEveryPage()) {
                currentTitleIndex = 0;
            }
            // 主子分组行高度对齐-- 之前分页过
            // The main sub-grouping row is highly aligned - before the paging
            SubGridUtils.adjustStatRowHeight(parentOutputGrid, subDataGrid, this.pOutputStatRows, this.sOutputStatRows);
            pOutputStatRows.clear();
            sOutputStatRows.clear();

            // 补齐剩余分页行
            // Complete the remaining page rows
            if (pStatRowsQ.isEmpty() && !parentOutputRow.isRemainContent()) {
                int index = 0;
                while (statRowsQ.peek() != null) {
                    AbstractPWDataGridRow sStatRow = statRowsQ.poll();
                    AbstractPWDataGridRow sOutputStatRow = (AbstractPWDataGridRow)sStatRow.copy();
                    for(int i=0; i<subDataGrid.getColumnCount(); i++){
                        PWDataGridCell cell = (PWDataGridCell)sStatRow.getCell(i).copy();
                        cell.setRowIndex(sStatRow.getRowIndex());
                        sOutputStatRow.addCell(cell);
                    }
                    AbstractPWGridRow outputStatRow = (AbstractPWGridRow) parentOutputGrid
                            .getRow(parentOutputGrid.getRowsCount() - 1).copy();

                    for (int i = 0; i < parentOutputGrid.getColumnCount(); i++) {
                        if (index == 0) {
                            AbstractPWGridRow tempRow = parentOutputGrid.getRow(parentOutputGrid.getRowsCount() - 1);
                            if (tempRow != null) {
                                AbstractPWGridCell rawCell = (AbstractPWGridCell) tempRow.getCell(i).copy();
                                rawCell.setRectangle(
                                        new Rectangle(parentOutputGrid.getColumn(i).getWidth(), sOutputStatRow.getHeight()));

                                rawCell.setCellValue(new CellValueText(""));
                                rawCell.setSubCell(false);
                                rawCell.setRowIndex(tempRow.getRowIndex());
                                outputStatRow.addCell(rawCell);
                            }
                        } else {
                            outputStatRow.setAddRow(true);
                            outputStatRow.addCell(null);
                        }
                    }
                    executeSubGridStatRow(parentOutputGrid, outputStatRow, sOutputStatRow);
                    sOutputStatRows.add(sOutputStatRow);
                    pOutputStatRows.add(outputStatRow);
                    outputStatRow.setHeight(index == 0 ? sOutputStatRow.getHeight() : 0);
                    parentOutputGrid.outputRow((AbstractPWDataGridRow) outputStatRow);
                    parentOutputGrid.getContext().setMaxHeightToAdjust(parentOutputGrid.getContext().getMaxHeightToAdjust()
                            - sOutputStatRow.getHeight());
                    index++;
                }
            }
        } else {
            // 在子表格分组行多于主表格分组行的情况下，补齐剩余的子表格分组行
            // In the case where there are more sub-grouping rows in subgrid than the main-table grouping rows, output the remaining sub-grouping rows
            if (pStatRowsQ.isEmpty()) {
                boolean isNeedPage = false;
                while (statRowsQ.peek() != null) {
                    AbstractPWDataGridRow sStatRow = statRowsQ.poll();
                    AbstractPWDataGridRow sOutputStatRow = (AbstractPWDataGridRow)sStatRow.copy();
                    for(int i=0; i<subDataGrid.getColumnCount(); i++){
                        PWDataGridCell cell = (PWDataGridCell)sStatRow.getCell(i).copy();
                        cell.setRowIndex(sStatRow.getRowIndex());
                        sOutputStatRow.addCell(cell);
                    }
                    AbstractPWGridRow outputStatRow = (AbstractPWGridRow) parentOutputGrid
                            .getRow(parentOutputGrid.getRowsCount() - 1).copy();
                    for (int i = 0; i < parentOutputGrid.getColumnCount(); i++) {
                        if (isNeedPage) {
                            AbstractPWGridRow tempRow = parentOutputGrid.getRow(parentOutputGrid.getRowsCount() - 1);
                            if (tempRow != null) {
                                AbstractPWGridCell rawCell = (AbstractPWGridCell) tempRow.getCell(i).copy();
                                rawCell.setRectangle(
                                        new Rectangle(parentOutputGrid.getColumn(i).getWidth(), sOutputStatRow.getHeight()));

                                rawCell.setCellValue(new CellValueText(""));
                                rawCell.setSubCell(false);
                                rawCell.setRowIndex(tempRow.getRowIndex());
                                outputStatRow.addCell(rawCell);
                            }
                        } else {
                            outputStatRow.setAddRow(true);
                            outputStatRow.addCell(null);
                        }

                    }
                    executeSubGridStatRow(parentOutputGrid, outputStatRow, sOutputStatRow);
                    sOutputStatRows.add(sOutputStatRow);
                    pOutputStatRows.add(outputStatRow);
                    outputStatRow.setHeight(isNeedPage ? sOutputStatRow.getHeight() : 0);
                    parentOutputGrid.outputRow((AbstractPWDataGridRow) outputStatRow);
                    parentOutputGrid.getContext().setMaxHeightToAdjust(parentOutputGrid.getContext().getMaxHeightToAdjust()
                            - sOutputStatRow.getHeight());

                    if (needPagination(parentOutputGrid)) {
                        isNeedPage = true;
                        statRowPaging = true;
                        if (parentOutputGrid.isTitleRowEveryPage()) {
                            currentTitleIndex = 0;
                        }
                        // 主子分组行高度对齐
                        // The main and sub grouping rows are highly aligned
                        SubGridUtils.adjustStatRowHeight(parentOutputGrid, subDataGrid, this.pOutputStatRows,
                                this.sOutputStatRows);
                        pOutputStatRows.clear();
                        sOutputStatRows.clear();
                    }
                }
            }
        }
        if (pStatRowsQ.isEmpty() && statRowsQ.isEmpty()) {
            // 主子分组行高度对齐--都分页结束后
            // At the end of the main and sub grouping rows height alignment -- after the end of paging
            SubGridUtils.adjustStatRowHeight(parentOutputGrid, subDataGrid, this.pOutputStatRows, this.sOutputStatRows);
            pOutputStatRows.clear();
            sOutputStatRows.clear();
        }
    }

    /**
     * 处理明细行
     deal with the detail line
     * @param parentOutputGrid 父表
     the parent table
     * @param subDataGrid 子表
     subtable
     * @param parentOutputRow 父表明细行
     parent detail line
     * @param data 当前行数据字段
     the current line data field
     */
    private void dealSubGridDetailRow(PWDataGrid parentOutputGrid, PWDataGrid subDataGrid,
                                      AbstractPWGridRow parentOutputRow, CollectionField data) {

        if (currentDataIndex == 0) {
            parentOutputRows.clear();
            subOutputRows.clear();
            pagingFlagQ.clear();
        }

        parentOutputRows.add(parentOutputRow);

        subDataGrid.getContext().setRowCursor(currentTitleIndex);

        List<DataRowSet> rowSets = data.getValue();
        AbstractPWDataGridRow rawRow = subDataGrid.getRow(subDataGrid.getRowCursor());
        AbstractPWDataGridRow row = (AbstractPWDataGridRow) rawRow.copy();
        if (CollectionUtils.isEmpty(subRowSets) && unExecuteRow.peek() == null || currentDataIndex >= rowSets.size()
                && unExecuteRow.peek() == null) {
            //父表数据行处理
            // parent table data line processing
            if (parentOutputRow.isBlankRow() && parentOutputGrid.isNotBlankRow()) {
                // 如果父表行非有效数据行,并且子表输出了有效数据,那么下次就需要输出一个无需分页的有效数据行
                // If the parent row is not a valid data row, and the subtable outputs valid data, then no paging is required for the next valid data row
                SubGridUtils.dealBlankRow(parentOutputGrid, parentOutputRows, subOutputRows, pagingFlagQ);
                return;
            } else {
                int cellCount = rawRow.getCellCount();
                for (int i = 0; i < cellCount; i++) {
                    PWDataGridCell cell = rawRow.getCell(i);
                    cell.setRowIndex(rawRow.getRowIndex());
                    row.addCell(cell);
                }
                SubGridUtils.addEmptyCellToRow(parentOutputGrid, subDataGrid, parentOutputRow, row);
                //重置行游标、列游标 Reset row cursor, column cursor
                if (this.needPagination(parentOutputGrid) && parentOutputGrid.isTitleRowEveryPage()) {
                    currentTitleIndex = 0;
                }
            }
            return;
        }

        //重新计算预估高度 Recalculate the estimated height
        parentOutputGrid.getContext().setMaxHeightToAdjust(parentOutputGrid.getContext().getMaxHeightToAdjust()
                + parentOutputRow.getHeight());

        //当前子表格输出的数据行 Data rows output by the current subgrid
        int subRowTotalH = 0;
        boolean parentRowModify = false;
        Queue<AbstractPWGridRow> addModifyRowQ = new LinkedList<>();
        List<AbstractPWGridRow> outputRows = new ArrayList<>(10);
        AbstractPWGridRow unExecute = unExecuteRow.poll();
        if (unExecute != null) {
            executeSubGridDetailRow(parentOutputGrid, parentOutputRow, unExecute, rowSets.get(0));
            subRowTotalH += unExecute.getHeight();

            //减少高度重新修正 Reduce height re-correction
            parentOutputGrid.getContext().setMaxHeightToAdjust(parentOutputGrid.getContext().getMaxHeightToAdjust()
                    - unExecute.getHeight());

            //修改父行的条件:1 子行本身支持分页并且父行数据元素不为空
            // The condition of modifying the parent line: 1 The child line itself supports paging and the parent line data element is not empty
            if (!parentRowModify && !addModifyRowQ.contains(parentOutputRow)) {
                // 父行本身需要修改, 修改到队列尾
                // The parent row itself needs to be modified, modified to the end of the queue
                addModifyRowQ.offer(parentOutputRow);
            }
            outputRows.add(parentOutputRow);
            if (needPagination(parentOutputGrid)) {
                AbstractPWGridRow needModifyRow = addModifyRowQ.poll();
                if (needModifyRow != null) {
                    if(!needModifyRow.isAddRow()) {
                        parentRowModify = true;
                    }
                    adjustModifyRowHeight(parentOutputGrid, subDataGrid, needModifyRow, subRowTotalH, outputRows, needPagination(parentOutputGrid));
                    outputRows.clear();
                    subRowTotalH = 0;
                }
                if (parentOutputRow.isRemainContent()) {
                    // 上一次父表未输出完成且子表也未输出完成，保存到队列
                    // The last page of the parent table is not output and the subtable is not output. Save to the queue.
                    if (unExecute.isRemainContent()) {
                        unExecuteRow.offer(unExecute);
                    }
                    if (parentOutputGrid.isTitleRowEveryPage()) {
                        currentTitleIndex = 0;
                    }
                    return;
                }

                if (unExecute.isRemainContent()) {
                    Tuple3<Boolean, Boolean, Integer> result = executeSubRowUntilComplete(parentOutputGrid, subDataGrid, parentOutputRow,
                            addModifyRowQ, (AbstractPWDataGridRow)unExecute, rowSets, subRowTotalH, outputRows);
                    if (!parentRowModify) {
                        parentRowModify = result.item1;
                    }
                    subRowTotalH = result.item3;
                }
            }
        }
        boolean topShouldDo = true;
        while (currentDataIndex < rowSets.size()) {
            row = (AbstractPWDataGridRow) rawRow.copy();
            int cellCount = rawRow.getCellCount();
            for (int h = 0; h < cellCount; h++) {
                PWDataGridCell cell = rawRow.getCell(h);
                cell.setRowIndex(rawRow.getRowIndex());
                row.addCell(cell);
            }
            DataRowSet rowSet = rowSets.get(currentDataIndex);
            if(currentDataIndex == 0) {
                executeSubGridDetailRow(parentOutputGrid, parentOutputRow, row, rowSet);
                if (row.isBlankRow()) {
                    subOutputRows.add(row);
                }
                subRowTotalH += row.getHeight();
                // 减少高度重新修正 // Reduce height re-correction
                parentOutputGrid.getContext().setMaxHeightToAdjust(parentOutputGrid.getContext().getMaxHeightToAdjust()
                        - row.getHeight());

                currentDataIndex++;

                // 修改父行的条件:1 子行本身支持分页并且父行数据元素不为空
                // The condition of modifying the parent line: 1 The child line itself supports paging and the parent line data element is not empty
                if(!parentRowModify && !addModifyRowQ.contains(parentOutputRow)) {
                    addModifyRowQ.offer(parentOutputRow); // 父行本身需要修改, 修改到队列尾 // The parent row itself needs to be modified and modified to the end of the queue
                }
                outputRows.add(parentOutputRow);

                if (needPagination(parentOutputGrid)) {
                    // 如果之前还有分页记录则可以根据上一次分页记录修改行高
                    // If there are previous page records, you can modify the line height based on the last page record
                    AbstractPWGridRow needModifyRow = addModifyRowQ.poll();
                    if(needModifyRow != null) {
                        if (!needModifyRow.isAddRow()) {
                            parentRowModify = true;
                        }
                        adjustModifyRowHeight(parentOutputGrid, subDataGrid, needModifyRow, subRowTotalH, outputRows, needPagination(parentOutputGrid));
                        outputRows.clear();
                        subRowTotalH = 0;

                    }
                    if (parentOutputGrid.isTitleRowEveryPage()) {
                        currentTitleIndex = 0;
                    }
                    // 如果一个分组的最后一行产生分页,则该分组下一个数据行产生分页
                    // If the last line of a group produces paging, the next data line of the group produces paging
                    if (parentOutputGrid.isNotBlankRow() && currentDataIndex != rowSets.size()) {
                        pagingFlagQ.offer("paging");
                    }
                } else {
                    if (currentDataIndex == rowSets.size()) {
                        // 对应的子表格数据集置为空
                        // The corresponding subgrid dataset is empty
                        subRowSets.clear();
                        AbstractPWGridRow needModifyRow = addModifyRowQ.poll();
                        if(needModifyRow != null) {
                            if (!needModifyRow.isAddRow()) {
                                parentRowModify = true;
                            }
                            adjustModifyRowHeight(parentOutputGrid, subDataGrid, needModifyRow, subRowTotalH, outputRows, needPagination(parentOutputGrid));
                            outputRows.clear();
                            subRowTotalH = 0;
                        }
                    }
                }
                if (parentOutputGrid.isNotBlankRow() && currentDataIndex == rowSets.size()) {
                    SubGridUtils.dealBlankRow(parentOutputGrid, parentOutputRows, subOutputRows, pagingFlagQ);
                }
                if(!needPagination(parentOutputGrid) || !parentOutputRow.isRemainContent()) {
                    if(needPagination(parentOutputGrid) && !parentOutputRow.isRemainContent() && row.isRemainContent()) {
                        Tuple3<Boolean, Boolean, Integer> result = executeSubRowUntilComplete(parentOutputGrid, subDataGrid, parentOutputRow,
                                addModifyRowQ, row, rowSets, subRowTotalH, outputRows);
                        if (!parentRowModify) {
                            parentRowModify = result.item1;
                        }
                        subRowTotalH = result.item3;
                    }
                } else {
                    if(row.isRemainContent()) {
                        unExecuteRow.offer(row);
                    }
                    break;
                }

            } else {
                if(!parentRowModify && !addModifyRowQ.contains(parentOutputRow) && !parentOutputRow.isBlankRow()) {
                    addModifyRowQ.offer(parentOutputRow); //父行本身需要修改, 修改到队列尾 // The parent row itself needs to be modified and modified to the end of the queue
                }
                boolean shouldTry = true;
                while(shouldTry) {
                    //修改父行的条件:1 子行本身支持分页并且父行数据元素不为空
                    // The condition of modifying the parent line: 1 The child line itself supports paging and the parent line data element is not empty
                    AbstractPWGridRow actualOutputRow = (AbstractPWGridRow) parentOutputRow.copy();
                    actualOutputRow.setAddRow(true);
                    actualOutputRow.setBlankRow(parentOutputRow.isBlankRow());
                    int parentColumnCount = parentOutputGrid.getColumnCount();
                    boolean isNeedPage = this.needPagination(parentOutputGrid);
                    if(isNeedPage && !addModifyRowQ.contains(actualOutputRow)) {
                        addModifyRowQ.offer(actualOutputRow); //父行本身需要修改, 修改到队列尾 // The parent row itself needs to be modified and modified to the end of the queue
                    }
                    for (int j = 0; j < parentColumnCount; j++) {
                        AbstractPWGridCell rawCell = (AbstractPWGridCell) parentOutputRow.getCell(j).copy();
                        if (isNeedPage) {
                            rawCell.setStyle(parentOutputGrid.getRow(parentOutputRow.getRowIndex()).getCell(j).getStyle());
                            actualOutputRow.addCell(rawCell);
                        } else {
                            actualOutputRow.addCell(null);
                        }
                    }
                    this.executeSubGridDetailRow(parentOutputGrid, actualOutputRow, row, rowSet);
                    actualOutputRow.setHeight(0);
                    parentOutputGrid.outputRow((AbstractPWDataGridRow) actualOutputRow);
                    // 减少高度重新修正 // Reduce height re-correction
                    parentOutputGrid.getContext().setMaxHeightToAdjust(parentOutputGrid.getContext().getMaxHeightToAdjust()
                            - row.getHeight());

                    outputRows.add(actualOutputRow);
                    parentOutputRows.add(actualOutputRow);
                    subOutputRows.add(row);
                    if (needPagination(parentOutputGrid)) {
                        // 只有当父行未输出完成时, 子行也未输出完成, 就需要保存当前的子行数据
                        // The sub-row data is saved only when the parent row is not output and the sub-row is not output.
                        if(parentOutputRow.isRemainContent()) {
                            shouldTry = false;
                            topShouldDo = false;
                            if(row.isRemainContent()) {
                                unExecuteRow.offer(row);
                                if (needPagination(parentOutputGrid) && parentOutputGrid.isTitleRowEveryPage()) {
                                    currentTitleIndex = 0;
                                }
                            }
                        } else {
                            if(!row.isRemainContent()) {
                                shouldTry = false;
                            }
                        }
                        // 只要产生分页,就说明提前输出了一行以上子行数据,子行的游标就要重新回到标题行
                        // As long as paging occurs, it means that more than one row of data has been output in advance, and the cursor of the child row should be returned to the title row.
                        if (parentOutputGrid.isTitleRowEveryPage()) {
                            currentTitleIndex = 0;
                        }
                    } else {
                        shouldTry = false;
                    }
                    if(shouldTry) {
                        subRowTotalH += row.getHeight();
                        if (needPagination(parentOutputGrid)) {
                            // 如果之前还有分页记录则可以根据上一次分页记录修改行高
                            // If there are previous page records, you can modify the line height based on the last page record
                            AbstractPWGridRow needModifyRow = addModifyRowQ.poll();
                            if (needModifyRow != null) {
                                if (!needModifyRow.isAddRow()) {
                                    parentRowModify = true;
                                }
                                adjustModifyRowHeight(parentOutputGrid, subDataGrid, needModifyRow, subRowTotalH, outputRows, needPagination(parentOutputGrid));
                                outputRows.clear();
                                subRowTotalH = 0;
                            }
                            if (parentOutputGrid.isTitleRowEveryPage()) {
                                currentTitleIndex = 0;
                            }
                        }
                    }
                }

                currentDataIndex++;
                subRowTotalH += row.getHeight();
                if (needPagination(parentOutputGrid)) {
                    // 如果之前还有分页记录则可以根据上一次分页记录修改行高
                    // If there are previous page records, you can modify the line height based on the last page record
                    AbstractPWGridRow needModifyRow = addModifyRowQ.poll();
                    if (needModifyRow != null) {
                        if (!needModifyRow.isAddRow()) {
                            parentRowModify = true;
                        }
                        adjustModifyRowHeight(parentOutputGrid, subDataGrid, needModifyRow, subRowTotalH, outputRows, needPagination(parentOutputGrid));
                        outputRows.clear();
                        subRowTotalH = 0;
                        if (currentDataIndex == rowSets.size()) {
                            // 对应的子表格数据集置为空
                            // The corresponding subgrid dataset is empty
                            subRowSets.clear();
                        }
                    }
                    if (parentOutputGrid.isTitleRowEveryPage()) {
                        currentTitleIndex = 0;
                    }
                    // 如果一个分组的最后一行产生分页,则该分组下一个数据行产生分页
                    // If the last line of a group produces paging, the next data line of the group produces paging
                    if (parentOutputGrid.isNotBlankRow() && currentDataIndex != rowSets.size()) {
                        pagingFlagQ.offer("paging");
                    }
                } else {
                    if (currentDataIndex == rowSets.size()) {
                        // 对应的子表格数据集置为空
                        // The corresponding subgrid dataset is empty
                        subRowSets.clear();
                        AbstractPWGridRow needModifyRow = addModifyRowQ.poll();
                        if(needModifyRow != null) {
                            if (!needModifyRow.isAddRow()) {
                                parentRowModify = true;
                            }
                            adjustModifyRowHeight(parentOutputGrid, subDataGrid, needModifyRow, subRowTotalH, outputRows, needPagination(parentOutputGrid));
                            outputRows.clear();
                            subRowTotalH = 0;
                        }
                    }
                }
                if (parentOutputGrid.isNotBlankRow() && currentDataIndex == rowSets.size()) {
                    SubGridUtils.dealBlankRow(parentOutputGrid, parentOutputRows, subOutputRows, pagingFlagQ);
                }
                if(!topShouldDo) {
                    break;
                }

            }
        }
        if(currentDataIndex == rowSets.size() && !parentOutputRow.isRemainContent()) {
            currentDataIndex = 0;
        }
        AbstractPWGridRow needModifyRow = addModifyRowQ.poll();
        if (needModifyRow != null) {
            if (!needModifyRow.isAddRow()) {
                parentRowModify = true;
            }
            adjustModifyRowHeight(parentOutputGrid, subDataGrid, needModifyRow, subRowTotalH,
                    outputRows, needPagination(parentOutputGrid));
            outputRows.clear();
        }
    }

    private void adjustModifyRowHeight(PWDataGrid parentOutputGrid, PWDataGrid subDataGrid,
                                       AbstractPWGridRow needModifyRow, int subRowTotalH,
                                       List<AbstractPWGridRow> outputRows, boolean isNeedPage) {
        int maxHeight = Math.max(needModifyRow.getHeight(), subRowTotalH);
        if (needModifyRow.getHeight() <= subRowTotalH) {
            for (int k = 0; k < parentOutputGrid.getColumnCount(); k++) {
                AbstractPWGridCell cell =needModifyRow.getCell(k);
                if (cell != null) {
                    Rectangle rectangle = cell.getRectangle();
                    cell.setRowIndex(needModifyRow.getRowIndex());
                    cell.setRectangle(new Rectangle(rectangle.x, rectangle.y, rectangle.width, subRowTotalH));
                    if (isNeedPage) {
                        SubGridUtils.adjustCellStyle(parentOutputGrid, subDataGrid, cell, k);
                    }
                }
            }

        } else if(needModifyRow.getHeight() > subRowTotalH) {
            // 如果中间有跳分组行,可能需要修改之前某个分组的最后一行子行
            // If there is a jump group line in the middle, the last line of a group may need to be modified
            Queue<Integer> addHeightQ = new LinkedList<>();
            int diffHeight = needModifyRow.getHeight() - subRowTotalH;
            int rowCount = outputRows.size();
            // 把高度差平均分配到已输出的各行,余数加到第一行
            // Distribute the height difference evenly over the output rows, the remainder goes to the first row
            int avgH = diffHeight / rowCount;
            int value = diffHeight % rowCount;
            for (int i = 0; i < rowCount; i++) {
                if (i == 0) {
                    addHeightQ.add(avgH + value);
                } else {
                    addHeightQ.add(avgH);
                }
            }
            for (int i = 0; i < rowCount; i++) {
                AbstractPWGridRow row = outputRows.get(i);
                if (row != null) {
                    int cellCount = row.getCellCount();
                    Integer addH = addHeightQ.poll();
                    for (int j = 0; j < cellCount; j++) {
                        AbstractPWGridCell cell = row.getCell(j);
                        if (cell != null && cell.isSubCell() && addH != null) {
                            cell.setRowIndex(row.getRowIndex());
                            Rectangle rectangle = cell.getRectangle();
                            cell.setRectangle(new Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height + addH));
                            if (isNeedPage) {
                                SubGridUtils.adjustCellStyle(parentOutputGrid, subDataGrid, cell, j);
                            }
                        } else if (cell != null && !cell.isSubCell()) {
                            cell.setRowIndex(row.getRowIndex());
                            if (isNeedPage) {
                                SubGridUtils.adjustCellStyle(parentOutputGrid, subDataGrid, cell, j);
                            }
                        }
                    }
                }
            }
            int cellCount = needModifyRow.getCellCount();
            for (int i = 0; i < cellCount; i++) {
                AbstractPWGridCell cell = needModifyRow.getCell(i);
                if (cell != null && !cell.isSubCell()) {
                    cell.setRowIndex(needModifyRow.getRowIndex());
                    if (isNeedPage) {
                        SubGridUtils.adjustCellStyle(parentOutputGrid, subDataGrid, cell, i);
                    }
                }
            }
            // 减少高度重新修正// Reduce height re-correction
            parentOutputGrid.getContext().setMaxHeightToAdjust(parentOutputGrid.getContext().getMaxHeightToAdjust()
                    - (needModifyRow.getHeight() - subRowTotalH));
            if (needPagination(parentOutputGrid) && parentOutputGrid.isTitleRowEveryPage()) {
                currentTitleIndex = 0;
            }
        }
        needModifyRow.setHeight(maxHeight);
    }

    /**
     * 执行子表统计行
     execute subgrid statistics line
     * @param parentOutputGrid 父表输出
     parent output
     * @param parentRow 父表统计行
     parent statistical line
     * @param subGridRow 子表统计行
     subtable statistics line
     */
    private void executeSubGridStatRow(PWDataGrid parentOutputGrid, AbstractPWGridRow parentRow,
                                       AbstractPWGridRow subGridRow) {
        executeSubGridRow(parentOutputGrid, parentRow, subGridRow, new AbstractGridRunner.GridDataVisitor() {

            @Override
            public Field getFieldVal(String ds, CellValueField field) {
                return getStatVal(ds, (CellValueStat) field);
            }
        });
    }

    /**
     * 执行子表明细行
     subdetail line
     * @param parentOutputGrid 父表输出
     parent output
     * @param parentRow 父表明细行
     parent detail line
     * @param subGridRow 子表明细行
     subtable detail line
     */
    private void executeSubGridDetailRow(PWDataGrid parentOutputGrid, AbstractPWGridRow parentRow,
                                         AbstractPWGridRow subGridRow, final DataRowSet rowSet) {
        if (!subGridRow.isRemainContent()) {
            statSet.doStats(rowSet);
        }

        executeSubGridRow(parentOutputGrid, parentRow, subGridRow, new AbstractGridRunner.GridDataVisitor() {
            @Override
            public Field getFieldVal(String ds, CellValueField cellValue) {
                return rowSet.getField(cellValue.getField());
            }
        });

        detailRowNumber++;
        detailGroupRowNumber++;
    }

    /**
     * 执行子表标题行
     execute subtable title row
     * @param parentOutputGrid 父表输出
     parent output
     * @param parentOutputRow 父表标题行
     parent title line
     * @param subGridRow 子表标题行
     subtitle line
     */
    public void executeSubGridTitleRow(PWDataGrid parentOutputGrid, AbstractPWGridRow parentOutputRow,
                                       AbstractPWGridRow subGridRow) {

        executeSubGridRow(parentOutputGrid, parentOutputRow, subGridRow, new AbstractGridRunner.GridDataVisitor() {
            @Override
            public Field getFieldVal(String ds, CellValueField cellValue) {
                Field fieldValue = helper.getDataHelper().getFieldValue(ds, cellValue.getField());
                return fieldValue;
            }
        });
    }

    /**
     * 执行子表行
     subtable row
     * @param parentOutputGrid 父表输出
     parent output
     * @param parentOutputRow 父表行
     parent row
     * @param subGridRow 子表行
     subrow
     * @param visitor 字段访问方法
     field access method
     */
    private void executeSubGridRow(PWDataGrid parentOutputGrid, AbstractPWGridRow parentOutputRow,
                                   AbstractPWGridRow subGridRow, AbstractGridRunner.GridDataVisitor visitor) {
        this.beforeExecuteRow(parentOutputGrid);

        PWDataGrid subDataGrid = getOutputWidget();
        int columnCursor = 0;
        int columnCount = subDataGrid.getColumnCount();
        // 当前页剩余可调整的高度
        // The remaining adjustable height of the current page
        int maxHeightToAdjust= parentOutputGrid.getContext().getMaxHeightToAdjust();
        boolean remainContent = subGridRow.isRemainContent();
        if (remainContent) {
            int remainHeight = subGridRow.getReaminHeight();
            if (remainHeight < MIN_ROW_HEIGHT) {
                remainHeight = MIN_ROW_HEIGHT;
            }
            subGridRow.setHeight(remainHeight);
            // 预先先把高度设置为0，避免后续的行高调整的时候认为本行之前就需要调整
            // Set the height to 0 in advance, to avoid that the line height adjustment in the future thinks that the line needs to be adjusted before
            subGridRow.setRemainContent(false);
            subGridRow.setReaminHeight(0);
        }
        int rowHeight = subGridRow.getHeight();
        //处理行根据剩余空间，进行行的分页
        // Process the line according to the remaining space, and page the line
        int realHeight = rowHeight;
        if (rowHeight > maxHeightToAdjust) {
            realHeight = maxHeightToAdjust;
            int remainHeight = rowHeight - maxHeightToAdjust;
            subGridRow.setReaminHeight(remainHeight);
            subGridRow.setRemainContent(true);
        }
        int realMaxRowHeight = 0;
        boolean isBlankRow = true;
        boolean rowRemain = false;
        for (; columnCursor < columnCount; columnCursor++) {
            AbstractPWGridColumn column = subDataGrid.getColumn(columnCursor);
            int columnWidth = column.getWidth();
            AbstractPWGridCell cell = subGridRow.getCell(columnCursor);
            AbstractPWGridCell outputCell = (AbstractPWGridCell) cell.copy();
            String outputText = "";
            String dataSource = outputCell.getDatasource();
            ACellValue cellValue = outputCell.getCellValue();
            // 如果单元格的内容有剩余，直接输出剩余的内容
            // If there is a remainder in the contents of the cell, the remaining contents will be output directly
            if (remainContent) {
                int remainHeight = subGridRow.getReaminHeight();
                outputText = cell.getOutputText();
                if (remainHeight != 0) {
                    subGridRow.setHeight(remainHeight);
                }
            } else if (StringUtils.isBlank(dataSource)) { // 文本 // text
                if (cellValue instanceof CellValueText) {
                    outputText = ((CellValueText) cellValue).getValue();
                    Field outputValue = null;
                    List<Object> formulaData = outputCell.getFormulaData();
                    TextRunner runner = (TextRunner) outputCell.getRunner();
                    if (formulaData == null || formulaData.isEmpty()) {
                        outputValue = new TextField(outputText);
                    } else { // 公式处理，这里可以单独提一个方法，然后统一从根部重写打印参数，避免这类硬编码的方式
                        // Formula processing, you can separately mention a method, and then uniformly rewrite the printing parameters from the root, avoiding this type of hard coding
                        if (subGridRow instanceof PWDetailRow) {
                            subDataGrid.setPageIndex(parentOutputGrid.getPageIndex());
                            outputValue = new TextField(
                                    getFormulaValue(formulaData, subDataGrid, outputCell, helper, visitor));
                        } else {
                            outputValue = new TextField(runner.getFormulaValue(formulaData, subDataGrid, helper));
                        }

                    }

                    if (outputValue != null) {
                        outputCell.setOriOutPutText(outputValue.toString());
                        outputValue = runner.formatOutputValue(outputValue);
                        outputText = outputValue.toString();
                    }
                }
            } else if (StringUtil.equals(dataSource, "$DsKey=[System]")) {
                if (parentOutputGrid.getPrintAtPage() != PrintAtPage.All) {
                    if (StringUtil.equals(outputCell.getBindField(), "=getRowNumber()")) {
                        if (subGridRow instanceof PWDetailRow) {
                            Field outputValue = new TextField(String.valueOf(this.detailRowNumber));
                            outputText = outputValue.toString();
                        } else {
                            outputText = "1";
                        }
                    } else {
                        Object formulaResult = runFormula(helper, outputCell, outputCell.getBindField());

                        Field outputValue = new TextField(formulaResult == null ? "" : formulaResult.toString());
                        outputText = outputValue.toString();

                    }
                }
            } else if (cellValue instanceof CellValueStat) { // 统计 // stat
                CellValueStat statField = (CellValueStat) cellValue;
                Field outputValue = visitor.getFieldVal(dataSource, statField);
                TextRunner runner = (TextRunner) outputCell.getRunner();
                outputValue = runner.formatOutputValue(outputValue);
                // 统计类型 数字转换
                // Statistical type number conversion
                outputText = outputValue.toString();
            } else if (cellValue instanceof CellValueField) {
                CellValueField cellField = (CellValueField) cellValue;
                Field outputValue = visitor.getFieldVal(dataSource, cellField);
                if (outputValue instanceof ImageField) { // 图片字段 // Image Field
                    boolean hasImage = showImageField(outputCell, (ImageField) outputValue, realHeight, columnWidth);
                    if (hasImage) {
                        isBlankRow = false;
                    }
                    outputText = "";
                } else {
                    TextRunner runner = (TextRunner) outputCell.getRunner();
                    outputValue = runner.formatOutputValue(outputValue);
                    outputText = outputValue.toString();
                }
            }

            if (outputCell.isAnchor()) {
                // 执行锚点表达式，调用接口，灵活配置数据行的综合参数
                // Execute the anchor point expression, call the interface, and flexibly configure the comprehensive parameters of the data row
                outputCell.setLinkUrl(((TextRunner) (outputCell.getRunner())).queryAnchorLink(visitor));
            }
            if (subGridRow.isRemainContent()) {
                int width = columnWidth;
                int height = realHeight;
                AdjustHeightUtil.AdjustInfo adjustInfo = AdjustHeightUtil.getInstance()
                        .adjustHeight(new LineWrapParam.Builder(outputText, cell.getLineWrapRule())
                                .style(StyleAccess.getStyle(outputCell)).wordFlex(outputCell.isWordFlex()).minW(width)
                                .maxW(getRelativeContext().getEmptyPage().getRectangle().width).minH(height)
                                .maxH(maxHeightToAdjust).build());
                outputCell.setTextHeight(adjustInfo.getTextHeight());
                outputCell.setFlexOffset(adjustInfo.getFlexOffset());
                outputText = adjustInfo.getUsedText();
                cell.setOutputText(adjustInfo.getRemainText());

                if (adjustInfo.getRemainText() != null) {
                    rowRemain = true;
                }
            } else if (subGridRow.isAdjustHeight() && subGridRow.getRowType() != 3) {
                // 自适应高度，需要自适应到合并后的大小
                // The adaptive height needs to be adapted to the combined size
                int width = columnWidth;
                int height = realHeight;
                if (cell.getMergeType() == MergeType.Merged) {
                    MergeBlock mergeBlock = cell.getMergeBlock();
                    Dimension mergeInfo = getMergeInfo(mergeBlock);
                    width = mergeInfo.width;
                    height = mergeInfo.height;
                }
                AdjustHeightUtil.AdjustInfo adjustInfo = AdjustHeightUtil.getInstance().adjustHeight(
                        new LineWrapParam.Builder(outputText, cell.getLineWrapRule()).style(StyleAccess.getStyle(outputCell))
                                .wordFlex(outputCell.isWordFlex()).minW(width)
                                .maxW(getRelativeContext().getEmptyPage().getRectangle().width)
                                .minH(height).maxH(maxHeightToAdjust).build());
                outputCell.setTextHeight(adjustInfo.getTextHeight());
                outputCell.setFlexOffset(adjustInfo.getFlexOffset());
                int usedHeight = adjustInfo.getUsedHeight();
                realHeight = usedHeight < height ? realHeight : realHeight + usedHeight - height;

                outputCell.setAdjustHeight(true);
                cell.setAdjustHeight(true);
                if (rowOverPage()) { // 超过页面高度,进行断行处理
                    String remainText = adjustInfo.getRemainText();
                    // 如果当前的单元格是Delay延迟的单元格,延伸输出,内容在后面进行输出
                    if (DelayVarProvider.isBindDelayVar(outputCell)) {
                        remainText = null;
                    } else {
                        outputText = adjustInfo.getUsedText();
                    }
                    cell.setOutputText(remainText);
                    if (!subGridRow.isRemainContent() && remainText != null) {
                        rowRemain = true;
                        subGridRow.setRemainContent(true);
                    }

                } else {
                    // 当前的单元格是Delay延迟的单元格,保存输出内容,内容在后面进行输出
                    // If the current cell is a Delay delay cell, save the output content and output the content later
                    if (DelayVarProvider.isBindDelayVar(outputCell)) {
                    } else {
                        outputText = adjustInfo.getUsedText();
                    }
                }
            } else { //其他行不需要将上次的保存值存放在cell中
                //Other rows do not need to store their previous saved values in the cell
                cell.setOutputText("");
                cell.setRemainContent(false);
            }

            outputCell.setRectangle(new Rectangle(columnWidth, realHeight));
            outputCell.setOutputText(outputText);
            outputCell.setSubCell(true);
            outputCell.setRowIndex(subGridRow.getRowIndex());
            parentOutputRow.addCell(outputCell);

            if (parentOutputGrid.isNotBlankRow() && !subRowSets.isEmpty() && currentDataIndex == subRowSets.size() - 1) {
                SubGridUtils.adjustCellStyle(parentOutputGrid, subDataGrid, outputCell, columnCursor);
            }
            if (realHeight > realMaxRowHeight) {
                realMaxRowHeight = realHeight;
            }
            if (StringUtils.isNotBlank(outputText)) {
                isBlankRow = false;
            }
        }
        subGridRow.setRemainContent(rowRemain);
        if(subGridRow.isAdjustHeight() || subGridRow.isRemainContent()) {
            // 主要针对标题行,输出了几列子表格数据行, realMaxRowHeight是子表格数据行中的最大高度, 最后会根据最大高度调整标题行高度
            // Mainly for the title line, several columns of subtable data lines are output. realMaxRowHeight is the maximum height in the sub-table data line, and the height of the title line is adjusted according to the maximum height at the end.
            int cellCount = parentOutputRow.getCellCount();
            int cellIndex  = parentOutputGrid.getColumnCount();
            while (cellIndex < cellCount){
                AbstractPWGridCell cell = parentOutputRow.getCell(cellIndex);
                if(cell == null) {
                    cellIndex++;
                    continue;
                }
                cell.adjustHeight(realMaxRowHeight);
                cellIndex++;
            }
        }
        subGridRow.setHeight(realMaxRowHeight);

        // 父表行不是空行或者子表行提前输出剩余包含有效数据,那么子表输出行都不是空行
        // The parent row is not an empty row or the subtable row is output in advance with remaining valid data, then the rows output by the subtable are not empty rows
        if (isBlankRow && (parentOutputGrid.isNotBlankRow() || remainContent)) {
            subGridRow.setBlankRow(true);
        }
    }

    /**
     * 父表格执行分页操作
     execute paging operation on the parent grid
     * @param outputGrid 输出的父表格
     the output parent grid
     */
    @Override
    protected void executePagination(PWDataGrid outputGrid) {
        if (!needPagination(outputGrid)) {
            return;
        }
        super.executePagination(outputGrid);
        // 每页输出标题行 // Output the title line of each page
        if (outputGrid.isTitleRowEveryPage()) {
            currentTitleIndex = 0;
            int rowCount = outputGrid.getRowsCount();
            List<AbstractPWDataGridRow> titleRows = new ArrayList<>(10);
            for (int i = 0; i < rowCount; i++) {
                AbstractPWDataGridRow row = outputGrid.getRow(i);
                if (1 == row.getRowType()) {
                    titleRows.add(row);
                }
            }
            for (int j = 0; j < titleRows.size(); j++) {
                executeTitleRow(outputGrid, titleRows.get(j));
            }
        }
    }

    private Tuple3<Boolean, Boolean, Integer> executeSubRowUntilComplete(PWDataGrid parentOutputGrid, PWDataGrid subDataGrid,
            AbstractPWGridRow parentOutputRow, Queue<AbstractPWGridRow> addModifyRowQ, AbstractPWDataGridRow row,
            List<DataRowSet> rowSets, int subRowTotalH, List<AbstractPWGridRow> outputRows) {

        boolean parentRowModify = false;
        boolean subRowAllBlank = true;
        boolean remainShouldDo = true;

        while (remainShouldDo) {
            AbstractPWGridRow actualOutputRow = (AbstractPWGridRow) parentOutputRow.copy();
            actualOutputRow.setAddRow(true);
            actualOutputRow.setBlankRow(parentOutputRow.isBlankRow());
            int parentColumnCount = parentOutputGrid.getColumnCount();
            boolean isNeedPage = this.needPagination(parentOutputGrid);
            if (isNeedPage && !addModifyRowQ.contains(actualOutputRow)) {
                // 父行本身需要修改, 修改到队列尾 // The parent row itself needs to be modified and modified to the end of the queue
                addModifyRowQ.offer(actualOutputRow);
            }
            for (int j = 0; j < parentColumnCount; j++) {
                AbstractPWGridCell rawCell = (AbstractPWGridCell) parentOutputRow.getCell(j).copy();
                if (isNeedPage) {
                    actualOutputRow.addCell(rawCell);
                } else {
                    actualOutputRow.addCell(null);
                }
            }
            this.executeSubGridDetailRow(parentOutputGrid, actualOutputRow, row, rowSets.get(0));
            if (!row.isBlankRow()) {
                subRowAllBlank = false;
            }
            actualOutputRow.setHeight(0);
            parentOutputGrid.outputRow((AbstractPWDataGridRow) actualOutputRow);
            // 减少高度重新修正
            // Reduce height re-correction
            parentOutputGrid.getContext()
                    .setMaxHeightToAdjust(parentOutputGrid.getContext().getMaxHeightToAdjust() - row.getHeight());
            outputRows.add(actualOutputRow);
            if (!this.needPagination(parentOutputGrid)) {
                remainShouldDo = false;
            } else {
                if (!row.isRemainContent()) {
                    remainShouldDo = false;
                }
                if (parentOutputGrid.isTitleRowEveryPage()) {
                    currentTitleIndex = 0;
                }
            }
            if (remainShouldDo) {
                subRowTotalH += row.getHeight();
                if (this.needPagination(parentOutputGrid)) {
                    // 如果之前还有分页记录则可以根据上一次分页记录修改行高
                    // If there are previous page records, you can modify the line height based on the last page record
                    AbstractPWGridRow needModifyRow2 = addModifyRowQ.poll();
                    if (needModifyRow2 != null) {
                        if (!needModifyRow2.isAddRow()) {
                            parentRowModify = true;
                        }
                        adjustModifyRowHeight(parentOutputGrid, subDataGrid, needModifyRow2, subRowTotalH, outputRows,
                                needPagination(parentOutputGrid));
                        outputRows.clear();
                        subRowTotalH = 0;
                    }
                    if (parentOutputGrid.isTitleRowEveryPage()) {
                        currentTitleIndex = 0;
                    }
                }
            }
        }
        subRowTotalH += row.getHeight();
        if (this.needPagination(parentOutputGrid)) {
            // 如果之前还有分页记录则可以根据上一次分页记录修改行高
            // If there are previous page records, you can modify the line height based on the last page record
            AbstractPWGridRow needModifyRow3 = addModifyRowQ.poll();
            if (needModifyRow3 != null) {
                if (!needModifyRow3.isAddRow()) {
                    parentRowModify = true;
                }
                adjustModifyRowHeight(parentOutputGrid, subDataGrid, needModifyRow3, subRowTotalH, outputRows,
                        needPagination(parentOutputGrid));
                outputRows.clear();
            }
            if (parentOutputGrid.isTitleRowEveryPage()) {
                currentTitleIndex = 0;
            }
        }
        return new Tuple3<>(parentRowModify, subRowAllBlank, subRowTotalH);
    }

    @Override
    public IWholeRowPageRunner createWholeRowPageRunner() {
        return new NotSupportWholeRowPageRunner();
    }

}
