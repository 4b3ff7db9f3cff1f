/*
 * Data grid column that keeps its own width, copies that width onto the superclass copy, and does
 * not support execute.
 */
package kd.bos.print.core.model.widget.grid.datagrid;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.exception.R1PrintException;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.grid.AbstractPWGridColumn;

public class PWDataGridColumn extends AbstractPWGridColumn {
	/**
	 * Starts at 0 until setWidth is called.
	 */
	private int _width;

	@Override
	public void setWidth(int w) {
		_width = w;
	}

	@Override
	public int getWidth() {
		return _width;
	}

	@Override
	public IPrintWidget copy() {
		PWDataGridColumn output = (PWDataGridColumn) super.copy();
		output._width = _width;
		return output;
	}

	@Override
	@Deprecated
	public IPrintWidget execute(IWidgetExecuteHelper helper)
			throws R1PrintException {
		// Every call fails with R1PrintException, carrying a message loaded through ResManager by
		// its resource key.
		throw new R1PrintException(ResManager.loadKDString("不支持的方法。",
				"PWDataGridColumn_0", "bos-print-core", new Object[0]));
	}

}
