/*
 * Keeps a set of per-widget style overrides under string keys and turns them into a Style for
 * printing. Each key is resolved through a fixed enum-keyed table to an accessor object. The
 * accessor reads one attribute from a Style and writes a checked value into StyleAttributes.
 * Callers record overrides with set and read them back with get, which falls back to the wrapped
 * style when a key is not overridden. getModifiedStyle lays the overrides over a base style, and
 * merge pulls in another instance's overrides, rewriting border keys by which edges of a cell a
 * bit tag marks as inner.
 */
package kd.bos.print.core.model.widget;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.PenStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Rect;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.kdf.util.style.Styles.HorizontalAlignment;
import kd.bos.print.core.ctrl.kdf.util.style.Styles.Position;
import kd.bos.print.core.ctrl.kdf.util.style.Styles.VerticalAlignment;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.exception.R1PrintRuntimeException;

/**
 * Wraps one base style plus a lazily created map of overrides; the accessor table is static and
 * shared by every instance.
 */
public class StyleAccess {
	
	private final static Log log = LogFactory.getLog(StyleAccess.class);
	
	/**
	 * Prefixes of per-edge border keys; a full key appends width, style or color, e.g. BORDER_LEFT
	 * plus "color" gives "border-left-color". set and changeKey build and split keys by these
	 * prefixes, so the resulting strings must match what StyleKey.from resolves or
	 * getModifiedStyle will log them as invalid.
	 */
	private static final String BORDER_LEFT = "border-left-";
	private static final String BORDER_RIGHT = "border-right-";
	private static final String BORDER_TOP = "border-top-";
	private static final String BORDER_BOTTOM = "border-bottom-";
	private static final String BORDER_HORIZONTAL = "border-horizontal-";
	private static final String BORDER_VERTICAL = "border-vertical-";
	
	/**
	 * Shorthand keys handled only by set, which expands each into the four outer edges; the
	 * shorthand itself is never stored in the override map.
	 */
	private static final String BORDER_WIDTH = "border-width";
	private static final String BORDER_STYLE = "border-style";
	private static final String BORDER_COLOR = "border-color";
	
	/**
	 * Edge bit masks: each hex digit stands for one edge, in the order left, right, top, bottom. A
	 * digit of 1 marks an outer edge and 3 an inner one; changeKey tests the inner masks with (tag
	 * & mask) == mask, so only a digit with both low bits set counts as inner.
	 */
	private static final int B_LEFT = 0x1000;
	private static final int B_RIGHT = 0x100;
	private static final int B_TOP = 0x10;
	private static final int B_BOTTOM = 0x1;
	private static final int B_INNERLEFT = 0x3000;
	private static final int B_INNERRIGHT = 0x300;
	private static final int B_INNERTOP = 0x30;
	private static final int B_INNERBOTTOM = 0x3;
	
	/**
	 * Tags for merge built from that digit layout, e.g. T_NorthWest 0x1313 makes left and top
	 * outer and right and bottom inner, while T_Navel 0x3333 makes all four edges inner.
	 */
	public static final int T_NorthWest = 0x1313;
	public static final int T_North = 0x3313;
	public static final int T_NorthEast = 0x3113;
	public static final int T_West = 0x1333;
	public static final int T_Navel = 0x3333;
	public static final int T_East = 0x3133;
	public static final int T_SouthWest = 0x1331;
	public static final int T_South = 0x3331;
	public static final int T_SouthEast = 0x3131;
	
	/**
	 * Tags for cells in a single column or row: T_Top 0x1113 makes only the bottom edge inner,
	 * T_Middle 0x1133 the top and bottom, T_Center 0x3311 the left and right.
	 */
	public static final int T_Top = 0x1113;
	public static final int T_Middle = 0x1133;
	public static final int T_Bottom = 0x1131;
	public static final int T_Left = 0x1311;
	public static final int T_Center = 0x3311;
	public static final int T_Right = 0x3111;
	
