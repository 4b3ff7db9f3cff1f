/*
 * Translates a variant label cell into an XlsVariantCell and copies its text as the value.
 */
package kd.bos.print.core.ctrl.print.xls.translater;

import kd.bos.print.core.ctrl.print.xls.widget.IXlsNode;
import kd.bos.print.core.ctrl.print.xls.widget.XlsLabelCell;
import kd.bos.print.core.ctrl.print.xls.widget.XlsVariantCell;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.VariantLabelCell;

/**
 * 文本转译器
 */
public class VariantLabelCell_V2X extends AR1PNode_V2X {

	@Override
	protected IXlsNode createXlsNode() {
		return new XlsVariantCell();
	}

	@Override
	protected void exportSpecial(IPainter painter, IXlsNode xlsObj) {
		VariantLabelCell cell = (VariantLabelCell) painter;
		// The cast holds only if XlsVariantCell is an XlsLabelCell, so the value is set through
		// the label type.
		XlsLabelCell xlsLabelCell = (XlsLabelCell) xlsObj;
		xlsLabelCell.setValue(cell.getText());
	}
	

}
