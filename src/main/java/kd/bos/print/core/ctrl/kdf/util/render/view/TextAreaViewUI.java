/*
 * View factory for the text area: content elements get a KDPlainParagraph, and any other element,
 * such as the root, gets a vertical BoxView stacking its children.
 */
package kd.bos.print.core.ctrl.kdf.util.render.view;

import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * 多行文本的界面：根元素为纵向 BoxView，每行（段）为可设置水平对齐的 KDPlainParagraph
 */
public class TextAreaViewUI extends BasicTextAreaUI {

	@Override
	public View create(Element elem) {
		if (AbstractDocument.ContentElementName.equals(elem.getName())) {
			return new KDPlainParagraph(elem);
		}
		return new BoxView(elem, View.Y_AXIS);
	}
}
