/*
 * Converts a page design object into a PWPage, setting its background picture and offset and then
 * translating each child object through the importer.
 */
package kd.bos.print.core.execute.importer.impl;

import java.awt.Point;

import kd.bos.print.core.execute.importer.AR1PNode_D2W;
import kd.bos.print.core.model.designer.R1PrintPage;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.PWPage;

public class R1PPage_D2W extends AR1PNode_D2W {

	@Override
	protected IPrintWidget createWidget(IReportObject node) {
		return new PWPage();
	}

	@Override
	protected void importSpecial(IReportObject design, IPrintWidget widget) {
		R1PrintPage node = (R1PrintPage) design;

		PWPage widgetPage = (PWPage) widget;
		widgetPage.setBackgroundPicture(node.getImageContent());
		// The separate X and Y offsets are combined into one Point. The children are translated
		// last, each by its own type's converter.
		widgetPage.setBackgroundOffset(new Point(node.getPictureOffSetX(), node.getPictureOffSetY()));
		this.importChildren(node, widgetPage);
	}
}
