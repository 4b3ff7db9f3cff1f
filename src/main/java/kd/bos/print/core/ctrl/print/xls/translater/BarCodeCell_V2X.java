/*
 * Translates a barcode cell into an XlsBarcodeCell, carrying over its barcode config and painter
 * bounds on top of the common properties that the base class copies.
 */
package kd.bos.print.core.ctrl.print.xls.translater;

import kd.bos.print.core.ctrl.print.xls.widget.IXlsNode;
import kd.bos.print.core.ctrl.print.xls.widget.XlsBarcodeCell;
import kd.bos.print.core.ctrl.print.xls.widget.XlsContainer;
import kd.bos.print.core.model.ui.component.BarCodeCell;
import kd.bos.print.core.model.ui.component.IPainter;

/**
 * 条形码
 */
public class BarCodeCell_V2X extends AR1PNode_V2X {

	@Override
	protected IXlsNode createXlsNode() {
		return new XlsBarcodeCell();
	}

	@Override
	protected void exportSpecial(IPainter painter, IXlsNode xlsObj) {
		BarCodeCell barcodeCell = (BarCodeCell) painter;
		XlsBarcodeCell xlsCell = (XlsBarcodeCell) xlsObj;
		xlsCell.setConfig(barcodeCell.getConfig());
		xlsCell.setPainBounds(barcodeCell.getPainterBounds());

		// Relies on export having set the parent first; a container parent is flagged as holding a
		// picture, and any other parent is left untouched.
		IXlsNode parent = xlsObj.getParent();
		if (parent instanceof XlsContainer) {
			((XlsContainer) parent).setPicContianer();
		}
	}

}
