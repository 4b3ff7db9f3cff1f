/*
 * Splits a label's text across _divideNum side-by-side cells of equal width, one character per
 * cell, with the last cell taking whatever is left. The extra cells are added to the parent of the
 * exported node, while the node itself becomes the last cell. setDivideNum must be called with a
 * positive value before export.
 */
package kd.bos.print.core.ctrl.print.xls.translater;

import kd.bos.print.core.ctrl.kdf.util.render.r1print.DivideModel;
import kd.bos.print.core.ctrl.print.xls.widget.IXlsNode;
import kd.bos.print.core.ctrl.print.xls.widget.XlsLabelCell;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.LabelCell;

/**
 * 分割单元格
 */
public class DividableObject_V2X extends AR1PNode_V2X {

	private DivideModel _divideModel;

	private int _divideNum;

	@Override
	protected IXlsNode createXlsNode() {
		return new XlsLabelCell();
	}

	@Override
	protected void exportSpecial(IPainter painter,IXlsNode xlsObj) {
		XlsLabelCell cell = (XlsLabelCell) xlsObj;
		String content = ((LabelCell)painter).getText();
		// 平均宽度
		float width = painter.getWidth() / _divideNum;
		float x = painter.getX();
		float y = painter.getY();
		float height = painter.getHeight();
		int i = 0;
		// divide filter：每个单元格放一个字符
		for (i = 0; i < _divideNum - 1; i++) {
			String value = "";
			if (i < content.length()) {
				value = content.substring(i, i + 1);
			}
			getDivideCell(x, y, width, height, xlsObj,
					value);
			x += width;
		}
		// 剩余的字符放入最后一个单元格
		String text = "";
		// When the text has no more than _divideNum - 1 characters, the last cell stays empty.
		if (content.length() > _divideNum - 1) {
			text = content.substring(i);
		}
		cell.setBounds(x, y, width - 1, height);
		cell.setText(text);
	}

	private XlsLabelCell getDivideCell(float x, float y, float width,
			float height, IXlsNode owner, String text) {
		XlsLabelCell childCell = new XlsLabelCell();
		childCell.setBounds(x, y, width, height);
		childCell.setText(text);
		// 将childcell发放到parent
		owner.getParent().addNode(childCell);
		return childCell;
	}

	public void setDivideModel(DivideModel model) {
		_divideModel = model;
	}

	public void setDivideNum(int num) {
		_divideNum = num;
	}

}
