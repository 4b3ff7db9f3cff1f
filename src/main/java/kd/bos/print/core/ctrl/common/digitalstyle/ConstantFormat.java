/*
 * Builds fixed text by joining its parsed nodes and uses the value only to check it for null; the
 * print variant always returns empty text.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import kd.bos.print.core.ctrl.common.variant.Variant;

class ConstantFormat extends SimpleFormat {
	@Override
	public FormatResult format(Variant obj, boolean parse) {
		if (obj == null) {
			return FormatResult.NullResult;
		}
		StringBuilder sb = new StringBuilder();
		int repeatIndex = -1;
		int size = this._nodes == null ? 0 : this._nodes.size();
		for (int i = 0; i < size; i++) {
			Node node = (Node) this._nodes.get(i);
			sb.append(node.getText());
			// A type-24 node records the index of the last character appended so far as the repeat
			// position; a later type-24 node overwrites it.
			if (node.getType() == 24) {
				repeatIndex = sb.length() - 1;
			}
		}
		String result = sb.toString();
		return new FormatResult(result, repeatIndex);
	}

	@Override
	public FormatResult format4Print(Variant obj, boolean parse) {
		return FormatResult.EmptyResult;
	}
}
