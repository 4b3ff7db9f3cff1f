/*
 * Converts a header or footer design object into a PWFooter and fills it with its translated
 * children.
 */
package kd.bos.print.core.execute.importer.impl;

import java.util.Iterator;

import kd.bos.print.core.execute.importer.AR1PNode_D2W;
import kd.bos.print.core.model.designer.common.IContainer;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;
import kd.bos.print.core.model.widget.PWFooter;

public class R1PFooter_D2W extends AR1PNode_D2W {

	@Override
	protected IPrintWidget createWidget(IReportObject node) {
		return new PWFooter();
	}
	
	@Override
	protected void importSpecial(IReportObject design, IPrintWidget widget) {
		this.importChildren((IContainer) design, (IPrintWidgetContainer) widget);
	}

	@Override
	protected void importChildren(IContainer designContainer, IPrintWidgetContainer widgetContainer) {
		if (designContainer.getChildrenCount() > 0) {
			Iterator it = designContainer.getChildren().iterator();
			while (it.hasNext()) {
				IReportObject ro = (IReportObject) it.next();
				IPrintWidget child = this.getImporter().translate(ro);
				widgetContainer.addChild(child);
			}
		}
	}
}
