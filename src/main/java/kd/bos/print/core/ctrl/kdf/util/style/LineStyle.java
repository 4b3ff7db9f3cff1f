/*
 * Keeps a case-insensitive registry of border line styles, each a name plus one int that packs two
 * side patterns, a center flag and a length per side. createBitType packs that int, and the
 * getters unpack it with the shared offsets. The width table and getLineStyleByBits map widths and
 * packed values back to the built-in styles.
 */
package kd.bos.print.core.ctrl.kdf.util.style;

import java.util.HashMap;

/**
 * 
 * LineStyle存放边框样式信息，以bit方式存储
 * bit0-6表示A侧线的构成元素，共7位
 * bit7-13表示B侧线的构成元素，共7位
 * bit14表示是否填充中心线
 * bit15-17表示A侧元素的位长度（权重）
 * bit18-20表示B侧元素的位长度（权重）
 *
 */
public class LineStyle {
	/**
	 * Must stay above the constants, because static fields initialize in textual order and each
	 * constant registers itself here under its lower-cased name.
	 */
	private final static HashMap<String, LineStyle> _lines = new HashMap<String, LineStyle>();
	
	public final static LineStyle TRIGRAM_HOLLOW_LINE = createLineStyle("TrigramHollow", createBitType(1, 1, 0), true);
	public final static LineStyle TRIGRAM_SOLID_LINE = createLineStyle("TrigramSolid", createBitType(1, 1, 1), true);
	public final static LineStyle DOUBLE_LINE_A = createLineStyle("DoubleA", createBitType(1, 0, 1), true);
	public final static LineStyle DOUBLE_LINE_B = createLineStyle("DoubleB", createBitType(0, 1, 1), true);
	public final static LineStyle SINGLE_LINE = createLineStyle("Single", createBitType(0, 0, 1), true);
	public final static LineStyle SINGLE_LINE_HALF = createLineStyle("Single0.5", createBitType(0, 0, 1), true);
	public final static LineStyle NULL_LINE = createLineStyle("NullLine", createBitType(0, 0, 0), true);
	public final static LineStyle WIDTH4 = createLineStyle("Width4", createBitType(3, 1, 1), true);
	public final static LineStyle WIDTH5 = createLineStyle("Width5", createBitType(3, 3, 1), true);
	public final static LineStyle WIDTH6 = createLineStyle("Width6", createBitType(7, 3, 1), true);
	public final static LineStyle WIDTH7 = createLineStyle("Width7", createBitType(7, 7, 1), true);
	public final static LineStyle WIDTH8 = createLineStyle("Width8", createBitType(15, 7, 1), true);
	public final static LineStyle WIDTH9 = createLineStyle("Width9", createBitType(15, 15, 1), true);
	public final static LineStyle WIDTH10 = createLineStyle("Width10", createBitType(31, 15, 1), true);
	
	/**
	 * Each entry's index equals its getWidth. For example, WIDTH4 has side lengths 2 and 1, so its
	 * width is 2+1+1 = 4.
	 */
	private final static LineStyle[] aWidthLS = {
		NULL_LINE, SINGLE_LINE_HALF
		, DOUBLE_LINE_A, TRIGRAM_SOLID_LINE, WIDTH4
		, WIDTH5, WIDTH6, WIDTH7
		, WIDTH8, WIDTH9, WIDTH10
		};
	
	/**
	 * An existing name, in any case, returns the registered instance and ignores the new bits and
	 * flag.
	 */
	public static LineStyle createLineStyle(String name, int bits, boolean isSystem) {
		if (_lines.containsKey(name.toLowerCase())) {
			return _lines.get(name.toLowerCase());
		}
		LineStyle ls = new LineStyle(name, bits, isSystem);
		_lines.put(name.toLowerCase(), ls);
		return ls;
	}
	
	public static LineStyle getLineStyle(String name) {
		return _lines.get(name.toLowerCase());
	}
	
