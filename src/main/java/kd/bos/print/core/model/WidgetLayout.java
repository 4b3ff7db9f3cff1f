/*
 * Names the pages a widget appears on (first, last, every or none), each with a string code.
 */
package kd.bos.print.core.model;

public enum WidgetLayout {
	/**
	 * 首页
	 */
	FirstPage("first"),
	/**
	 * 末页
	 */
	LastPage("last"),
	/**
	 * 每页
	 */
	EveryPage("every"),
	/**
	 * 无
	 */
	None("");
	private String code;
	private WidgetLayout(String code) {
		this.code = code;
	}
}
