/*
 * Converts lengths between screen pixels, twips, points and the internal LOMETRIC unit, using the
 * screen DPI read once from KDToolkit. It also renders a Style as a CSS declaration string for an
 * HTML style attribute. styleToHtmlStyle joins alignment, border, font and background fragments,
 * each built by a helper that reads attributes from the style.
 */
package kd.bos.print.core.ctrl.kdf.util.style;

import java.awt.Color;

import kd.bos.print.core.ctrl.common.KDToolkit;

/**
 * 样式工具方法类，长度单位换算等。
 */
public class StyleUtil {
	
	/**
	 * Used in both directions: multiplied in pixel-to-LOMETRIC conversions and divided in the
	 * reverse ones.
	 */
	static float LOMETRIC_PER_INCH = 254.3F;

	/**
	 * -1 means the DPI has not been read yet, and getPixelsPerInch replaces it on first use.
	 */
	private static float _pixelsPerInch = -1;

	/**
	 * 一英寸包含的像素个数，首次调用时从当前屏幕分辨率取得
	 * 
	 * @return float 每英寸像素个数 只读
	 */
	static float getPixelsPerInch() {
		if (_pixelsPerInch == -1.0f) {
			_pixelsPerInch = KDToolkit.getCurrentDpi();
		}
		return _pixelsPerInch;
	}


	/**
	 * 像素转为打印单位TWIP的换算，1twip=1/1440英寸，1英寸=1440TWIP
	 * 
	 * @param x
	 *            像素
	 * @return 打印单位TWIP
	 */
	public static long pixelToTwips(long x) {
		// Truncates toward zero; at 96 dpi, 96 px gives 96*1440/96 = 1440 twips.
		return (long) (x * 1440.0 / (double) getPixelsPerInch());
	}

	/**
	 * 由打印单位TWIP，转化为像素的方法
	 * 
	 * @param x
	 * @return 像素
	 */
	public static long twipsToPixel(long x) {
		// Truncates; at 96 dpi, 100 twips gives 6.67, which becomes 6 px.
		return (long) (x * (double) getPixelsPerInch() / 1440);
	}

	/**
	 * 将像素坐标转化为内部计算使用的 LOMETRIC 单位坐标
	 * 
	 * @param x
	 *            屏幕单位像素
	 * @return LOMETRIC 单位，和内部表达单位是一致的单位。
	 */

	public static long pixelToLom(long x) {
		// Rounds to the nearest unit; at 96 dpi, 96 px gives 254.3, which becomes 254.
		return (long)Math.round((double) x * LOMETRIC_PER_INCH / (double) getPixelsPerInch());
	}

	public static int pixelToLom(int x) {
		// The int overload computes in float, and Math.round(float) returns an int.
		return Math.round(x * LOMETRIC_PER_INCH / getPixelsPerInch());
	}

	// -------------- LOMETRIC 单位转化为屏幕单位

	/**
	 * LOMETRIC 单位转为像素单位，参考 pixelToLom 函数的注释
	 * 
	 * @param x
	 *            LOMETRIC 单位
	 * @return 像素单位
	 */
	public static long lomToPixel(long x) {
		
		// Rounds to the nearest pixel, unlike ptToPixel and twipsToPixel, which truncate.
		return Math.round((double) x * getPixelsPerInch() / (double) LOMETRIC_PER_INCH);
	}

	public static long lomToPixel(double x) {
		
		return Math.round(x * getPixelsPerInch() / (double) LOMETRIC_PER_INCH);
	}

	/**
	 * 将系统的坐标进行换算，由像素坐标转为 点为单位的坐标，所谓点单位的坐标，表达系统打印单位长度，就象磅一样
	 * 
	 * @param x
	 *            像素
	 * @return 点单位
	 */
	public static double pixelToPt(long x) {
		// Uses 72 points per inch; at 96 dpi, 96 px gives 72.0.
		return x * 72.0 / (double) getPixelsPerInch();
	}

