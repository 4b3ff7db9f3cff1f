/*
 * Holds a label's text, storing null for both null and empty input, plus a keep-clip flag.
 * getParserText returns the text unchanged here, so subclasses can override it to expand variants
 * at paint time; updateView, which the PainterCell constructor calls, installs the cell view
 * painter from ExecuteWorkFactory.
 */
package kd.bos.print.core.model.ui.component;

import kd.bos.print.core.execute.ExecuteWorkFactory;
import kd.bos.print.core.model.ui.view.LabelCellViewPainter;

/**
 * 第四步—Cell对照第二步进行区分：“行文本” ， “组合文本”
 * 
 */
public class LabelCell extends PainterCell
		 {
	 
	protected String text;
	protected boolean isKeepClip = false;

	public LabelCell() {}

	public LabelCell(String text) {
		this.setText(text);
	}

	public void setText(String text) {
		// Because "" becomes null, a null check alone tells whether text was set.
		this.text = (text == null || text.equals("")) ? null : text;
	}

	public String getText() {
		return this.text;
	}

	/**
	 * 每个不同的Label对象做不同改变;
	 * 
	 * @return 原始的text
	 */
	public String getParserText(PainterInfo paintingInfo) {
		return getText();
	}

	public void updateView() {
		LabelCellViewPainter cellViewPainter = ExecuteWorkFactory.get().getCellViewPainter();
        setPainterView(cellViewPainter);
	}

	public boolean isKeepClip() {
		return isKeepClip;
	}

	public void setKeepClip(boolean isKeepClip) {
		this.isKeepClip = isKeepClip;
	}
}
