/*
 * A label whose text mixes literal pieces with variant references. setText splits the text once
 * with KPrintUtil.parseVariantText, and getParserText rebuilds the string on every paint,
 * resolving each reference through the given PainterInfo.
 */
package kd.bos.print.core.model.ui.component;

import java.util.ArrayList;

import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.model.ui.view.MixVariantLabelView;

public class MixVariantLabelCell extends LabelCell{
	
	private ArrayList strList;
	

	public void setText(String text) {
		super.setText(text);
		if (text == null) {
			this.strList = null;
		} else {
			this.strList = KPrintUtil.parseVariantText(text);
		}
	}

	public String getParserText(PainterInfo paintInfo) {
		
		// With no text set the result is "" rather than null.
		if (strList == null) return "";

		StringBuilder sb = new StringBuilder();

		int size = strList.size();
		for (int i = 0; i < size; ++i) {
			String str = (String) strList.get(i);
			if (null != str) {
				int len = str.length();
				// A piece of two chars or fewer, or one not starting with "&[", is appended as is.
				// For example, "&[x" resolves variant "x", while "&[" alone stays literal; a null
				// variant value adds nothing.
				if ((len <= 2)
						|| (((str.charAt(0) != '&') || (str.charAt(1) != '['))))
					sb.append(str);
				else {
					 String temp = KPrintUtil.parseVariant(paintInfo, str.substring(2));
					 if (temp != null){
						 sb.append(temp);
					 }
				}
			}
		}
		return sb.toString();
	}
	
	
	public void updateView() {
		this.setPainterView(MixVariantLabelView.createPainterView());
	}
}
