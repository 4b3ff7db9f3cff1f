/*
 * Translates the print engine's style values into the codes Apache POI uses for Excel cells. A
 * colour becomes the index of the nearest palette colour, and pen and line styles become either a
 * border code or an image border triple. Integer alignments become horizontal or vertical
 * alignment codes. Every method is static and keeps no state; the image border lookup reads the
 * two pairs of parallel arrays declared at the top.
 */
package kd.bos.print.core.ctrl.print.xls.output;

import java.awt.Color;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.PenStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;

public class StyleGuide {

	/**
	 * Parallel to linevalue: the pen at index i maps to the border type number linevalue[i], so
	 * PS_DOT at index 2 gives 1.
	 */
	static PenStyle[] penstyle = new PenStyle[] { PenStyle.PS_SOLID, PenStyle.PS_CONTINUOUS, PenStyle.PS_DOT,
			PenStyle.PS_DASHDOTDOT, PenStyle.PS_DASHDOT, PenStyle.PS_DASH };

	static int[] linevalue = new int[] { 0, 2, 1, 4, 3, 6 };

	/**
	 * Parallel to lineWidth, index for index, both with 13 entries: DOUBLE_LINE_A at index 2 gives
	 * width 2, and NULL_LINE at index 5 gives 0.
	 */
	static LineStyle[] linestyle = new LineStyle[] { LineStyle.TRIGRAM_HOLLOW_LINE, LineStyle.TRIGRAM_SOLID_LINE,
			LineStyle.DOUBLE_LINE_A, LineStyle.DOUBLE_LINE_B, LineStyle.SINGLE_LINE, LineStyle.NULL_LINE,
			LineStyle.WIDTH4, LineStyle.WIDTH5, LineStyle.WIDTH6, LineStyle.WIDTH7, LineStyle.WIDTH8, LineStyle.WIDTH9,
			LineStyle.WIDTH10 };

	static int[] lineWidth = new int[] { 3, 3, 2, 3, 1, 0, 4, 5, 6, 7, 8, 9, 10 };

	/**
	 * Returns the index of the palette colour whose RGB triplet has the smallest sum of absolute
	 * channel differences from inColor. Falls back to black when the triplet table is null or
	 * empty or no colour was picked.
	 */
	public static short translateColor(final Color inColor) {

		HSSFColor color = null;
		Map triplets = HSSFColor.getTripletHash();
		if (triplets != null) {
			Set keys = triplets.keySet();
			if (keys.isEmpty() == false) {
				int diff = 0;
				// The largest possible distance is 3 × 255 = 765, so starting at 999 means the
				// first palette colour checked always becomes the current best.
				int mindiff = 999;
				short[] rgb = new short[3];
				for (Iterator keysIterator = triplets.keySet().iterator(); keysIterator.hasNext();) {
					Object next = keysIterator.next();
					if (next instanceof Short) {
						return ((Short) next).shortValue();
					}

					String key = (String) next;
					HSSFColor ctnColor = (HSSFColor) triplets.get(key);

					// pick the palette colour with the smallest RGB distance
					rgb = ctnColor.getTriplet();
					// For example, input (250, 10, 10) against the triplet (255, 0, 0) gives 5 +
					// 10 + 10 = 25; on a tie the earlier colour is kept because the test below is
					// strict.
					diff = Math.abs(rgb[0] - inColor.getRed()) + Math.abs(rgb[1] - inColor.getGreen())
							+ Math.abs(rgb[2] - inColor.getBlue());
					if (diff < mindiff) {
						mindiff = diff;
						color = ctnColor;
					}
				}
				
			}
		}
		if (color == null) {
			return HSSFColor.HSSFColorPredefined.BLACK.getIndex();
		} else {
			return color.getIndex();
		}
	}

