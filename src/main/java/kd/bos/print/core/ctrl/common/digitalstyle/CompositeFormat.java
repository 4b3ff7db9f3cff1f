/*
 * Keeps an ordered list of formats and asks each one in turn until one gives an answer. format and
 * formatStyle stop at the first member that reports a result. When none does, format falls back to
 * GeneralFormat.defaultInstance. The list is created lazily by addFormat, so a composite with no
 * members has size 0.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import java.util.ArrayList;

import kd.bos.print.core.ctrl.common.variant.Variant;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;

class CompositeFormat extends Format {
	private ArrayList _formats;

	void addFormat(Format format) {
		if (this._formats == null) {
			this._formats = new ArrayList();
		}
		this._formats.add(format);
	}

	int size() {
		return this._formats == null ? 0 : this._formats.size();
	}

	Format getFormat(int index) {
		return (Format) this._formats.get(index);
	}

	@Override
	public FormatResult format(Variant obj, boolean parse) {
		// A null value or an empty list returns NullResult at once, without using the general
		// fallback.
		if ((null == obj) || (this._formats == null) || (this._formats.size() == 0)) {
			return FormatResult.NullResult;
		}
		int size = this._formats.size();
		for (int i = 0; i < size; i++) {
			Format format = (Format) this._formats.get(i);
			FormatResult result = format.format(obj, parse);
			// This is an identity check: only the shared NullResult instance counts as no answer,
			// so a result with empty text still wins.
			if (result != FormatResult.NullResult) {
				return result;
			}
		}
		return GeneralFormat.defaultInstance.format(obj, parse);
	}

	@Override
	public boolean formatStyle(Variant obj, StyleAttributes retSa, boolean parse) {
		if (this._formats != null) {
			int size = this._formats.size();
			for (int i = 0; i < size; i++) {
				Format format = (Format) this._formats.get(i);
				boolean b = format.formatStyle(obj, retSa, parse);
				if (b) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String toStringFormat() {
		StringBuilder sb = new StringBuilder();
		if (this._formats != null) {
			int size = this._formats.size();
			for (int i = 0; i < size; i++) {
				Format format = (Format) this._formats.get(i);
				sb.append(format.toStringFormat()).append(';');
			}
			// Removes the trailing separator, so members giving "a" and "b" produce "a;b".
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	@Override
	public FormatResult format4Print(Variant obj, boolean parse) {
		if ((null == obj) || (this._formats == null) || (this._formats.size() == 0)) {
			return FormatResult.NullResult;
		}
		int size = this._formats.size();
		for (int i = 0; i < size; i++) {
			Format format = (Format) this._formats.get(i);
			FormatResult result = format.format4Print(obj, parse);
			// Unlike format, a member's result counts here only when its text is non-null and
			// non-empty, so a member returning EmptyResult is skipped. The fallback calls format,
			// not format4Print.
			if ((result != null) && (result.getText() != null) && (!"".equals(result.getText()))) {
				return result;
			}
		}
		return GeneralFormat.defaultInstance.format(obj, parse);
	}
}
