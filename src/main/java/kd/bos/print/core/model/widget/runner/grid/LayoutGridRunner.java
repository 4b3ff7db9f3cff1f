/*
 * Walks a layout grid's rows in cursor order and outputs each through executeTitleRow, stopping
 * early for a page break only when the grid prints across all pages. The placement mode drives the
 * rest. Inside a page container, rows may not cross a page, row heights are clipped to the space
 * left, and output does column output, border handling and merging instead of the parent's
 * caching. The cursor lives on the grid, not in a local, so the loop starts from whatever position
 * the grid already holds.
 */
package kd.bos.print.core.model.widget.runner.grid;

import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PrintAtPage;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.layoutgrid.PWLayoutGrid;
import kd.bos.print.core.model.widget.grid.layoutgrid.PWLayoutGridRow;

public class LayoutGridRunner extends AbstractGridRunner<PWLayoutGrid>{

	@Override
	public void execute(IWidgetExecuteHelper helper) {
		super.execute(helper);
		PWLayoutGrid outputGrid = getOutputWidget();
		if (outputGrid.isHide()) {
			return;
		}
		int rowCount = outputGrid.getRowsCount();
        while (outputGrid.getRowCursor() < rowCount) {
            PWLayoutGridRow row = outputGrid.getRow(outputGrid.getRowCursor());
            executeTitleRow(outputGrid, row);
            // The cursor moves past the row before the page check, so the row just output is not
            // repeated after the break. Only All-page printing can break out; other modes run
            // through every row.
            outputGrid.addRowCursor();
            //当在发生分页时
            if (getOutputWidget().getPrintAtPage() == PrintAtPage.All && needPagination(outputGrid)) {
                break;
            }
        }
        
        cacheOutput(outputGrid);
        endOutput(outputGrid);
	}
	
	
	/**
	 * Rows may span a page break in every mode except when the grid sits in a page container.
	 */
	@Override
	protected boolean rowOverPage() {
		 // 1 在页面容器中 不允许跨页
        return getOutputWidget().getPrintAtPage() !=PrintAtPage.InContainer;
	}

	 /**
	  * In container mode a row taller than the space left is cut down, e.g. a 120-high row with 80
	  * left gives 80. Other modes use the parent's row-splitting logic.
	  */
	 @Override
    protected int designRowHeightAdjust(AbstractPWGridRow row, int rowHeight, int maxHeightToAdjust) {
        //在表格不允许跨页时，需要处理被裁切后的效果
        if (getOutputWidget().getPrintAtPage() == PrintAtPage.InContainer) {
            return Math.min(rowHeight, maxHeightToAdjust);
        }
        //支持row分页
        return super.designRowHeightAdjust(row, rowHeight, maxHeightToAdjust);
    }
	
    /**
     * Container mode passes the grid as both arguments to handGridBorder and merges cells
     * directly. Other modes use the parent's caching.
     */
    @Override
    public void cacheOutput(AbstractPrintWidget outputWidget) {
        AbstractPWGrid grid = (AbstractPWGrid) outputWidget;
        //布局表格的处理
        if(outputWidget.getPrintAtPage()==PrintAtPage.InContainer){
            grid.columnsOutput();
            handGridBorder(grid,grid);
            handMerge(grid);
        }else{
            super.cacheOutput(outputWidget);
        }
    }

}