	public static LineStyle getLineStyle(int width) {
		// Values above 10 clamp to WIDTH10. Math.abs leaves Integer.MIN_VALUE negative, so that
		// input fails on the array index.
		width = Math.abs(width);
		return width > 10 ? WIDTH10 : aWidthLS[width];
	}
	
	public static LineStyle getLineStyleByBits(int bits) {
		// Scans widest first. Single-line bits match SINGLE_LINE_HALF, never SINGLE_LINE, and
		// unmatched bits give null.
		for (int i = aWidthLS.length - 1; i >= 0 ; i--) {
			if (aWidthLS[i].getBits() == bits) {
				return aWidthLS[i];
			}
		}
		if (DOUBLE_LINE_B.getBits() == bits) {
			return DOUBLE_LINE_B;
		}
		if (TRIGRAM_HOLLOW_LINE.getBits() == bits) {
			return TRIGRAM_HOLLOW_LINE;
		}
		return null;
	}
	
	public static boolean isNull(LineStyle ls) {
		return ls == null || ls == NULL_LINE;
	}
	
	public static int createBitType(int aside, int bside, int center) {
		int alen = 0, blen = 0;
		// 计算A侧有效位长度
		aside &= 0x7f;
		int copy = aside;
		// The length is the highest set bit's position plus one, so 3 gives 2 and 31 gives 5,
		// while 0 keeps 0. The 7-bit mask keeps the length within the 3-bit field.
		if (copy != 0) {
			alen = 1;
			while ((copy >>=1) != 0) {
				alen++;
			}
		}
		// 计算B侧有效位长度
		bside &= 0x7f;
		copy = bside;
		if (copy != 0) {
			blen = 1;
			while ((copy >>=1) != 0) {
				blen++;
			}
		}
		center &= 1;
		// For (3,1,1) this is 1<<18 | 2<<15 | 1<<14 | 1<<7 | 3 = 344195.
		return blen << OFFSETBL | alen << OFFSETAL | center << OFFSETC | bside << OFFSETB | aside;
	}
	
	/**
	 * These are compile-time constants, so createBitType sees their values even while the earlier
	 * constants initialize.
	 */
	private final static int OFFSETB = 7;
	private final static int OFFSETC = 14;
	private final static int OFFSETAL = 15;
	private final static int OFFSETBL = 18;
	
	private String _name;
	private int _bits;
	private boolean _isSystem;

	private LineStyle(String name, int bits, boolean isSystem) {
		_name = name;
		_bits = bits;
		_isSystem = isSystem;
	}
	
	public String toString() {
		return _name;
	}
	
	public int getBits() {
		return _bits;
	}
	
	public boolean isSystem() {
		return _isSystem;
	}
	
	public String getName() {
		return _name;
	}
	
	public int getWeightA() {
		return _bits >> OFFSETAL & 0x7;
	}
	
	public int getWeightB() {
		return _bits >> OFFSETBL & 0x7;
	}
	
	public boolean isBaseBorder() {
		return _bits == 1 << OFFSETC;
	}
	
	public boolean isNullBorder() {
		return _bits == 0;
	}
	
	public boolean getBit(boolean isA, int index) {
		int side = isA ? _bits & 0x7f : _bits >> OFFSETB & 0x7f;
		// Each side holds only 7 bits, so index 7 always reads false.
		index &= 0x7;
		return (side & (1 << index)) > 0;
	}
	
	public boolean isFillCenterLine() {
		return (_bits & (1 << OFFSETC)) != 0;
	}
	
	public int getWidth() {
		// The width is both side lengths plus one for the center line between them. With no side
		// lengths it is 1 only when the center is filled.
		int width = getWeightA() + getWeightB();
		if (width == 0) {
			if (isFillCenterLine()) {
				width = 1;
			}
		} else {
			width += 1;
		}
		return width;
	}

	public LineStyle getReverseStyle() {
		int copyBits = _bits;
		int aside = copyBits & 0x7f;
		int bside = copyBits >> OFFSETB & 0x7f;
		int center = copyBits >> OFFSETC & 0x1;
		return createLineStyle(_name, createBitType(bside, aside, center), _isSystem);
	}
	
}
