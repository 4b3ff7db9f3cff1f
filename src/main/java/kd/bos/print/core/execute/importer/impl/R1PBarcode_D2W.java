/*
 * Converts a barcode design object into a PWBarcode, passing it the whole design object and its
 * datasource name.
 */
package kd.bos.print.core.execute.importer.impl;

import kd.bos.print.core.execute.importer.AR1PNode_D2W;
import kd.bos.print.core.model.designer.BarcodeObject;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.barcode.PWBarcode;

public class R1PBarcode_D2W extends AR1PNode_D2W{

	@Override
	protected IPrintWidget createWidget(IReportObject node) {
		return new PWBarcode();
	}
	
	@Override
	protected void importSpecial(IReportObject design, IPrintWidget widget) {
		// The casts assume only BarcodeObject designs reach this converter; any other class would
		// throw ClassCastException.
		BarcodeObject node = (BarcodeObject) design;
		PWBarcode widgetBarcode = (PWBarcode) widget;
		widgetBarcode.setBarcodeObject(node);
		
		widgetBarcode.setDatasource(node.getDatasource());
	}
	
}
