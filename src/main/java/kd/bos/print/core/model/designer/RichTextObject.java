/*
 * Rich text design element whose getType is "RichText" and which reports no currency column
 * support.
 */
package kd.bos.print.core.model.designer;

/**
 * 富文本，绑定字段或文本为html
 */
public class RichTextObject extends AbstractTextObject {
	@Override
	public String getType() {
		return "RichText";
	}

	@Override
	public boolean isCurrencyColumnSupport() {
		return false;
	}
}
