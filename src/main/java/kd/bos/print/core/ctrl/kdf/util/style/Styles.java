/*
 * Interns style data in static WeakHashSet caches so that equal values share one instance, and
 * builds the default attribute set and default style when the class loads. A caller passes an
 * array of ShareStyleAttributes. `getStyle` or `mergeSSA` copies the first element and appends the
 * others until `isFull` reports true; `getStyle` then appends `_defaultSSA` before looking up or
 * creating a cached Style. `getUID` numbers each newly cached SSA and Style under the class lock.
 * Font and stroke shells are interned the same way. The nested classes supply fixed alignment,
 * direction and border-position constants that can be parsed from names or numbers.
 */
package kd.bos.print.core.ctrl.kdf.util.style;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.ctrl.common.variant.WeakHashSet;

public class Styles {

	/**
	 * Fully transparent white; because its alpha is 0, `isNullColor` reports it as null, and the
	 * static initializer uses it as the default background.
	 */
	private static final Color NULL_COLOR = new Color(255, 255, 255, 0);

	/**
	 * Cache of interned ShareStyleAttributes, looked up by equality in `getSSA` and renumbered by
	 * `getUID` on overflow.
	 */
	private static final WeakHashSet _SSAs = new WeakHashSet();

	private static final WeakHashSet _styles = new WeakHashSet();

	/**
	 * Next UID to hand out; it is read and advanced only inside the synchronized `getUID`.
	 */
	private static int _uid = 0;

	private static final WeakHashSet _fonts = new WeakHashSet();

	private static final WeakHashSet _strokes = new WeakHashSet();

	private static ShareStyleAttributes _emptySSA;

	private static ShareStyleAttributes _defaultSSA;

	private static Style _defaultStyle;

	private static final Log LOG = LogFactory.getLog(Styles.class);

	public static boolean isNullColor(Color clr) {
		// A null reference and any colour with alpha 0 are treated the same, so a half-transparent
		// colour (alpha 128) still counts as a real colour.
		return clr == null || clr.getAlpha() == 0;
	}

	public static Color getNullColor() {
		return NULL_COLOR;
	}

	public static StyleAttributes getSA(ShareStyleAttributes ssa) {
		return new StyleAttributes(ssa);
	}

	public static StyleAttributes getSA(StyleAttributes sa) {
		return new StyleAttributes(sa);
	}

	public static StyleAttributes getEmptySA() {
		return new StyleAttributes();
	}

	public static StyleAttributes getDefaultSA() {
		return getSA(_defaultSSA);
	}

	public static ShareStyleAttributes getEmptySSA() {
		return _emptySSA;
	}

	public static ShareStyleAttributes getDefaultSSA() {
		return _defaultSSA;
	}

	public static Style getDefaultStyle() {
		return _defaultStyle;
	}

	/**
	 * Starts from an empty set and lets `StyleAttributes.mix` combine the whole array; unlike
	 * `mergeSSA`, the result is a fresh mutable copy and is not interned.
	 */
	public static StyleAttributes mixSA(ShareStyleAttributes[] aSSA) {
		StyleAttributes sa = getEmptySA();

		sa.mix(aSSA, false);

		return sa;
	}

	public static ShareStyleAttributes mergeSSA(ShareStyleAttributes[] aSSA) {
		// A null or empty array yields the shared empty SSA rather than a new instance.
		if ((aSSA == null) || (aSSA.length == 0)) {
			return _emptySSA;
		}

		StyleAttributes sa = getSA(aSSA[0]);

		// Stops early once every attribute is set, so later elements cannot add anything; for
		// example, with three elements and a full first element, the loop body never runs.
		for (int i = 1; (i < aSSA.length) && (!sa.isFull()); i++) {
			sa.append(aSSA[i], false);
		}

		return getSSA(sa);
	}

	/**
	 * Returns the cached instance equal to `sa` if there is one; otherwise it wraps `sa` in a new
	 * ShareStyleAttributes, gives it a fresh UID and caches it.
	 */
	public static synchronized ShareStyleAttributes getSSA(StyleAttributes sa) {
		if (sa == null) {
			throw new IllegalArgumentException();
		}

		Object obj = _SSAs.get(sa);

		ShareStyleAttributes ssa;

		if (obj == null) {
			ssa = new ShareStyleAttributes(sa);
			ssa.setUID(getUID());
			_SSAs.add(ssa);
		} else {
			ssa = (ShareStyleAttributes) obj;
		}

		return ssa;
	}

