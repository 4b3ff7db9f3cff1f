/*
 * Plain text design element whose getType is "Text" and which supports currency columns.
 */
package kd.bos.print.core.model.designer;

/**
 * 文本
 */
public class TextObject extends AbstractTextObject {
	@Override
	public String getType() {
		return "Text";
	}

	@Override
	public boolean isCurrencyColumnSupport() {
		return true;
	}
}
