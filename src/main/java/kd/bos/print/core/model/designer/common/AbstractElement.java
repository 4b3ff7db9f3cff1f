/*
 * Base of every design element, holding id, key, style attributes, script strings and hide flags.
 * Styles are stored as attributes and resolved through Styles on each getStyle call. Callers who
 * cannot handle null use getNotNullSA, which falls back to an empty attribute set.
 */
package kd.bos.print.core.model.designer.common;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;

/**
 * 设计元素基类
 */
public abstract class AbstractElement implements IElement {
	private String id;
	private String key;
	/**
	 * May stay null; getStyle returns null in that case, while getNotNullSA substitutes an empty
	 * set.
	 */
	private StyleAttributes sa;
	private String preScript;
	private String script;
	private boolean hide;
	private boolean hideMove;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Style getStyle() {
		// Each call resolves the attributes through Styles.getStyle again; nothing is cached here.
		return sa == null ? null : Styles.getStyle(sa);
	}

	public StyleAttributes getStyleAttribute() {
		return sa;
	}

	public void setStyleAttribute(StyleAttributes sa) {
		this.sa = sa;
	}

	public StyleAttributes getNotNullSA() {
		return sa != null ? sa : Styles.getEmptySA();
	}

	public String getPreScript() {
		// Script text is stored only; nothing in this class runs it.
		return preScript;
	}

	public void setPreScript(String preScript) {
		this.preScript = preScript;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public boolean isHide() {
		// Both hide flags default to false and are only stored here.
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public boolean isHideMove() {
		return hideMove;
	}

	public void setHideMove(boolean hideMove) {
		this.hideMove = hideMove;
	}
}
