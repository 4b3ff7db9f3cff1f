/*
 * Common contract for designer elements: an id and key, a style that may be null alongside style
 * attributes that are never null, script text run before and during output, and two hide flags.
 */
package kd.bos.print.core.model.designer.common;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;

/**
 * 设计元素
 */
public interface IElement {
	String getId();

	void setId(String id);

	String getKey();

	/**
	 * 样式，未设置时为null
	 */
	Style getStyle();

	StyleAttributes getStyleAttribute();

	void setStyleAttribute(StyleAttributes sa);

	/**
	 * 样式属性，未设置时返回空属性
	 */
	StyleAttributes getNotNullSA();

	String getPreScript();

	String getScript();

	boolean isHide();

	boolean isHideMove();
}
