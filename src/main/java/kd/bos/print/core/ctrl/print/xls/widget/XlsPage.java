/*
 * Export page container that carries a page index.
 */
package kd.bos.print.core.ctrl.print.xls.widget;

/**
 * Xls分页
 */
public class XlsPage extends XlsContainer {
	private int _index;

	public void setIndex(int index) {
		_index = index;
	}
}
