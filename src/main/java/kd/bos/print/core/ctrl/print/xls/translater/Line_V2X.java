/*
 * Turns a line painter into an XlsLine node, giving it the painter's line widget and raising a
 * height or width under 5 to 5.
 */
package kd.bos.print.core.ctrl.print.xls.translater;

import kd.bos.print.core.ctrl.print.xls.widget.IXlsNode;
import kd.bos.print.core.ctrl.print.xls.widget.XlsLine;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.LinePainter;
import kd.bos.print.core.model.widget.PWLine;

/**
 * 画线转译器
 */
public class Line_V2X extends AR1PNode_V2X {

	@Override
	protected void exportSpecial(IPainter painter,IXlsNode xlsObj) {
		// Both casts require a LinePainter and an XlsLine, or a ClassCastException is thrown.
		LinePainter linePainter = (LinePainter) painter;
		XlsLine xlsLine = (XlsLine) xlsObj;
		xlsLine.setLine((PWLine) linePainter.getPrintWidget());
		
		// 线的高度、宽度最小为5
		if(xlsObj.getHeight()<5.0f){
			// Keeps the painter's position and width and replaces only the height, so a height of
			// 1 becomes 5.
			xlsObj.setBounds(painter.getX(), painter.getY(), painter.getWidth(), 5);
		}
		if(xlsObj.getWidth()<5.0f){
			// The height comes from the painter, not from the bounds set above.
			xlsObj.setBounds(painter.getX(), painter.getY(), 5, painter.getHeight());
		}
	}
	
	@Override
	protected IXlsNode createXlsNode() {
		return new XlsLine();
	}

}
