/*
 * Maps a page to an XlsPage, stores the page index on it, then translates each child painter into
 * it through the exporter.
 */
package kd.bos.print.core.ctrl.print.xls.translater;

import kd.bos.print.core.ctrl.print.xls.widget.IXlsNode;
import kd.bos.print.core.ctrl.print.xls.widget.XlsPage;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.Page;

/**
 * 分页转译器
 */
public class Page_V2X extends AR1PNode_V2X {

	@Override
	protected IXlsNode createXlsNode() {
		return new XlsPage();
	}

	@Override
	protected void exportSpecial(IPainter painter,IXlsNode xlsObj) {
		XlsPage page = (XlsPage) xlsObj;
		// Assumes the painter is a Page; any other type fails this cast.
		page.setIndex(((Page) painter).getIndex());
		exportChildren(painter, xlsObj);
	}

}