	public static synchronized Style getStyle(ShareStyleAttributes ssa) {
		// A partial set is copied and completed from `_defaultSSA` before the lookup, so two
		// inputs that differ only in unset attributes map to the same Style. Because `ssa = sa`
		// compiles, StyleAttributes is a subtype of ShareStyleAttributes.
		if (!ssa.isFull()) {
			StyleAttributes sa = getSA(ssa);
			sa.append(_defaultSSA, false);
			ssa = sa;
		}

		Object obj = _styles.get(ssa);

		Style stl;

		if (obj == null) {
			stl = new Style(ssa);
			stl.setUID(getUID());
			_styles.add(stl);
		} else {
			stl = (Style) obj;
		}
		return stl;
	}

	public static Style getStyle(ShareStyleAttributes[] aSSA) {
		ShareStyleAttributes ssa;

		// A null or empty array falls back to the default attributes, which end up resolving to
		// the cached default style.
		if ((aSSA == null) || (aSSA.length == 0)) {
			ssa = _defaultSSA;
		} else {
			StyleAttributes sa = getSA(aSSA[0]);

			if (!sa.isFull()) {
				for (int i = 1; i < aSSA.length; i++) {
					ShareStyleAttributes ssa1 = aSSA[i];

					// Null entries are skipped here, and the scan stops at the first moment the
					// copy becomes full.
					if (ssa1 != null) {
						sa.append(ssa1, false);

						if (sa.isFull()) {
							break;
						}
					}
				}
			}

			if (!sa.isFull()) {
				sa.append(_defaultSSA, false);
			}

			ssa = sa;
		}

		return getStyle(ssa);
	}

	@Deprecated
	public static synchronized Style.KDFontShell getFontShell(String name, int style, int size) {
		return getFontShell(name, style, (float) size);
	}

	/**
	 * Builds a candidate shell and keeps it only if no equal shell is cached; otherwise the cached
	 * one is returned and the candidate is discarded.
	 */
	public static synchronized Style.KDFontShell getFontShell(String name, int style, float size) {
		Style.KDFontShell fs = new Style.KDFontShell(name, style, size);

		Object obj = _fonts.get(fs);

		if (obj == null) {
			_fonts.add(fs);
		} else {
			fs = (Style.KDFontShell) obj;
		}

		return fs;
	}

	/**
	 * Interns a pen/line pair in the same way as `getFontShell`, so equal pairs share one
	 * StrokeShell.
	 */
	public static synchronized Style.StrokeShell getStrokeShell(PenStyle ps, LineStyle ls) {
		Style.StrokeShell ss = new Style.StrokeShell(ps, ls);
		Object obj = _strokes.get(ss);

		if (obj == null) {
			_strokes.add(ss);
		} else {
			ss = (Style.StrokeShell) obj;
		}

		return ss;
	}

	public static int getSSACount() {
		return _SSAs.size();
	}

	static WeakHashSet getSSAEntrySet() {
		return _SSAs;
	}

	/**
	 * Each call builds a new map whose values are the live cache sets themselves. Readers must use
	 * the keys exactly as written, including "strocks".
	 */
	public static HashMap getStaticContent() {
		HashMap map = new HashMap();

		map.put("ssas", _SSAs);
		map.put("styles", _styles);
		map.put("fonts", _fonts);
		map.put("strocks", _strokes);

		return map;
	}

	/**
	 * Shares the class lock with `getSSA` and `getStyle`, so numbering and caching do not
	 * interleave.
	 */
	public static synchronized int getUID() {
		// On overflow, restart numbering and reassign UIDs to all cached entries
		if (_uid == 2147483647) {
			_uid = 0;

			Iterator i = _SSAs.entrySet().iterator();

			Map.Entry e;

			while (i.hasNext()) {
				e = (Map.Entry) i.next();

				((ShareStyleAttributes) e.getKey()).setUID(_uid++);
			}

			i = _styles.entrySet().iterator();

			while (i.hasNext()) {
				e = (Map.Entry) i.next();

				((ShareStyleAttributes) e.getKey()).setUID(_uid++);
			}
		}

		return _uid++;
	}