	public static long ptToPixel(double x) {
		// Truncates toward zero.
		return (long) (x * (double) getPixelsPerInch() / 72.0);
	}

	public static double lomToPt(double dfLom) {
		// Converts LOMETRIC to inches, then inches to points.
		return dfLom / (double) LOMETRIC_PER_INCH * 72.0;
	}
	
	public static double lomToUnits(double dfLom){
		return dfLom * 72.0 / 10.0;
	}
	
	public static double ptToLom(double dfPt){
		// The inverse of lomToPt.
		return dfPt / 72 * LOMETRIC_PER_INCH;
	}
	
	
	/**
	 * 将style转化成html标签的style属性字符串。
	 * @param style
	 * @return html的style字符串
	 */
	public static String styleToHtmlStyle(Style style){
		StringBuilder sb = new StringBuilder();
		// A null or empty style gives an empty string.
		if(style == null || style.isEmpty())
			return "";

		String m_cs = get_Html_Align(style);
		if(m_cs.length() > 0)
			sb.append(m_cs);
		
		// Borders are emitted in the order left, top, right, bottom, and only for sides that have
		// their own attributes.
		if(style.hasBordersAttributes()){
			if(style.hasBorderAttributes(Styles.Position.LEFT)){
				m_cs = get_Html_Line(Styles.Position.LEFT, style);
				sb.append(m_cs);
			}			
			if(style.hasBorderAttributes(Styles.Position.TOP)){
				m_cs = get_Html_Line(Styles.Position.TOP, style);
				sb.append(m_cs);
			}			
			if(style.hasBorderAttributes(Styles.Position.RIGHT)){
				m_cs = get_Html_Line(Styles.Position.RIGHT, style);
				sb.append(m_cs);
			}			
			if(style.hasBorderAttributes(Styles.Position.BOTTOM)){
				m_cs = get_Html_Line(Styles.Position.BOTTOM, style);
				sb.append(m_cs);
			}			
		}
		if(style.hasFontAttributes()){			
			m_cs = get_Html_Font(style);	
			sb.append(m_cs);			
		}
		// The background is added whenever it is non-null, without a check for whether it was set
		// on this style.
		Color clr = style.getBackground();
		if(clr != null){
			m_cs="background:"+StyleParser.colorToHex(clr)+";";	
			sb.append(m_cs);
		}
		
		return sb.toString();
	}
	
	/**
	 * 将样式中对齐设置转换为HTML的样式属性，即样式中对齐的样式
	 * @param ssa
	 * @return 对齐样式的 html 字符串
	 */
	static String get_Html_Align(ShareStyleAttributes ssa){
		String csProp = "";
		StringBuilder sbtemp = new StringBuilder();
		// Raw get returns only attributes set on this style, and the enum's toString is written as
		// the CSS value.
		Object obvalue = ssa.get(ShareStyleAttributes.HORIZONTAL_ALIGN);
		if(obvalue != null){
			csProp = ((Styles.HorizontalAlignment) obvalue).toString();
			sbtemp.append(" text-align:");
			sbtemp.append(csProp);
			sbtemp.append(";");
		}
		
		obvalue = ssa.get(ShareStyleAttributes.VERTICAL_ALIGN);
		if(obvalue != null){
			csProp = ((Styles.VerticalAlignment) obvalue).toString();
			sbtemp.append(" vertical-align:");
			sbtemp.append(csProp);
			sbtemp.append(";");
		}
		obvalue = ssa.get(ShareStyleAttributes.WRAP_TEXT);
		// A true wrap flag gives break-word; an absent or false flag gives keep-all, so every
		// result carries a word-break rule.
		if(obvalue != null && (boolean)obvalue){
			sbtemp.append("word-break:normal;word-wrap:break-word;");
		}
		else{
			sbtemp.append(" word-break:keep-all;word-wrap:normal;");
		}
		
		return sbtemp.toString();
	}
	
