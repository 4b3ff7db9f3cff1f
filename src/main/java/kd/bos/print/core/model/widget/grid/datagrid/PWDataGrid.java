/*
 * Models a data-bound print grid made of typed rows and columns, with settings for fixed rows,
 * per-page title and statistic rows, sub-grids and a table tail. Rows are built from integer type
 * codes in createRow. Every column change adds or inserts one cell in each existing row, so rows
 * stay aligned with columns. getRectangle grows the grid's bounds to cover its sub-grids once and
 * uses the calculatedSub flag to skip that pass afterwards.
 */
package kd.bos.print.core.model.widget.grid.datagrid;

import java.awt.Rectangle;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.model.IDatasourceSupport;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.datagrid.context.GridExecuteContext;
import kd.bos.print.core.model.widget.grid.tabletail.ITableTailSupport;
import kd.bos.print.core.model.widget.grid.tabletail.PWTableTail;

public class PWDataGrid extends AbstractPWGrid<AbstractPWDataGridRow, PWDataGridColumn>
        implements IDatasourceSupport, ITableTailSupport {
	private static final Log log = LogFactory.getLog(PWDataGrid.class);

	public static final String ExtProp_SinkToBottom = "sinkToBottom";

	private String ds;
	private boolean fixedRowAtPage;
	private int fixedRowCount;
	private boolean titleRowEveryPage;
	private boolean statRowEveryPage;

	private List<PWDataGrid> subDataGrids;
	private PWTableTail tableTail;

	private String subGridDirection;
	private String subGridDs;
	private boolean isSubGridField = false;
	/**
	 * Set by the first getRectangle call that finds sub-grids; while it is true, getRectangle
	 * returns the superclass bounds without adding sub-grid sizes.
	 */
	private boolean calculatedSub = false;
	
	private boolean statWithData;
	
	private boolean hideEmptyMove; //空移动行隐藏

	@Override
	public AbstractPWDataGridRow addRow(int type) {
		return this.createRow(type, rows.size());
	}

	@Override
	public void delRow(int rowIndex) {
		AbstractPWDataGridRow gridRow = rows.get(rowIndex);
		// Detail rows cannot be removed this way and throw a PrintException; any other row type is
		// removed by the superclass.
		if (gridRow instanceof PWDetailRow) {
			throw new PrintException("-1", "DataGridRow not support to deleted");
		}
		super.delRow(rowIndex);

	}

	@Override
	protected AbstractPWDataGridRow createRow(int type, int rowIndex) {
		AbstractPWDataGridRow row;

		// 类型 1 和 3 都按普通行处理
		if (type == 1 || type == 3) {
			// PWNormalRow keeps the code it is given, so getRowType later returns 1 or 3 as passed
			// here.
			row = new PWNormalRow(columns.size(), type);
			
		} else if (type == 2) {
			row = new PWDetailRow(columns.size());
			
		} else if (type == 5) {
			row = new PWExtendRow(columns.size());
			
		} else if (type == 4) {
			row = new PWGroupRow(columns.size());
		} else {
			
			// Any code outside 1 to 5 is rejected, so type 0 or 6 fails here before the row list
			// is touched.
			throw new IllegalArgumentException("Type error.");
		}
		// Each new row is created with one cell per current column and then inserted at rowIndex;
		// resetRowIndex runs after the insert so it sees the new order.
		rows.add(rowIndex, row);
		resetRowIndex();
		return row;
	}


	@Override
	public PWDataGridColumn addColumn() {
		PWDataGridColumn col = new PWDataGridColumn();
		columns.add(col);
		// The column is added first, then each existing row gets one cell at its end, so a grid of
		// 3 rows and 2 columns ends with 3 columns and 3 cells per row.
		int c = this.getRowsCount();
		for (int i = 0; i < c; i++) {
			this.getRow(i).addCell();
		}
		return col;
	}

	@Override
	public PWDataGridColumn insertColumn(int columnIndex) {
		PWDataGridColumn col = new PWDataGridColumn();
		columns.add(columnIndex,col);
		int c = this.getRowsCount();
		for (int i = 0; i < c; i++) {
			// The cell goes in at the same index as the column, keeping cell i of every row under
			// column i.
			this.getRow(i).insertCell(columnIndex);
		}
		return col;
	}

	@Override
	public IPrintWidget copy() {
		PWDataGrid outputGrid = (PWDataGrid) super.copy();
		outputGrid.setDatasource(this.getDatasource());
		outputGrid.setFixedRowCount(this.getFixedRowCount());
		outputGrid.setFixedRowAtPage(this.isFixedRowAtPage());
		outputGrid.setTitleRowEveryPage(this.isTitleRowEveryPage());
		outputGrid.setNotBlankRow(this.isNotBlankRow());
		// Copying the flag means a copy taken after the bounds were extended also skips the
		// sub-grid pass.
		outputGrid.calculatedSub=this.calculatedSub;
		return outputGrid;
	}

	@Override
	public GridExecuteContext getContext() {
		return getGridExecuteContext();
	}

	private GridExecuteContext getGridExecuteContext() {
		// Created on first use and stored in the inherited field, so later calls return the same
		// context.
		if (_executeContext == null) {
			_executeContext = new GridExecuteContext();
		}
		return (GridExecuteContext) _executeContext;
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

	public boolean isTitleRowEveryPage() {
		return titleRowEveryPage;
	}

	public void setTitleRowEveryPage(boolean titleRowEveryPage) {
		this.titleRowEveryPage = titleRowEveryPage;
	}

	public boolean isStatRowEveryPage() {
		return statRowEveryPage;
	}

	public void setStatRowEveryPage(boolean statRowEveryPage) {
		this.statRowEveryPage = statRowEveryPage;
	}

	@Override
	public void setDatasource(String ds) {
		this.ds = ds;
	}

	@Override
	public String getDatasource() {
		return ds;
	}

	public List<PWDataGrid> getSubDataGrids() {
		return subDataGrids;
	}

	public void setSubDataGrids(List<PWDataGrid> subDataGrids) {
		this.subDataGrids = subDataGrids;
	}

	public String getSubGridDirection() {
		return subGridDirection;
	}

	public void setSubGridDirection(String subGridDirection) {
		this.subGridDirection = subGridDirection;
	}

	public boolean isSubGrid() {
		return isSubGridField;
	}

	public void setSubGrid(boolean isSubGrid) {
		this.isSubGridField = isSubGrid;
	}

	@Override
	public PWTableTail getTableTail() {
		return tableTail;
	}

	@Override
	public void setTableTail(PWTableTail tableTail) {
		this.tableTail = tableTail;
	}

	public boolean isStatWithData() {
		return statWithData;
	}

	public void setStatWithData(boolean statWithData) {
		this.statWithData = statWithData;
	}
	

	public boolean isHideEmptyMove() {
		return hideEmptyMove;
	}

	public void setHideEmptyMove(boolean hideEmptyMove) {
		this.hideEmptyMove = hideEmptyMove;
	}

	@Override
    public Rectangle getRectangle() {
        Rectangle rectangle = super.getRectangle();
        if (calculatedSub) {
            return rectangle;
        }
        List<PWDataGrid> subDataGrids = this.getSubDataGrids();
        if (!CollectionUtils.isEmpty(subDataGrids)) {
            // The flag is set before the sub-grids are measured, so this pass runs at most once
            // per grid object.
            calculatedSub = true;
            int width = rectangle.width;
            int height = rectangle.height;
            // Worked case: own bounds 100 wide and 50 high at x 0; a sub-grid at x 0 and 30 high
            // gives height 80; another at x 100, 60 wide and 40 high, then gives width 160 and
            // height max(40, 80) = 80.
            for (PWDataGrid subGrid : subDataGrids) {
                Rectangle subRectangle = subGrid.getRectangle();
                // 同一列的子表向下累加高度，否则向右累加宽度
                if (subRectangle.x == rectangle.x) {
                    height += subRectangle.height;
                } else {
                    width += subRectangle.width;
                    height = Math.max(subRectangle.height, height);
                }
            }
            // The sums are written back into the rectangle obtained from the superclass, keeping
            // its origin.
            rectangle.setRect(rectangle.x, rectangle.y, width, height);
        }
        return rectangle;
    }

	public String getSubGridDs() {
		return subGridDs;
	}

	public void setSubGridDs(String subGridDs) {
		this.subGridDs = subGridDs;
	}

}