	/**
	 * 获取边框样式
	 * 
	 * @param style
	 * @return
	 */
	public static int[] translateImageBorder(kd.bos.print.core.ctrl.kdf.util.style.Style style) {
		// Only the left border is read. The result is {type number, colour, width}, and type or
		// width stays 0 when the pen or line style is not in the tables.
		LineStyle lineStyle = style.getBorderLineStyle(Styles.Position.LEFT);
		PenStyle pen = style.getBorderPenStyle(Styles.Position.LEFT);
		int[] obj = new int[3];
		int weight = 0;
		for (int i = 0;i<6;i++){
			if(penstyle[i]==pen){
				obj[0] =linevalue[i];//设置边框类型
				break;
			}
		}
		for (int i = 0;i<linestyle.length;i++){
			if(linestyle[i]==lineStyle){
				weight=lineWidth[i];//设置边框宽度
				break;
			}
		}
		Color borderColor = style.getBorderColor(Styles.Position.LEFT);
		// Packs the colour with red in the low byte and blue in the high byte, so pure red (255,
		// 0, 0) gives 255 and pure blue gives 16711680.
		obj[1] = (borderColor.getBlue() << 16) | (borderColor.getGreen() << 8) | borderColor.getRed();
		obj[2] = weight;
		return obj;
	}

	/** * 设置边框样式 * @param style * @param pos * @return */
	public static short translateBorder(Style style, Styles.Position pos) {
		// Starts as NONE, so a pen not handled below, on a line that is neither hollow nor null,
		// yields the NONE code.
		BorderStyle returnNum = BorderStyle.NONE;
		LineStyle lineStyle = style.getBorderLineStyle(pos);
		PenStyle pen = style.getBorderPenStyle(pos);
		// The hollow triple line becomes a double border whatever the pen is; a null line removes
		// the border.
		if (lineStyle == LineStyle.TRIGRAM_HOLLOW_LINE) {
			returnNum = BorderStyle.DOUBLE;
		} else if (lineStyle == LineStyle.NULL_LINE) {
			returnNum = BorderStyle.NONE;
		} else {
			if (pen == PenStyle.PS_SOLID) {
				// A solid pen is thin only on SINGLE_LINE_HALF; SINGLE_LINE and every wider line
				// become MEDIUM.
				if (lineStyle == LineStyle.SINGLE_LINE_HALF) {
					returnNum = BorderStyle.THIN;
				} else {
					returnNum = BorderStyle.MEDIUM;
				}

			} else if (pen == PenStyle.PS_CONTINUOUS) {
				returnNum = BorderStyle.HAIR;
			} else if (pen == PenStyle.PS_DASH) {
				// For the dash-type pens only SINGLE_LINE gives the thin variant; any other line,
				// including the wider widths, gives the medium variant.
				if (lineStyle == LineStyle.SINGLE_LINE) {
					returnNum = BorderStyle.DASHED;
				} else {
					returnNum = BorderStyle.MEDIUM_DASHED;
				}
			} else if (pen == PenStyle.PS_DASHDOT) {
				if (lineStyle == LineStyle.SINGLE_LINE) {
					returnNum = BorderStyle.DASH_DOT;
				} else {
					returnNum = BorderStyle.MEDIUM_DASH_DOT;
				}
			} else if (pen == PenStyle.PS_DASHDOTDOT) {
				if (lineStyle == LineStyle.SINGLE_LINE) {
					returnNum = BorderStyle.DASH_DOT_DOT;
				} else {
					returnNum = BorderStyle.MEDIUM_DASH_DOT_DOT;
				}
			} else if (pen == PenStyle.PS_DOT) {
				returnNum = BorderStyle.DOTTED;
			}
		}
		return returnNum.getCode();
	}

	/**
	 * 单元格水平对齐方式
	 * 
	 * @param align
	 * @return
	 */
	public static short translateAliment(int align) {
		// Codes 0 and 2 both give centre, 1 gives left and 3 gives right; any other value falls
		// back to general alignment.
		switch (align) {
		case 0:
			return HorizontalAlignment.CENTER.getCode();
		case 1:
			return HorizontalAlignment.LEFT.getCode();
		case 2:
			return HorizontalAlignment.CENTER.getCode();
		case 3:
			return HorizontalAlignment.RIGHT.getCode();
		default:
			return HorizontalAlignment.GENERAL.getCode();
		}
	}

	/**
	 * 单元格垂直对齐方式
	 * 
	 * @param align
	 * @return
	 */
	public static short translateVerticalAliment(int align) {
		// 1 gives top, 2 centre and 3 bottom; 0 and any other value also give centre.
		switch (align) {
		case 1:
			return VerticalAlignment.TOP.getCode();
		case 2:
			return VerticalAlignment.CENTER.getCode();
		case 3:
			return VerticalAlignment.BOTTOM.getCode();
		default:
			return VerticalAlignment.CENTER.getCode();
		}
	}

}
