/*
 * Turns a print Style into a flat "&"-separated key string, and rebuilds an Apache POI CellStyle
 * from such a key, so equal styles map to one string. getKey writes 21 fields in a fixed order,
 * and getStyle picks the XSSF parser for XSSF or SXSSF workbooks and the HSSF parser otherwise.
 * Both parsers read fields by position, so the key order and the parser indices must change
 * together. Colors travel as "r,g,b,a" text, and XSSF border and fill colors are cached in a
 * static map keyed by that text.
 */
package kd.bos.print.core.ctrl.print.xls.output;

import java.awt.Color;
import java.util.Map;
import java.util.WeakHashMap;

import kd.bos.print.core.ctrl.common.KDToolkit;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.print.xls.exobject.BasicCell;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.DefaultIndexedColorMap;
import org.apache.poi.xssf.usermodel.IndexedColorMap;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class StyleHelper {
	/**
	 * Cache of XSSF colors keyed by their "r,g,b,a" string, shared by every call of getXSSColor
	 * across all workbooks; being weak, an entry may be dropped once its key string is no longer
	 * referenced elsewhere.
	 */
	private static Map<String, XSSFColor> xssfColorMap = new WeakHashMap<String, XSSFColor>();
	/**
	 * One indexed color map reused for every cached XSSFColor built in getXSSColor.
	 */
	private static IndexedColorMap indexedColorMap = new DefaultIndexedColorMap();
	
	/**
	 * Sentinel returned by getKey for a null style; it is not in the "&" field layout, so callers
	 * can compare against it instead of parsing it.
	 */
	public static final String NONESTYLEKEY = "cellstyleisnull!!!";

	/**
	 * Field positions after splitting on "&": 0 font name, 1 size, 2 font color, 3 italic, 4
	 * strike, 5 underline, 6–13 border style then border color for left, right, top and bottom, 14
	 * background, 15 horizontal align, 16 vertical align, 17 wrap, 18 rotation, 19 bold, 20
	 * shrink; the parsers read these exact indices.
	 */
	public static String getKey(Style style) {
		StringBuilder sb = new StringBuilder();
		if(style==null)
			return NONESTYLEKEY;
		sb.append(style.getFontName());
		sb.append("&").append(style.getFontSizeF());
		sb.append("&").append(color2String(style.getFontColor()));
		sb.append("&").append(style.isItalic() ? "i1" : "i0");
		sb.append("&").append(style.isStrikeThrough() ? "s1" : "s0");
		sb.append("&").append(style.isUnderline() ? "u1" : "u0");
		sb.append("&").append(StyleGuide.translateBorder(style, Styles.Position.LEFT)).append("&")
				.append(color2String(style.getBorderColor(Styles.Position.LEFT)));
		sb.append("&").append(StyleGuide.translateBorder(style, Styles.Position.RIGHT)).append("&")
				.append(color2String(style.getBorderColor(Styles.Position.RIGHT)));
		sb.append("&").append(StyleGuide.translateBorder(style, Styles.Position.TOP)).append("&")
				.append(color2String(style.getBorderColor(Styles.Position.TOP)));
		sb.append("&").append(StyleGuide.translateBorder(style, Styles.Position.BOTTOM)).append("&")
				.append(color2String(style.getBorderColor(Styles.Position.BOTTOM)));
		sb.append("&").append(color2String(style.getBackground()));
		sb.append("&").append(style.getHorizontalAlign().getValue());
		sb.append("&").append(style.getVerticalAlign().getValue());
		sb.append("&").append(style.isWrapText() ? "w1" : "w0");
		sb.append("&").append(style.getRotation());
		sb.append("&").append(style.isBold() ? "b1" : "b0");
		sb.append("&").append(style.isShrinkText() ? "st1" : "st0");
		return sb.toString();
		
	}

	/**
	 * Separators for getContainerKey: '&' between groups, ',' inside a group.
	 */
	static char absent = '&';
	static char comma = ',';

	/**
	 * 获取样式key对象，Poi样式对象多层嵌套，比较困难，直接放会到对象比较
	 * 
	 * @param xlsCell
	 * @param basicCell
	 * @param firstRow
	 * @param firstCol
	 * @param r
	 * @param c
	 * @return
	 * @deprecated
	 */
	@Deprecated
	public static String getContainerKey(Cell xlsCell, BasicCell basicCell, int firstRow, int firstCol, int r, int c) {
		// Combines the cell's column, its row and column offset from the first cell, the block
		// type and its corner coordinates, then border, font, wrap and fill values from the
		// block's POI style.
		StringBuilder sb = new StringBuilder();
		sb.append(xlsCell.getColumnIndex());
		sb.append(absent).append(r - firstRow);
		sb.append(comma).append(c - firstCol);

		// 属性相关
		CellStyle cellStyle = ((BasicCell) basicCell).getStyle();
		sb.append(absent).append(basicCell.getType());// 块的类型尽量定义是一致的
		sb.append(absent).append(((BasicCell) basicCell).getX1());
		sb.append(comma).append(((BasicCell) basicCell).getY1());
		sb.append(comma).append(((BasicCell) basicCell).getX2());
		sb.append(comma).append(((BasicCell) basicCell).getY2());
		sb.append(absent).append(cellStyle.getBorderLeft());// 边框样式
		sb.append(comma).append(cellStyle.getLeftBorderColor());// 边框颜色
		sb.append(absent).append(cellStyle.getBorderRight());// 边框样式
		sb.append(comma).append(cellStyle.getRightBorderColor());// 边框颜色
		sb.append(absent).append(cellStyle.getBorderTop());// 边框样式
		sb.append(comma).append(cellStyle.getTopBorderColor());// 边框颜色
		sb.append(absent).append(cellStyle.getBorderBottom());// 边框样式
		sb.append(comma).append(cellStyle.getBottomBorderColor());// 边框颜色
		sb.append(absent).append(cellStyle.getFontIndex());// 字体key，在POI被系统维护的，不是同一个字体样式就是不同的字体索引，
															// 即使字体样式是相同的
		sb.append(absent).append(cellStyle.getWrapText());// 折行否
		sb.append(absent).append(cellStyle.getFillForegroundColor());// 如果填充模式为fillPattern，则取的是此填充颜色
		sb.append(comma).append(cellStyle.getFillPattern());// 填充模式
		return sb.toString();

	}

	public static CellStyle getStyle(String key, Workbook wb) {

		// Both streaming and plain XSSF workbooks produce XSSF styles; any other workbook goes
		// down the HSSF path.
		if ((wb instanceof SXSSFWorkbook) || (wb instanceof XSSFWorkbook)) {
			return getXSSFStyle(key, wb);
		} else {
			return getHSSFStyle(key, wb);
		}
	}

	public static CellStyle getHSSFStyle(String key, Workbook wb) {
		// Font name is index 0 while bold is index 19, so the parsing order here does not follow
		// the order in which settings are applied.
		String[] styles = key.split("&");
		CellStyle cellStyle = wb.createCellStyle();
		Font font = wb.createFont();
		// 设置字体
		font.setFontName(styles[0]);
		if ("b1".equals(styles[19]))
			font.setBold(true);
		// The size is cut to a whole number before scaling, then converted with 72 points per
		// inch; at 96 dpi a key size of 12.7 becomes 12, then 72/96*12 = 9 points.
		short fontSize = (short) Double.parseDouble(styles[1]);
		fontSize = (short) (72.0 / KDToolkit.getCurrentDpi() * fontSize);
		font.setFontHeightInPoints(fontSize); // 设定字型大小
		font.setColor(StyleGuide.translateColor(String2Color(styles[2])));
		font.setItalic("i1".equals(styles[3]));
		if ("u1".equals(styles[5]))
			font.setUnderline(Font.U_SINGLE);// 添加下划线
		font.setStrikeout("s1".equals(styles[4]));// 删除线
		// 设置边框
		cellStyle.setBorderLeft(BorderStyle.valueOf(Short.parseShort(styles[6])));// 左边框
		cellStyle.setLeftBorderColor(StyleGuide.translateColor(String2Color(styles[7])));
		cellStyle.setBorderRight(BorderStyle.valueOf(Short.parseShort(styles[8])));// 右边框
		cellStyle.setRightBorderColor(StyleGuide.translateColor(String2Color(styles[9])));
		cellStyle.setBorderTop(BorderStyle.valueOf(Short.parseShort(styles[10])));// 上边框
		cellStyle.setTopBorderColor(StyleGuide.translateColor(String2Color(styles[11])));
		cellStyle.setBorderBottom(BorderStyle.valueOf(Short.parseShort(styles[12])));// 下边框
		cellStyle.setBottomBorderColor(StyleGuide.translateColor(String2Color(styles[13])));
		// An alpha of 0 in the background means no fill, e.g. "255,255,255,0" gives NO_FILL, while
		// any non-zero alpha gives a solid fill in that color.
		if (String2Color(styles[14]).getAlpha()!=0) {
			cellStyle.setFillForegroundColor(StyleGuide.translateColor(String2Color(styles[14])));// 设置单元格前景色
			cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);// 设置单元格填充方式
		} else {
			cellStyle.setFillPattern(FillPatternType.NO_FILL);
		}
		cellStyle.setAlignment(HorizontalAlignment.forInt(StyleGuide.translateAliment(Integer.parseInt(styles[15]))));// 设置水平对齐样式
		cellStyle.setVerticalAlignment(
				VerticalAlignment.forInt(StyleGuide.translateVerticalAliment(Integer.parseInt(styles[16]))));// 设置垂直对齐样式
		cellStyle.setWrapText("w1".equals(styles[17]));// 设置折行显示
		// The stored rotation is negated, so 45 becomes -45; a zero rotation leaves the style's
		// default untouched.
		short rotation = Short.parseShort(styles[18]);
		rotation = (short) (0 - rotation);
		if (Integer.parseInt(styles[18]) != 0)// 设置旋转角度
			cellStyle.setRotation(rotation);
		cellStyle.setShrinkToFit("st1".equals(styles[20]));
		cellStyle.setFont(font);
		return cellStyle;
	}

	/**
	 * Returns the cached color for this exact string; on a miss it parses, builds and stores a new
	 * one, so identical strings share one XSSFColor object.
	 */
	private static XSSFColor getXSSColor(String colorStr) {
		XSSFColor xssfColor = xssfColorMap.get(colorStr);
		if (xssfColor != null)
			return xssfColor;
		Color  color = String2Color(colorStr);
		xssfColor = new XSSFColor(color, indexedColorMap);
		xssfColorMap.put(colorStr, xssfColor);
		return xssfColor;
	}

	private static CellStyle getXSSFStyle(String key, Workbook wb) {
		String[] styles = key.split("&");
		XSSFCellStyle cellStyle = (XSSFCellStyle) wb.createCellStyle();
		XSSFFont font = (XSSFFont) wb.createFont();
		// 设置字体
		font.setFontName(styles[0]);// 字体名称
		if ("b1".equals(styles[19]))
			font.setBold(true);
		// Unlike the HSSF path, the fractional size is kept and scaled, then rounded to the
		// nearest half point: 15 at 96 dpi gives 11.25, 11.25/0.5 = 22.5 rounds to 23, so 11.5.
		double fontSize = Double.parseDouble(styles[1]);
		fontSize = 72.0 / KDToolkit.getCurrentDpi() * fontSize;
		long count = Math.round(fontSize / 0.5);
		fontSize = 0.5 * count;
		font.setFontHeight(fontSize); // 设定字型大小
		// The font color is built fresh on each call rather than taken from the color cache.
		font.setColor(new XSSFColor(String2Color(styles[2]), new DefaultIndexedColorMap())); // 添加字体颜色
		font.setItalic("i1".equals(styles[3]));// 设定是否为斜体
		if ("u1".equals(styles[5]))
			font.setUnderline(Font.U_SINGLE);// 添加下划线
		font.setStrikeout("s1".equals(styles[4]));// 删除线
		// 设置边框
		cellStyle.setBorderLeft(BorderStyle.valueOf(Short.parseShort(styles[6])));// 左边框
		// Border and fill colors go through the cache, so repeated keys reuse the same XSSFColor
		// objects.
		cellStyle.setLeftBorderColor(getXSSColor(styles[7]));
		cellStyle.setBorderRight(BorderStyle.valueOf(Short.parseShort(styles[8])));// 右边框
		cellStyle.setRightBorderColor(getXSSColor(styles[9]));
		cellStyle.setBorderTop(BorderStyle.valueOf(Short.parseShort(styles[10])));// 上边框
		cellStyle.setTopBorderColor(getXSSColor(styles[11]));
		cellStyle.setBorderBottom(BorderStyle.valueOf(Short.parseShort(styles[12])));// 下边框
		cellStyle.setBottomBorderColor(getXSSColor(styles[13]));
		if (String2Color(styles[14]).getAlpha()!=0) {
			cellStyle.setFillForegroundColor(getXSSColor(styles[14]));// 设置单元格前景色
			cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);// 设置单元格填充方式
		} else {
			cellStyle.setFillPattern(FillPatternType.NO_FILL);
		}
		cellStyle.setAlignment(HorizontalAlignment.forInt(StyleGuide.translateAliment(Integer.parseInt(styles[15]))));// 设置水平对齐样式
		cellStyle.setVerticalAlignment(
				VerticalAlignment.forInt(StyleGuide.translateVerticalAliment(Integer.parseInt(styles[16]))));// 设置垂直对齐样式
		cellStyle.setWrapText("w1".equals(styles[17]));// 设置折行显示
		short rotation = Short.parseShort(styles[18]);
		rotation = (short) (0 - rotation);
		if (Integer.parseInt(styles[18]) != 0)// 设置旋转角度
			cellStyle.setRotation(rotation);
		cellStyle.setShrinkToFit("st1".equals(styles[20]));
		cellStyle.setFont(font);
		return cellStyle;
	}

	/**
	 * Encodes all four channels including alpha, e.g. Color.RED becomes "255,0,0,255";
	 * String2Color reverses this.
	 */
	private static String color2String(Color color) {
		return color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + color.getAlpha();
	}

	/**
	 * Expects exactly the four comma-separated integers written by color2String, in red, green,
	 * blue, alpha order.
	 */
	private static Color String2Color(String color) {
		String[] colors = color.split(",");
		return new Color(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2]),
				Integer.parseInt(colors[3]));
	}

	/**
	 * True only when all four borders are NONE and either no fill pattern is set or no foreground
	 * color object exists.
	 */
	public static boolean isNullBorderBgStyle(CellStyle cellStyle) {
		if (cellStyle.getBorderLeft() == BorderStyle.NONE && cellStyle.getBorderRight() == BorderStyle.NONE
				&& cellStyle.getBorderTop() == BorderStyle.NONE && cellStyle.getBorderBottom() == BorderStyle.NONE
				&& (cellStyle.getFillPattern() == FillPatternType.NO_FILL
						|| cellStyle.getFillForegroundColorColor() == null))
			return true;
		return false;
	}

	/** * 复制对齐、字体、折行与缩进样式 * @param newStyle * @param cellStyle */
	public static void setContentStyle(CellStyle newStyle, CellStyle cellStyle) {

		// Both styles must be XSSF styles, since the casts throw ClassCastException otherwise.
		XSSFCellStyle hNewStyle = (XSSFCellStyle) newStyle;
		XSSFCellStyle hCellStyle = (XSSFCellStyle) cellStyle;
		// 只复制指定的内容，其他不复制，以减少样式数量
		hNewStyle.setAlignment(hCellStyle.getAlignment());
		// The new style is pointed at the same font as the source instead of a copy, so no extra
		// font is added to the workbook.
		hNewStyle.setFont(hCellStyle.getFont());
		hNewStyle.setVerticalAlignment(hCellStyle.getVerticalAlignment());
		hNewStyle.setWrapText(hCellStyle.getWrapText());
		hNewStyle.setIndention(hCellStyle.getIndention());
	}
}