	static {
		// The static field initializers above run before this block in textual order, so `_SSAs`
		// and `_uid` already exist. The empty SSA is therefore the first entry to receive a UID.
		_emptySSA = new ShareStyleAttributes();
		_emptySSA.setUID(getUID());
		_SSAs.add(_emptySSA);

		StyleAttributes sa = new StyleAttributes();

		sa.setItalic(false);
		// This literal is the fallback font name; it is kept if `ExecuteService.getDefaultFont`
		// throws, and the exception is logged without stopping class initialisation.
		String fontName = "思源宋体 CN";
		try {
			fontName = ExecuteService.getDefaultFont().getFontName();
		}catch (Exception e) {
			LOG.error(e);
			
		}
		sa.setFontName(fontName);
		sa.setUnderline(false);
		sa.setWeight(400.0F);
		sa.setBold(false);
		sa.setFontSize(9.0F);
		sa.setStrikeThrough(false);
		sa.setFontColor(Color.black);

		sa.setNumberFormat("");
		sa.setHided(false);
		sa.setLocked(false);

		sa.setBackground(NULL_COLOR);
		sa.setPattern(Pattern.None);
		sa.setPatternColor(Color.black);

		sa.setHorizontalAlign(HorizontalAlignment.LEFT);
		sa.setRotation(0);

		sa.setLinespacing(0.0F);
		sa.setLinespacingType(0);
		sa.setWordspacing(0.0F);
		sa.setPadding(new Rect(1, 1, 1, 1));
		sa.setShrinkText(false);
		sa.setWrapText(false);
		sa.setVerticalAlign(VerticalAlignment.MIDDLE);
		sa.setClip(true);

		// Each of the six border positions is given a solid pen, a NULL_LINE line style and black,
		// so any of them can be filled from the defaults.
		sa.setBorderPenStyle(Position.RIGHT, PenStyle.PS_SOLID);
		sa.setBorderLineStyle(Position.RIGHT, LineStyle.NULL_LINE);
		sa.setBorderColor(Position.RIGHT, Color.black);

		sa.setBorderPenStyle(Position.BOTTOM, PenStyle.PS_SOLID);
		sa.setBorderLineStyle(Position.BOTTOM, LineStyle.NULL_LINE);
		sa.setBorderColor(Position.BOTTOM, Color.black);

		sa.setBorderPenStyle(Position.LEFT, PenStyle.PS_SOLID);
		sa.setBorderLineStyle(Position.LEFT, LineStyle.NULL_LINE);
		sa.setBorderColor(Position.LEFT, Color.black);

		sa.setBorderPenStyle(Position.TOP, PenStyle.PS_SOLID);
		sa.setBorderLineStyle(Position.TOP, LineStyle.NULL_LINE);
		sa.setBorderColor(Position.TOP, Color.black);

		sa.setBorderPenStyle(Position.DIAGONALRIGHT, PenStyle.PS_SOLID);
		sa.setBorderLineStyle(Position.DIAGONALRIGHT, LineStyle.NULL_LINE);
		sa.setBorderColor(Position.DIAGONALRIGHT, Color.black);

		sa.setBorderPenStyle(Position.DIAGONALLEFT, PenStyle.PS_SOLID);
		sa.setBorderLineStyle(Position.DIAGONALLEFT, LineStyle.NULL_LINE);
		sa.setBorderColor(Position.DIAGONALLEFT, Color.black);
		sa.setIndentation(0);
		// The dirty flag is cleared before interning, so the cached default starts clean.
		sa.clearDirtyFlag();
		_defaultSSA = getSSA(sa);

		// `getStyle` reads `_defaultSSA`, so this assignment must stay after `_defaultSSA` is set.
		_defaultStyle = getStyle(_defaultSSA);
	}

	public static class HorizontalAlignment {
		public static final HorizontalAlignment NORMAL = new HorizontalAlignment(0);

		public static final HorizontalAlignment LEFT = new HorizontalAlignment(1);

