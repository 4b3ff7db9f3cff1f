/*
 * Converts style values to text. colorToHex keeps only the RGB bits and drops alpha.
 */
package kd.bos.print.core.ctrl.kdf.util.style;

import java.awt.Color;

/**
 * 样式值与字符串的转换
 */
public class StyleParser {

	/**
	 * @return "#rrggbb"，颜色为 null 时返回空串
	 */
	public static String colorToHex(Color clr) {
		if (clr == null)
			return "";
		// For example, opaque red 0xFFFF0000 becomes #ff0000.
		return String.format("#%06x", clr.getRGB() & 0xFFFFFF);
	}
}
