/*
 * Holds public string constants used as tag keys such as "paper", "page", "image" and "text" for
 * painter output; the class has no state or methods beyond these constants.
 */
package kd.bos.print.core.ctrl.print.xls.output.xml;

public class Painter2Xml {
	
	public static final String TAB_PAPER="paper";
	public static final String TAB_PAGE="page";
	public static final String TAB_Node="abstractNode";
	/**
	 * Dotted keys such as cell.width and cell.height keep size values apart from the one-word
	 * tags.
	 */
	public static final String TAB_CELLWIDTH="cell.width";
	public static final String TAB_CELLHEIGHT="cell.height";
	public static final String TAB_LOCATION="location";
	public static final String TAB_STYLE="stylecode";
	public static final String TAB_LAYER="layer";
	public static final String TAB_IMG="image";
	public static final String TAB_TEXT="text";
	public static final String TAB_COM="common";
	public static final String TAB_CHILDREN="children";
	public static final String TAB_VALUE="value";
	
	
}