	/**
	 * 从样式得到边线位置pos的HTML格式标签
	 * @param pos 指定要得到的样式边线{@link Styles.Position }
	 * @param stl 表格单元的样式，{@link Style}
	 * @return html字符串
	 */
	static String get_Html_Line(Styles.Position pos, Style stl){
		StringBuilder sbtemp = new StringBuilder();
		LineStyle ls = stl.getBorderLineStyle(pos);
		// Nothing is emitted for a null line style, and the result is then empty.
		if(!LineStyle.isNull(ls)){
			if(pos == Styles.Position.LEFT)
				sbtemp.append("border-left:");
			else if(pos == Styles.Position.TOP)
				sbtemp.append("border-top:");
			else if(pos == Styles.Position.RIGHT)
				sbtemp.append("border-right:");
			else if(pos == Styles.Position.BOTTOM)
				sbtemp.append("border-bottom:");
			
			// The width is appended as is, with no unit suffix.
			sbtemp.append(stl.getBorderLineStyle(pos).getWidth());
			sbtemp.append(" ");		
			sbtemp.append(get_Html_Style(stl.getBorderPenStyle(pos)));	
			sbtemp.append(" ");
			
			sbtemp.append(StyleParser.colorToHex(stl.getBorderColor(pos)));
			sbtemp.append(";");
		}
		return sbtemp.toString();	
	}
	
	/**
	 * 将style格式转化成css格式标准
	 * @param ps PenStyle对象样式
	 * @return PenStyle对应的css的样式字符串
	 */
	static String get_Html_Style(PenStyle ps){		
		// Pen styles outside the three listed map to "none".
		String ret = null;
		if(ps == PenStyle.PS_SOLID){
		   ret = "solid";
		}
		else if(ps == PenStyle.PS_DOT){
		   ret = "dashed";
		}
		else if(ps == PenStyle.PS_CONTINUOUS){
		   ret = "dotted";
		}
		else{
		   ret = "none";
		}
		return ret;
	}

	/**
	 * 得到字体样式字符串，即字体相关的样式属性
	 * @param ssa {@link ShareStyleAttributes } 样式
	 * @return 字体样式属性
	 */
	static String get_Html_Font(ShareStyleAttributes ssa){		
		StringBuilder sbtemp = new StringBuilder();
		Object obvalue = ssa.get(ShareStyleAttributes.FONT_NAME);
		if(obvalue != null){
			String strName = (String)obvalue;
			sbtemp.append(" font-family:");
			sbtemp.append(strName);
			sbtemp.append(";");
		}
		
		obvalue = ssa.get(ShareStyleAttributes.FONT_SIZE);
		if(obvalue != null){
			// The size may be stored as a Float or an Integer and is truncated to whole points, so
			// 10.5 gives "10pt".
			int intvalue = 0;
			if(obvalue instanceof Float){
				intvalue = (int)(float)(Float)obvalue;
			}
			else{
				intvalue = (int)obvalue;
			}
			sbtemp.append(" font-size:");			
			sbtemp.append(intvalue);
			sbtemp.append("pt;");
		}
		
		obvalue = ssa.get(ShareStyleAttributes.FONT_WEIGHT);
		if(obvalue != null){
			float fvalue = 0;
			// The weight is expected to be a Float and is written in float form, so 700 appears as
			// "700.0".
			fvalue = (float)obvalue;
			
			sbtemp.append(" font-weight:");			
			sbtemp.append(fvalue);
			sbtemp.append(";");
		}
		
		obvalue = ssa.get(ShareStyleAttributes.FONT_ITALIC);
		if(obvalue != null){
			boolean bvalue = false;
			bvalue = (boolean)obvalue;
			// The italic rule is written only when the flag is true; false leaves it out.
			if(bvalue){
				sbtemp.append(" font-style:italic;");
			}
		}
		
		obvalue = ssa.get(ShareStyleAttributes.FONT_COLOR);
		if(obvalue != null){
			sbtemp.append(" color:");
			Color clr = (Color) obvalue;
			sbtemp.append(StyleParser.colorToHex(clr));
			sbtemp.append(";");
		}
		
		return sbtemp.toString();

	}
}