	/**
	 * All four digits are 1, so no edge is inner and changeKey passes every border key through
	 * unchanged.
	 */
	public static final int T_Single = 0x1111;

	/**
	 * Filled once by the static block below and only read afterwards; a StyleKey with no entry
	 * here is treated by getStyleAccess exactly like an unknown key.
	 */
	private static Map<StyleKey, StyleAttrAccess> Access = new EnumMap<StyleKey, StyleAttrAccess>(StyleKey.class);
	
	static {
		Access.put(StyleKey.FONT_NAME, new AccessFontName());
		Access.put(StyleKey.FONT_SIZE, new AccessFontSize());
		Access.put(StyleKey.FONT_COLOR, new AccessFontColor());
		Access.put(StyleKey.FONT_BOLD, new AccessFontBold());
		Access.put(StyleKey.FONT_ITALIC, new AccessFontItalic());
		Access.put(StyleKey.FONT_UNDERLINE, new AccessFontUnderline());
		Access.put(StyleKey.FONT_STRIKETHROUGH, new AccessFontStrikeThrough());
		Access.put(StyleKey.BACKGROUND, new AccessBackground());
		Access.put(StyleKey.FORMAT, new AccessFormet());
		Access.put(StyleKey.HORIZONTAL_ALIGN, new AccessHorizontalAlign());
		Access.put(StyleKey.VERTICAL_ALIGN, new AccessVerticalAlign());
		Access.put(StyleKey.TEXT_WRAP, new AccessTextWrap());
		Access.put(StyleKey.TEXT_SHRINK, new AccessTextShrink());
		Access.put(StyleKey.ROTATION, new AccessRotation());
		Access.put(StyleKey.LINE_SPACE, new AccessLineSpace());
		Access.put(StyleKey.LINE_SPACE_TYPE, new AccessLineSpaceType());
		Access.put(StyleKey.WORD_SPACE, new AccessWordSpace());
		Access.put(StyleKey.PADDING, new AccessPadding());
		Access.put(StyleKey.BORDER_LEFT_WIDTH, new AccessLeftLineStyle());
		Access.put(StyleKey.BORDER_LEFT_STYLE, new AccessLeftPenStyle());
		Access.put(StyleKey.BORDER_LEFT_COLOR, new AccessLeftColor());
		Access.put(StyleKey.BORDER_RIGHT_WIDTH, new AccessRightLineStyle());
		Access.put(StyleKey.BORDER_RIGHT_STYLE, new AccessRightPenStyle());
		Access.put(StyleKey.BORDER_RIGHT_COLOR, new AccessRightColor());
		Access.put(StyleKey.BORDER_TOP_WIDTH, new AccessTopLineStyle());
		Access.put(StyleKey.BORDER_TOP_STYLE, new AccessTopPenStyle());
		Access.put(StyleKey.BORDER_TOP_COLOR, new AccessTopColor());
		Access.put(StyleKey.BORDER_BOTTOM_WIDTH, new AccessBottomLineStyle());
		Access.put(StyleKey.BORDER_BOTTOM_STYLE, new AccessBottomPenStyle());
		Access.put(StyleKey.BORDER_BOTTOM_COLOR, new AccessBottomColor());
		Access.put(StyleKey.BORDER_HORIZONTAL_WIDTH, new AccessHorizontalLineStyle());
		Access.put(StyleKey.BORDER_HORIZONTAL_STYLE, new AccessHorizontalPenStyle());
		Access.put(StyleKey.BORDER_HORIZONTAL_COLOR, new AccessHorizontalColor());
		Access.put(StyleKey.BORDER_VERTICAL_WIDTH, new AccessVerticalLineStyle());
		Access.put(StyleKey.BORDER_VERTICAL_STYLE, new AccessVerticalPenStyle());
		Access.put(StyleKey.BORDER_VERTICAL_COLOR, new AccessVerticalColor());
	}
	
