/*
 * Translates a label cell into an XlsLabelCell by copying its text as the value; for an
 * R1PLabelCell it also passes on whether adjust-height rendering is on.
 */
package kd.bos.print.core.ctrl.print.xls.translater;

import kd.bos.print.core.ctrl.print.xls.widget.IXlsNode;
import kd.bos.print.core.ctrl.print.xls.widget.XlsLabelCell;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.LabelCell;
import kd.bos.print.core.model.ui.component.R1PLabelCell;

/**
 * 文本转译器
 */
public class LabelCell_V2X extends AR1PNode_V2X {

	@Override
	protected IXlsNode createXlsNode() {
		return new XlsLabelCell();
	}

	@Override
	protected void exportSpecial(IPainter painter, IXlsNode xlsObj) {
		XlsLabelCell xlsLabelCell = (XlsLabelCell) xlsObj;
		// Plain label cells skip this step and leave the adjust-height flag unset.
		if (painter instanceof R1PLabelCell) {
			R1PLabelCell r1PLabelCell = (R1PLabelCell) painter;
			xlsLabelCell.setAdjuestHeight(r1PLabelCell.isUseAdjustHeightRender());
		}
		LabelCell cell = (LabelCell) painter;
		xlsLabelCell.setValue(cell.getText());
	}

}