		public static final HorizontalAlignment CENTER = new HorizontalAlignment(2);

		public static final HorizontalAlignment RIGHT = new HorizontalAlignment(3);

		public static final HorizontalAlignment JUSTIFY = new HorizontalAlignment(4);

		private int _value;

		/**
		 * Matching ignores case, and any unrecognised text returns NORMAL. A null argument throws
		 * NullPointerException from `compareToIgnoreCase`.
		 */
		public static HorizontalAlignment getAlignment(String str) {
			if (str.compareToIgnoreCase("left") == 0) {
				return LEFT;
			}

			if (str.compareToIgnoreCase("center") == 0) {
				return CENTER;
			}

			if (str.compareToIgnoreCase("right") == 0) {
				return RIGHT;
			}

			if (str.compareToIgnoreCase("justify") == 0) {
				return JUSTIFY;
			}

			return NORMAL;
		}

		public static HorizontalAlignment getAlignment(int i) {
			// Only the values 1 to 3 map to LEFT, CENTER and RIGHT; every other value returns
			// NORMAL.
			switch (i) {
			case 1:
				return LEFT;
			case 2:
				return CENTER;
			case 3:
				return RIGHT;
			}

			return NORMAL;
		}

		HorizontalAlignment(int value) {
			this._value = value;
		}

		public String toString() {
			// Values without a case print as their number; for example, JUSTIFY prints "4" and
			// NORMAL prints "0".
			switch (this._value) {
			case 1:
				return "left";
			case 2:
				return "center";
			case 3:
				return "right";
			}

			return String.valueOf(this._value);
		}

		public int getValue() {
			return this._value;
		}
	}

	public static class VerticalAlignment {
		public static final VerticalAlignment TOP = new VerticalAlignment(1);

		public static final VerticalAlignment MIDDLE = new VerticalAlignment(2);

		public static final VerticalAlignment BOTTOM = new VerticalAlignment(3);

		int _value;

		/**
		 * Unrecognised text falls back to TOP, the same default used by the int overload.
		 */
		public static VerticalAlignment getAlignment(String str) {
			if (str.compareToIgnoreCase("top") == 0) {
				return TOP;
			}

			if (str.compareToIgnoreCase("middle") == 0) {
				return MIDDLE;
			}

			if (str.compareToIgnoreCase("bottom") == 0) {
				return BOTTOM;
			}

			return TOP;
		}

		public static VerticalAlignment getAlignment(int i) {
			switch (i) {
			case 1:
				return TOP;
			case 2:
				return MIDDLE;
			case 3:
				return BOTTOM;
			}

			return TOP;
		}

		VerticalAlignment(int value) {
			this._value = value;
		}

		public String toString() {
			switch (this._value) {
			case 1:
				return "top";
			case 2:
				return "middle";
			case 3:
				return "bottom";
			}

			return String.valueOf(this._value);
		}

		public int getValue() {
			return this._value;
		}
	}

	/**
	 * Directions are bit flags: east 1, south 2, west 4 and north 8. A compound direction is their
	 * OR; for example, EASTNORTH is 1|8 = 9, so both `isEast` and `isNorth` return true.
	 */
	public static class Dir {
		public static final int S_EAST = 1;

		public static final int S_SOUTH = 2;

		public static final int S_WEST = 4;

		public static final int S_NORTH = 8;

		public static final int S_EASTSOUTH = 3;

		public static final int S_EASTNORTH = 9;

		public static final int S_WESTSOUTH = 6;

		public static final int S_WESTNORTH = 12;

		public static final int S_LEFT = 4;

		public static final int S_TOP = 8;

		public static final int S_RIGHT = 1;

		public static final int S_BOTTOM = 2;

		public static final Dir EAST = new Dir(1, "east");

		public static final Dir SOUTH = new Dir(2, "south");

		public static final Dir WEST = new Dir(4, "west");

		public static final Dir NORTH = new Dir(8, "north");

		public static final Dir EASTSOUTH = new Dir(3, "eastsouth");

		public static final Dir EASTNORTH = new Dir(9, "eastnorth");

		public static final Dir WESTSOUTH = new Dir(6, "westsouth");

		public static final Dir WESTNORTH = new Dir(12, "westnorth");