	/**
	 * Applies the widget's own overrides to the widget's current style; the StyleAccess's stored
	 * _style plays no part here, only the style passed in.
	 */
	public static Style getStyle(IPrintWidget widget) {
		return widget.getStyleAccess().getModifiedStyle(widget.getStyle());
	}
	
	/**
	 * Override values by key, created on the first write; null means nothing has been recorded,
	 * which get, getModifiedStyle and merge check before reading it.
	 */
	private Map<String, Object> _attrs;
	
	/**
	 * Base style that get consults for keys without an override; never null, because the
	 * constructor substitutes the default style.
	 */
	private Style _style;
	
	/**
	 * A null style is replaced by the default so get always has a real style to fall back on.
	 */
	public StyleAccess(Style style) {
		if (null == style) {
			_style = Styles.getDefaultStyle();
		} else {
			_style = style;
		}
	}
	
	/**
	 * Stores the value unchecked: type checks happen only when getModifiedStyle hands it to an
	 * accessor, and an unknown key is stored too and only logged there. Setting the same key again
	 * overwrites the earlier value.
	 */
	void set(String key, Object value) {
		if (BORDER_WIDTH.equals(key) || BORDER_STYLE.equals(key) || BORDER_COLOR.equals(key)) {
			// strip the "border-" prefix and apply to all four edges
			String subKey = key.substring(7);
			// Example: "border-color" loses its first seven characters to leave "color", so the
			// value lands under border-left-color, border-right-color, border-top-color and
			// border-bottom-color; horizontal and vertical keys are not touched.
			getAttrs().put(BORDER_LEFT + subKey, value);
			getAttrs().put(BORDER_RIGHT + subKey, value);
			getAttrs().put(BORDER_TOP + subKey, value);
			getAttrs().put(BORDER_BOTTOM + subKey, value);
		} else {
			getAttrs().put(key, value);
		}
	}
	
	/**
	 * An override is returned exactly as stored, so a color set as a Color object reads back as
	 * that object, while an unset color reads back as a "#rrggbb" string built by the accessor.
	 * containsKey decides the branch, so an override stored as null returns null.
	 */
	public Object get(String key) {
		if (null == _attrs || !_attrs.containsKey(key)) {
			StyleAttrAccess access = getStyleAccess(key);
			if (null == access) {
				// Unknown keys yield null after logging rather than throwing.
				log.error("Invalid style property key: " + key);
				return null;
			}
			return access.getAttr(_style);
		} else {
			return _attrs.get(key);
		}
	}
	
	private Map getAttrs() {
		if (null == _attrs) {
			_attrs = new HashMap<String, Object>();
		}
		return _attrs;
	}
	
	/**
	 * Returns oriStyle itself when there is nothing to apply, otherwise a style built from its
	 * attributes with every override laid on top. A value of the wrong type makes an accessor
	 * throw R1PrintRuntimeException, which ends the whole call without a style; unknown keys are
	 * only logged and skipped.
	 */
	public Style getModifiedStyle(Style oriStyle) {
		if (null == oriStyle) {
			oriStyle = Styles.getDefaultStyle();
		}
		if (null == _attrs || _attrs.size() == 0) {
			return oriStyle;
		} else {
			StyleAttributes sa = Styles.getSA(oriStyle);
			for (Entry<String, Object> entry : _attrs.entrySet()) {
				String key = entry.getKey();
				StyleAttrAccess access = getStyleAccess(key);
				if (null == access) {
					log.error("Invalid style property key: " + key);
				} else {
					access.setAttr(sa, _attrs.get(key));
				}
			}
			return Styles.getStyle(sa);
		}
	}
	
	/**
	 * Two-step lookup, string to StyleKey and then StyleKey to accessor; either step can give
	 * null, and callers handle both the same way.
	 */
	private StyleAttrAccess getStyleAccess(String key) {
		StyleKey styleKey = StyleKey.from(key);
		if (null == styleKey) {
			return null;
		} else {
			StyleAttrAccess access = Access.get(styleKey);
			return access;
		}
	}
	
