/*
 * Translates a paper into an XlsPaper that holds its painter info. It then sends the header,
 * footer and body page to the exporter with the paper node as parent, followed by any other
 * children from getAllPainter.
 */
package kd.bos.print.core.ctrl.print.xls.translater;

import kd.bos.print.core.ctrl.print.xls.widget.IXlsNode;
import kd.bos.print.core.ctrl.print.xls.widget.XlsPaper;
import kd.bos.print.core.model.ui.component.Canvas;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.Page;
import kd.bos.print.core.model.ui.component.Paper;

/**
 * 纸张转译器
 */
public class Paper_V2X extends AR1PNode_V2X {

	@Override
	protected IXlsNode createXlsNode() {
		return new XlsPaper();
	}

	@Override
	protected void exportSpecial(IPainter painter,IXlsNode xlsObj) {
		Paper paper = (Paper) painter;
		XlsPaper xlsNode= (XlsPaper) xlsObj; 
		Canvas header = paper.getHeader();
		Canvas footer = paper.getFooter();
		Page page = paper.getBody();
		// 页眉、页脚、中体、业务信息
		//由于paper传递业务信息 
		xlsNode.setPaintInfo(paper.getPainterInfo());
		// Header and footer are optional, but the body page is translated without a check and must
		// be present.
		if (header != null){
			getExporter().translate(header,xlsObj);
		}
		if (footer != null){
			getExporter().translate(footer,xlsObj);
		}	
		// Overwrites the id copied in the common step with the body page index, for example
		// index:3.
		xlsNode.setId("index:"+page.getIndex());
		getExporter().translate(page,xlsObj);
		exportChildren(painter, xlsObj);
		
	}
	
}