		/**
		 * LEFT, TOP, RIGHT and BOTTOM are aliases for the compass instances and are not separate
		 * keys in `_map`.
		 */
		public static final Dir LEFT = WEST;

		public static final Dir TOP = NORTH;

		public static final Dir RIGHT = EAST;

		public static final Dir BOTTOM = SOUTH;

		private static HashMap _map = new HashMap();

		private int _index;

		private String _name;

		static {
			_map.put(EAST.getName(), EAST);
			_map.put(SOUTH.getName(), SOUTH);
			_map.put(WEST.getName(), WEST);
			_map.put(NORTH.getName(), NORTH);
			_map.put(EASTSOUTH.getName(), EASTSOUTH);
			_map.put(EASTNORTH.getName(), EASTNORTH);
			_map.put(WESTSOUTH.getName(), WESTSOUTH);
			_map.put(WESTNORTH.getName(), WESTNORTH);
		}

		public static Dir parse(String dir) {
			// Lowercases the input before the lookup, so "North" finds NORTH. Any name missing
			// from `_map`, including "left", returns EAST.
			Object obj = _map.get(dir.toLowerCase());

			if (obj == null) {
				return EAST;
			}

			return (Dir) obj;
		}

		private Dir(int index, String name) {
			this._index = index;
			this._name = name;
		}

		public int getIndex() {
			return this._index;
		}

		public String getName() {
			return this._name;
		}

		public String toString() {
			return this._name;
		}

		public boolean isEast() {
			// Each test masks a single bit, so compound directions answer true for both of their
			// parts.
			return (this._index & 0x1) != 0;
		}

		public boolean isWest() {
			return (this._index & 0x4) != 0;
		}

		public boolean isNorth() {
			return (this._index & 0x8) != 0;
		}

		public boolean isSouth() {
			return (this._index & 0x2) != 0;
		}
	}

	/**
	 * Indexes 0 to 5 identify the four edges and the two diagonals; INNER_H and INNER_V reuse TOP
	 * and LEFT.
	 */
	public static class Position {
		public static final int S_LEFT = 0;

		public static final int S_TOP = 1;

		public static final int S_RIGHT = 2;

		public static final int S_BOTTOM = 3;

		public static final int S_DIAGLEFT = 4;

		public static final int S_DIAGRIGHT = 5;

		public static final Position LEFT = new Position(0, "left");

		public static final Position TOP = new Position(1, "top");

		public static final Position RIGHT = new Position(2, "right");

		public static final Position BOTTOM = new Position(3, "bottom");

		public static final Position DIAGONALLEFT = new Position(4, "diagonalleft");

		public static final Position DIAGONALRIGHT = new Position(5, "diagonalright");

		public static final Position INNER_H = TOP;

		public static final Position INNER_V = LEFT;

		private static HashMap _map = new HashMap();

		private int _index;

		private String _name;

		static {
			_map.put(LEFT.getName(), LEFT);
			_map.put(TOP.getName(), TOP);
			_map.put(RIGHT.getName(), RIGHT);
			_map.put(BOTTOM.getName(), BOTTOM);
			_map.put(DIAGONALLEFT.getName(), DIAGONALLEFT);
			_map.put(DIAGONALRIGHT.getName(), DIAGONALRIGHT);
		}

		public static Position parse(String pos) {
			// The lookup is case-insensitive, and any unknown name falls back to LEFT.
			Object obj = _map.get(pos.toLowerCase());

			if (obj == null) {
				return LEFT;
			}

			return (Position) obj;
		}

		private Position(int index, String name) {
			this._index = index;
			this._name = name;
		}

		public int getIndex() {
			return this._index;
		}

		public String getName() {
			return this._name;
		}

		public Position getOpposite() {
			// Swaps left with right, top with bottom, and one diagonal with the other. Index 5
			// reaches the default branch and returns DIAGONALLEFT.
			switch (this._index) {
			case 0:
				return RIGHT;
			case 1:
				return BOTTOM;
			case 2:
				return LEFT;
			case 3:
				return TOP;
			case 4:
				return DIAGONALRIGHT;
			default:
			}
			return DIAGONALLEFT;
		}

		public String toString() {
			return this._name;
		}
	}
}