	/**
	 * Copies another instance's overrides into this one without replacing any key already present
	 * here, so this instance's own values win. Each source key is first rewritten by changeKey for
	 * the position given by borderTag, and a null result drops it. Values are put by reference,
	 * not copied.
	 */
	public void merge(StyleAccess another, int borderTag) {
		if (null == another._attrs) {
			return;
		}
		Iterator it = another.getAttrs().keySet().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			// With borderTag T_North (0x3313) a source "border-vertical-color" becomes itself plus
			// border-left-color and border-right-color, "border-left-width" is dropped, and
			// "border-top-width" passes through alone.
			String[] newKeys = changeKey(key, borderTag);
			if (newKeys == null) {
				continue;
			}
			for (int i = 0; i < newKeys.length; i++) {
				boolean toMerge = true;
				// A key already present blocks the copy even when its stored value is null,
				// because only containsKey is tested.
				if (getAttrs().containsKey(newKeys[i])) {
					toMerge = false;
				}
				if (toMerge) {
					getAttrs().put(newKeys[i], another.getAttrs().get(key));
				}
			}
		}
	}
	
	// For each edge that is inner in borderTag, the edge's own key is dropped (null)
	// and the vertical/horizontal inner border key is copied onto that edge.
	private String[] changeKey(String key, int borderTag) {
		// Non-border keys pass through untouched whatever the tag.
		if (!key.startsWith("border-")) {
			return new String[]{key};
		}
		List<String> result = new ArrayList<String>();
		// Unless the key is dropped below, it stays first in the result, so a horizontal or
		// vertical setting is also kept under its own name after being copied to edges.
		result.add(key);
		if ((borderTag & B_INNERLEFT) == B_INNERLEFT) {
			if (key.startsWith(BORDER_LEFT)) {
				// Returning null discards the key entirely, for every edge, and skips the
				// remaining checks.
				return null;
			} else if (key.startsWith(BORDER_VERTICAL)) {
				// The substring keeps the suffix after "border-vertical-", e.g.
				// "border-vertical-width" gives "border-left-width".
				result.add(BORDER_LEFT + key.substring(BORDER_VERTICAL.length()));
			}
		}
		if ((borderTag & B_INNERRIGHT) == B_INNERRIGHT) {
			if (key.startsWith(BORDER_RIGHT)) {
				return null;
			} else if (key.startsWith(BORDER_VERTICAL)) {
				result.add(BORDER_RIGHT + key.substring(BORDER_VERTICAL.length()));
			}
		}
		if ((borderTag & B_INNERTOP) == B_INNERTOP) {
			if (key.startsWith(BORDER_TOP)) {
				return null;
			} else if (key.startsWith(BORDER_HORIZONTAL)) {
				result.add(BORDER_TOP + key.substring(BORDER_HORIZONTAL.length()));
			}
		}
		if ((borderTag & B_INNERBOTTOM) == B_INNERBOTTOM) {
			if (key.startsWith(BORDER_BOTTOM)) {
				return null;
			} else if (key.startsWith(BORDER_HORIZONTAL)) {
				result.add(BORDER_BOTTOM + key.substring(BORDER_HORIZONTAL.length()));
			}
		}
		// The result holds one to three keys: the key itself plus at most two edge copies, since a
		// vertical key can only reach left and right and a horizontal key only top and bottom.
		return result.toArray(new String[0]);
	}

	/**
	 * Parses "#RRGGBB": after the "#", the first, second and third character pairs are read as
	 * hex, e.g. "#1A2B3C" gives red 26, green 43, blue 60. Characters after the sixth are ignored.
	 */
	private static Color string2Color(String cs) {
		// The length test needs at least seven characters, so null, a missing "#" or a short
		// string goes to the else branch and throws.
		if (null != cs && cs.startsWith("#") && cs.length() > 6) {
			cs = cs.substring(1);
			try {
				int r = Integer.decode("0x" + cs.substring(0,2));
				int g = Integer.decode("0x" + cs.substring(2,4));
				int b = Integer.decode("0x" + cs.substring(4,6));
				return new Color(r, g, b);
			} catch (Exception e) {
				// Any parse failure, such as a non-hex pair, is rethrown as
				// R1PrintRuntimeException with the cause attached.
				throw new R1PrintRuntimeException("Invalid color descriptoin: " + cs, e);
			}
		} else {
			throw new R1PrintRuntimeException("Invalid color descriptoin: " + cs);
		}
	}
	
	/**
	 * Inverse of string2Color: each channel becomes two lowercase hex digits, e.g. Color(10, 255,
	 * 0) gives "#0aff00"; the alpha channel is left out.
	 */
	public static String color2string(Color color) {
		String r = Integer.toHexString(color.getRed());
		String g = Integer.toHexString(color.getGreen());
		String b = Integer.toHexString(color.getBlue());
		// Padding is needed because toHexString drops leading zeros, while string2Color reads
		// fixed two-character pairs.
		if (r.length() == 1) {
			r = "0" + r;
		}
		if (g.length() == 1) {
			g = "0" + g;
		}
		if (b.length() == 1) {
			b = "0" + b;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("#").append(r).append(g).append(b);
		return sb.toString();
	}
	
	/**
	 * One instance per StyleKey: getAttr reads the attribute from a Style for get, and setAttr
	 * validates a value and writes it into StyleAttributes for getModifiedStyle.
	 */
	private abstract static class StyleAttrAccess {
		abstract Object getAttr(Style style);
		abstract void setAttr(StyleAttributes sa, Object value);
	}
	
	private static class AccessFontName extends StyleAttrAccess {
		Object getAttr(Style style) {
			return style.getFontName();
		}
		void setAttr(StyleAttributes sa, Object value) {
			if (value instanceof String) {
				sa.setFontName((String)value);
			} else {
				throw new R1PrintRuntimeException("Font name must be String.");
			}
		}
	}
	
	private static class AccessFontSize extends StyleAttrAccess {
		Object getAttr(Style style) {
			return style.getFontSizeF();
		}
		void setAttr(StyleAttributes sa, Object value) {
			// Only Float and Integer are accepted; an Integer such as 12 becomes 12.0f, while a
			// Double or Long throws.
			if (value instanceof Float) {
				sa.setFontSize((Float)value);
			} else if (value instanceof Integer){
				sa.setFontSize(((Integer)value).floatValue());
			} else {
				throw new R1PrintRuntimeException("Font size must be int or float.");
			}
		}
	}
	
	/**
	 * getAttr reports the color as a "#rrggbb" string, not a Color.
	 */
	private static class AccessFontColor extends StyleAttrAccess {
		Object getAttr(Style style) {
			return color2string(style.getFontColor());
		}
		void setAttr(StyleAttributes sa, Object value) {
			Color color = null;
			if (value instanceof String) {
				color = string2Color((String)value);
			} else if (value instanceof Color) {
				color = (Color)value;
			}
			// A value that is neither String nor Color, including null, leaves the font color as
			// it was without an exception, unlike the border color setter, which throws.
			if (null != color) {
				sa.setFontColor(color);
			}
		}
	}
	
	private static class AccessFontBold extends StyleAttrAccess {
		Object getAttr(Style style) {
			return style.isBold();
		}
		void setAttr(StyleAttributes sa, Object value) {
			if (value instanceof Boolean) {
				sa.setBold((Boolean)value);
			} else {
				throw new R1PrintRuntimeException("Bold must be boolean.");
			}
		}
	}
	
	private static class AccessFontItalic extends StyleAttrAccess {
		Object getAttr(Style style) {
			return style.isItalic();
		}
		void setAttr(StyleAttributes sa, Object value) {
			if (value instanceof Boolean) {
				sa.setItalic((Boolean)value);
			} else {
				throw new R1PrintRuntimeException("Italic must be boolean.");
			}
		}
	}
	
	private static class AccessFontUnderline extends StyleAttrAccess {
		Object getAttr(Style style) {
			return style.isUnderline();
		}
		void setAttr(StyleAttributes sa, Object value) {
			if (value instanceof Boolean) {
				sa.setUnderline((Boolean)value);
			} else {
				throw new R1PrintRuntimeException("Underline must be boolean.");
			}
		}
	}
	
	private static class AccessFontStrikeThrough extends StyleAttrAccess {
		Object getAttr(Style style) {
			return style.isStrikeThrough();
		}
		void setAttr(StyleAttributes sa, Object value) {
			if (value instanceof Boolean) {
				sa.setStrikeThrough((Boolean)value);
			} else {
				throw new R1PrintRuntimeException("StrikeThrough must be boolean.");
			}
		}
	}
	
	private static class AccessBackground extends StyleAttrAccess {
		Object getAttr(Style style) {
			return color2string(style.getBackground());
		}
		void setAttr(StyleAttributes sa, Object value) {
			Color color = null;
			if (value instanceof String) {
				color = string2Color((String)value);
			} else if (value instanceof Color) {
				color = (Color)value;
			}
			// As with font color, a value of any other type is ignored rather than rejected.
			if (null != color) {
				sa.setBackground(color);
			}
		}
	}
	
	private static class AccessFormet extends StyleAttrAccess {
		Object getAttr(Style style) {
			return style.getNumberFormat();
		}
		void setAttr(StyleAttributes sa, Object value) {
			if (value instanceof String) {
				sa.setNumberFormat((String)value);
			} else {
				throw new R1PrintRuntimeException("FormatString must be String.");
			}
		}
	}
	
	private static class AccessHorizontalAlign extends StyleAttrAccess {
		Object getAttr(Style style) {
			return style.getHorizontalAlign();
		}
		void setAttr(StyleAttributes sa, Object value) {
			if (value instanceof String) {
				// HorizontalAlignment.getAlignment turns the text into an alignment; this setter
				// rejects only non-String values.
				sa.setHorizontalAlign(HorizontalAlignment.getAlignment((String)value));
			} else {
				throw new R1PrintRuntimeException("The alignment value must be String. left/center/right");
			}
		}
	}
	
	private static class AccessVerticalAlign extends StyleAttrAccess {
		Object getAttr(Style style) {
			return style.getVerticalAlign();
		}
		void setAttr(StyleAttributes sa, Object value) {
			if (value instanceof String) {
				// VerticalAlignment.getAlignment turns the text into an alignment; only non-String
				// values are rejected here.
				sa.setVerticalAlign(VerticalAlignment.getAlignment((String)value));
			} else {
				throw new R1PrintRuntimeException("The alignment value must be String. top/middle/bottom");
			}
		}
	}
	
	private static class AccessTextWrap extends StyleAttrAccess {
		Object getAttr(Style style) {
			return style.isWrapText();
		}
		void setAttr(StyleAttributes sa, Object value) {
			if (value instanceof Boolean) {
				sa.setWrapText((Boolean)value);
			} else {
				throw new R1PrintRuntimeException("WrapText must be boolean.");
			}
		}
	}
	
	private static class AccessTextShrink extends StyleAttrAccess {
		Object getAttr(Style style) {
			return style.isShrinkText();
		}
		void setAttr(StyleAttributes sa, Object value) {
			if (value instanceof Boolean) {
				sa.setShrinkText((Boolean)value);
			} else {
				throw new R1PrintRuntimeException("ShrinkText must be boolean.");
			}
		}
	}
	
	private static class AccessRotation extends StyleAttrAccess {
		Object getAttr(Style style) {
			return style.getRotation();
		}
		void setAttr(StyleAttributes sa, Object value) {
			if (value instanceof Integer) {
				sa.setRotation((Integer)value);
			} else {
				throw new R1PrintRuntimeException("Rotation must be int.");
			}
		}
	}
	
	private static class AccessLineSpace extends StyleAttrAccess {
		Object getAttr(Style style) {
			return style.getLinespacing();
		}
		void setAttr(StyleAttributes sa, Object value) {
			// Unlike font size, any Number is accepted and narrowed to float, e.g. a Double 1.5
			// becomes 1.5f.
			if (value instanceof Number) {
				sa.setLinespacing(((Number)value).floatValue());
			} else {
				throw new R1PrintRuntimeException("LineSpace must be Number.");
			}
		}
	}
	
	private static class AccessLineSpaceType extends StyleAttrAccess {
		Object getAttr(Style style) {
			return style.getLineSpacingType();
		}
		void setAttr(StyleAttributes sa, Object value) {
			if (value instanceof Integer) {
				sa.setLinespacingType((Integer)value);
			} else {
				throw new R1PrintRuntimeException("LineSpaceType must be int.");
			}
		}
	}
	
	private static class AccessWordSpace extends StyleAttrAccess {
		Object getAttr(Style style) {
			// The cast to int drops any fractional part, so the read value is an Integer, the same
			// type the setter accepts.
			return (int)style.getWordspacing();
		}
		void setAttr(StyleAttributes sa, Object value) {
			if (value instanceof Integer) {
				sa.setWordspacing((Integer)value);
			} else {
				throw new R1PrintRuntimeException("WordSpace must be int.");
			}
		}
	}
	
	private static class AccessPadding extends StyleAttrAccess {
		Object getAttr(Style style) {
			return style.getPadding();
		}
		void setAttr(StyleAttributes sa, Object value) {
			// A single Integer applies the same padding to all four sides.
			if (value instanceof Integer) {
				sa.setPadding(new Rect((Integer)value, (Integer)value, (Integer)value, (Integer)value));
			} else if (value instanceof Rect) {
				// A fresh Rect is built from the given one's edges, so the style does not hold the
				// caller's Rect object.
				sa.setPadding(new Rect(
						((Rect)value).getLeft(), 
						((Rect)value).getTop(), 
						((Rect)value).getRight(), 
						((Rect)value).getBottom()));
			} else {
				throw new R1PrintRuntimeException("Padding must be int or Rect");
			}
		}
	}
	
	/**
	 * Shared helpers for all six border positions; each per-edge accessor class below only fixes
	 * the Position.
	 */
	private static Integer getBorderLineStyle(Style style, Position border) {
		// Reports the edge's line width as an Integer, the same form setBorderLineStyle takes.
		return style.getBorderLineStyle(border).getWidth();
	}
	
	private static void setBorderLineStyle(StyleAttributes sa, Object value, Position border) {
		if (value instanceof Integer) {
			// LineStyle.getLineStyle turns the integer width into a line style.
			sa.setBorderLineStyle(border, LineStyle.getLineStyle((Integer)value));
		} else {
			throw new R1PrintRuntimeException("LineStyle must be int.");
		}
	}
	
	private static String getBorderPenStyle(Style style, Position border) {
		return style.getBorderPenStyle(border).getName();
	}
	
	private static void setBorderPenStyle(StyleAttributes sa, Object value, Position border) {
		if (value instanceof String) {
			// A name that getPenStyle does not recognise yields null and is rejected here instead
			// of being written.
			PenStyle penStyle = PenStyle.getPenStyle((String)value);
			if (null != penStyle) {
				sa.setBorderPenStyle(border, penStyle);
			} else {
				throw new R1PrintRuntimeException("PenStyle must be \"Solid/Dash/Dot/DashDot/DashDotDot.\"");
			}
		}else {
			throw new R1PrintRuntimeException("PenStyle must be String.");
		}
	}
	
	private static String getBorderColor(Style style, Position border) {
		return color2string(style.getBorderColor(border));
	}
	
	/**
	 * Unlike the font and background color setters, any type other than String or Color throws
	 * here, including null.
	 */
	private static void setBorderColor(StyleAttributes sa, Object value, Position border) {
		Color color = null;
		if (value instanceof String) {
			color = string2Color((String)value);
		} else if (value instanceof Color) {
			color = (Color)value;
		} else {
			throw new R1PrintRuntimeException("Invalid color. You can use string like \"#AABBCC.\"");
		}
		if (null != color) {
			sa.setBorderColor(border, color);
		}
	}
	
	/**
	 * Left-edge accessors; the right, top and bottom groups below follow the same pattern with
	 * their own Position.
	 */
	private static class AccessLeftLineStyle extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderLineStyle(style, Position.LEFT);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderLineStyle(sa, value, Position.LEFT);
		}
	}
	
	private static class AccessLeftPenStyle extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderPenStyle(style, Position.LEFT);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderPenStyle(sa, value, Position.LEFT);
		}
	}
	
	private static class AccessLeftColor extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderColor(style, Position.LEFT);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderColor(sa, value, Position.LEFT);
		}
	}
	
	private static class AccessRightLineStyle extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderLineStyle(style, Position.RIGHT);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderLineStyle(sa, value, Position.RIGHT);
		}
	}
	
	private static class AccessRightPenStyle extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderPenStyle(style, Position.RIGHT);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderPenStyle(sa, value, Position.RIGHT);
		}
	}
	
	private static class AccessRightColor extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderColor(style, Position.RIGHT);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderColor(sa, value, Position.RIGHT);
		}
	}
	
	private static class AccessTopLineStyle extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderLineStyle(style, Position.TOP);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderLineStyle(sa, value, Position.TOP);
		}
	}

	private static class AccessTopPenStyle extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderPenStyle(style, Position.TOP);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderPenStyle(sa, value, Position.TOP);
		}
	}
	
	private static class AccessTopColor extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderColor(style, Position.TOP);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderColor(sa, value, Position.TOP);
		}
	}
	
	private static class AccessBottomLineStyle extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderLineStyle(style, Position.BOTTOM);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderLineStyle(sa, value, Position.BOTTOM);
		}
	}
	
	private static class AccessBottomPenStyle extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderPenStyle(style, Position.BOTTOM);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderPenStyle(sa, value, Position.BOTTOM);
		}
	}
	
	private static class AccessBottomColor extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderColor(style, Position.BOTTOM);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderColor(sa, value, Position.BOTTOM);
		}
	}

	/**
	 * Horizontal inner-border settings are read from and written to the style's DIAGONALLEFT
	 * position.
	 */
	private static class AccessHorizontalLineStyle extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderLineStyle(style, Position.DIAGONALLEFT);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderLineStyle(sa, value, Position.DIAGONALLEFT);
		}
	}
	
	private static class AccessHorizontalPenStyle extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderPenStyle(style, Position.DIAGONALLEFT);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderPenStyle(sa, value, Position.DIAGONALLEFT);
		}
	}
	
	private static class AccessHorizontalColor extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderColor(style, Position.DIAGONALLEFT);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderColor(sa, value, Position.DIAGONALLEFT);
		}
	}
	
	/**
	 * Vertical inner-border settings are read from and written to the style's DIAGONALRIGHT
	 * position.
	 */
	private static class AccessVerticalLineStyle extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderLineStyle(style, Position.DIAGONALRIGHT);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderLineStyle(sa, value, Position.DIAGONALRIGHT);
		}
	}
	
	private static class AccessVerticalPenStyle extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderPenStyle(style, Position.DIAGONALRIGHT);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderPenStyle(sa, value, Position.DIAGONALRIGHT);
		}
	}
	
	private static class AccessVerticalColor extends StyleAttrAccess {
		Object getAttr(Style style) {
			return getBorderColor(style, Position.DIAGONALRIGHT);
		}
		void setAttr(StyleAttributes sa, Object value) {
			setBorderColor(sa, value, Position.DIAGONALRIGHT);
		}
	}
}
