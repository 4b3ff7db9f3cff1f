/*
 * Converts a line design object into a PWLine, copying only its direction beyond the common
 * properties.
 */
package kd.bos.print.core.execute.importer.impl;

import kd.bos.print.core.execute.importer.AR1PNode_D2W;
import kd.bos.print.core.model.designer.LineObject;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.PWLine;

public class R1PLine_D2W extends AR1PNode_D2W{

	@Override
	protected IPrintWidget createWidget(IReportObject node) {
		return new PWLine();
	}
	
	@Override
	protected void importSpecial(IReportObject design, IPrintWidget widget) {
		// The casts assume only LineObject designs reach this converter.
		LineObject node = (LineObject) design;
		PWLine line = (PWLine) widget;
		line.setDirection(node.getDirection());
	}
	
}
