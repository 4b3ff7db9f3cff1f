/*
 * Maps a canvas to an XlsContainer and fills it by translating every child painter through the
 * exporter, so the canvas adds nothing beyond its children and the shared properties.
 */
package kd.bos.print.core.ctrl.print.xls.translater;

import kd.bos.print.core.ctrl.print.xls.widget.IXlsNode;
import kd.bos.print.core.ctrl.print.xls.widget.XlsContainer;
import kd.bos.print.core.model.ui.component.IPainter;

/**
 * 画布转译器
 */
public class Canvas_V2X extends AR1PNode_V2X{

	@Override
	protected IXlsNode createXlsNode() {

		return new XlsContainer();
	}

	@Override
	protected void exportSpecial(IPainter painter,IXlsNode xlsObj) {
		exportChildren(painter, xlsObj);
	}

}
