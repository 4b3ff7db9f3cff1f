/*
 * Keeps a fixed table of cell formatting attributes (font, fill, number format, protection,
 * alignment, spacing, padding, six border sides and indentation) in an Object array indexed by int
 * constants. A long bitmask records which slots are present and a second long records which are
 * dirty, so group tests, comparisons and diffs become bit operations. Static setup first numbers
 * the non-border attributes in field initializers, then the static block continues the same
 * counter for the border and indentation slots, builds the group masks and registers a text name
 * for every index. Border queries turn a Position into a bit group or slot index through parallel
 * switch tables, and comparison methods (equals, cached hashCode, crashBits, sameBits) walk the
 * array in index order.
 */
package kd.bos.print.core.ctrl.kdf.util.style;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.HashMap;

import kd.bos.print.core.ctrl.kdf.util.style.Styles.Dir;
import kd.bos.print.core.ctrl.kdf.util.style.Styles.HorizontalAlignment;
import kd.bos.print.core.ctrl.kdf.util.style.Styles.Position;
import kd.bos.print.core.ctrl.kdf.util.style.Styles.VerticalAlignment;

/**
 * Each instance holds one value per attribute index; the static members describe the index layout
 * shared by all instances.
 */
public class ShareStyleAttributes {
	/**
	 * Sentinel stored in a slot to mark a value as unknown; it is compared by identity, so
	 * hasAttributes reports such a slot as absent while isUnsureValue reports it as true.
	 */
	public static final ShareStyleAttributes.Unknown UNKOWN_VALUE = new ShareStyleAttributes.Unknown();
	/**
	 * Running counter used while numbering the attributes; after class initialization it equals
	 * ATTRS_COUNT.
	 */
	protected static int _index = 0;
	/**
	 * Read before any increment, so START is 0 and equals FONT_NAME.
	 */
	public static final int START = _index;
	/**
	 * Post-increment hands out consecutive indexes in declaration order: FONT_NAME 0, FONT_SIZE 1
	 * and so on up to AUTO_CLIP 23, leaving the counter at 24 for the static block.
	 */
	public static final int FONT_NAME = _index++;
	public static final int FONT_SIZE = _index++;
	public static final int FONT_COLOR = _index++;
	public static final int FONT_BOLD = _index++;
	public static final int FONT_WEIGHT = _index++;
	public static final int FONT_ITALIC = _index++;
	public static final int FONT_UNDERLINE = _index++;
	public static final int FONT_STRIKETHROUGH = _index++;
	public static final int BACKGROUND_COLOR = _index++;
	public static final int PATTERN = _index++;
	public static final int PATTERN_COLOR = _index++;
	public static final int NUMBER_FORMAT = _index++;
	public static final int PROTECTION_LOCKED = _index++;
	public static final int PROTECTION_HIDDED = _index++;
	public static final int HORIZONTAL_ALIGN = _index++;
	public static final int VERTICAL_ALIGN = _index++;
	public static final int WRAP_TEXT = _index++;
	public static final int SHRINK_TEXT = _index++;
	public static final int ROTATION = _index++;
	public static final int LINE_SPACING = _index++;
	public static final int LINE_SPACING_TYPE = _index++;
	public static final int WORD_SPACING = _index++;
	public static final int PADDING = _index++;
	public static final int AUTO_CLIP = _index++;
	/**
	 * Blank finals assigned in the static block; because field initializers run first in textual
	 * order, BEFORE_BORDER becomes 23 and BORDER_START 24, with left, top, right, bottom,
	 * diagonal-left and diagonal-right triples filling 24 to 41.
	 */
	public static final int BEFORE_BORDER;
	public static final int BORDER_START;
	public static final int BORDER_LEFT_LINESTYLE;
	public static final int BORDER_LEFT_PENSTYLE;
	public static final int BORDER_LEFT_COLOR;
	public static final int BORDER_TOP_LINESTYLE;
	public static final int BORDER_TOP_PENSTYLE;
	public static final int BORDER_TOP_COLOR;
	public static final int BORDER_RIGHT_LINESTYLE;
	public static final int BORDER_RIGHT_PENSTYLE;
	public static final int BORDER_RIGHT_COLOR;
	public static final int BORDER_BOTTOM_LINESTYLE;
	public static final int BORDER_BOTTOM_PENSTYLE;
	public static final int BORDER_BOTTOM_COLOR;
	public static final int BORDER_DIAGONALLEFT_LINESTYLE;
	public static final int BORDER_DIAGONALLEFT_PENSTYLE;
	public static final int BORDER_DIAGONALLEFT_COLOR;
	public static final int BORDER_DIAGONALRIGHT_LINESTYLE;
	public static final int BORDER_DIAGONALRIGHT_PENSTYLE;
	public static final int BORDER_DIAGONALRIGHT_COLOR;
	public static final int AUTO_INDENTATION;
	/**
	 * Set to 43 (AUTO_INDENTATION is 42); every mask here is a long, so the count must not exceed
	 * 63 or bits() and the _bitsAll shift stop working.
	 */
	public static final int ATTRS_COUNT;
	/**
	 * Group masks over attribute bits, all built in the static block; the border masks hold the
	 * line style, pen style and color bits of one side each.
	 */
	protected static final long _bitsAll;
	protected static final long _topBorderBits;
	protected static final long _leftBorderBits;
	protected static final long _bottomBorderBits;
	protected static final long _rightBorderBits;
	protected static final long _dleftBorderBits;
	protected static final long _drightBorderBits;
	protected static final long _allLineStyleBits;
	protected static final long _allBorderBits;
	protected static final long _outerBorderBits;
	protected static final long _fontBits;
	protected static final long _interiorBits;
	protected static final long _alignmentBits;
	protected static final long _protectionBits;
	/**
	 * One slot per attribute, sized when the instance is created, by which time ATTRS_COUNT is
	 * already 43.
	 */
	protected Object[] _attrs = new Object[ATTRS_COUNT];
	/**
	 * Bit i marks slot i as present; isEmpty, isFull, the has...Attributes tests, equals,
	 * crashBits and sameBits read this mask rather than scanning the array.
	 */
	protected long _attrsBits;
	/**
	 * Separate mask of changed attributes; it is copied by the copy constructor but ignored by
	 * equals and hashCode.
	 */
	protected long _dirtyBits;
	/**
	 * Name-to-index map and its inverse array, both filled only through buildName during class
	 * initialization.
	 */
	private static final HashMap _name2Index = new HashMap();
	private static final String[] _attrNames;
	/**
	 * Identifier carried alongside the values; it is not copied by the copy constructor and takes
	 * no part in equals or hashCode.
	 */
	private int _uid;
	/**
	 * Cached hash, where -1 means it must be recomputed on the next hashCode call.
	 */
	protected int _hashCode = -1;

	/**
	 * Registers both directions of the mapping, so _attrNames must already be allocated before the
	 * first call.
	 */
	private static void buildName(String name, int index) {
		Integer idx = new Integer(index);
		_name2Index.put(name, idx);
		_attrNames[index] = name;
	}

	/**
	 * Indexes at or past ATTRS_COUNT give an empty string instead of failing, which lets crashName
	 * handle stray high bits.
	 */
	public static String getAttributeName(int index) {
		return index >= ATTRS_COUNT ? "" : _attrNames[index];
	}

	/**
	 * Turns an attribute index into its single-bit mask, e.g. index 3 gives 8.
	 */
	public static long bits(int index) {
		return 1L << index;
	}

	/**
	 * Every attribute bit except the left, top, right and bottom border triples, so diagonal
	 * borders and all non-border bits remain.
	 */
	public static long getBitsExceptOuterBorder() {
		return _bitsAll
				& ~(_topBorderBits | _leftBorderBits | _bottomBorderBits | _rightBorderBits);
	}

	public static long getAllLineStyleBits() {
		return _allLineStyleBits;
	}

	public static long getAllBits() {
		return _bitsAll;
	}

	/**
	 * Mask of the lowest count bits: the 63 one-bits of Long.MAX_VALUE shifted right by 63 -
	 * count, e.g. count 3 shifts by 60 and yields 7.
	 */
	public static long getAllBits(int count) {
		return 9223372036854775807L >> 64 - count - 1;
	}

	/**
	 * Gives the position of the highest set bit plus one by shifting until nothing is left, e.g.
	 * binary 1010 takes four shifts and returns 4; zero returns 0.
	 */
	public static int getIndexCount(long bits) {
		int index = 0;
		while (bits != 0) {
			index++;
			bits >>= 1;
		}

		return index;
	}

	public static long getAllBorderBits() {
		return _allBorderBits;
	}

	public static long getOuterBorderBits() {
		return _outerBorderBits;
	}

	/**
	 * Combines whatever side masks getBorderBits maps the two inner positions to.
	 */
	public static long getAllInnerBorderBits() {
		return getBorderBits(Position.INNER_H)
				| getBorderBits(Position.INNER_V);
	}

	/**
	 * Maps position indexes 0 to 5 to left, top, right, bottom, diagonal-left and diagonal-right;
	 * any other index falls through to the diagonal-right mask.
	 */
	public static long getBorderBits(Position pos) {
		long borderBits = 0L;
		switch (pos.getIndex()) {
		case 0:
			borderBits = _leftBorderBits;
			break;
		case 1:
			borderBits = _topBorderBits;
			break;
		case 2:
			borderBits = _rightBorderBits;
			break;
		case 3:
			borderBits = _bottomBorderBits;
			break;
		case 4:
			borderBits = _dleftBorderBits;
			break;
		default:
			borderBits = _drightBorderBits;
		}

		return borderBits;
	}

	/**
	 * Same position order as getBorderBits, but here an index outside 0 to 5 lands on
	 * diagonal-left; the line style and color lookups below follow this same layout.
	 */
	public static int getBorderPenStyleIndex(Position pos) {
		int index = 0;
		switch (pos.getIndex()) {
		case 0:
			index = BORDER_LEFT_PENSTYLE;
			break;
		case 1:
			index = BORDER_TOP_PENSTYLE;
			break;
		case 2:
			index = BORDER_RIGHT_PENSTYLE;
			break;
		case 3:
			index = BORDER_BOTTOM_PENSTYLE;
			break;
		case 4:
		default:
			index = BORDER_DIAGONALLEFT_PENSTYLE;
			break;
		case 5:
			index = BORDER_DIAGONALRIGHT_PENSTYLE;
		}

		return index;
	}

	public static int getBorderLineStyleIndex(Position pos) {
		int index = 0;
		switch (pos.getIndex()) {
		case 0:
			index = BORDER_LEFT_LINESTYLE;
			break;
		case 1:
			index = BORDER_TOP_LINESTYLE;
			break;
		case 2:
			index = BORDER_RIGHT_LINESTYLE;
			break;
		case 3:
			index = BORDER_BOTTOM_LINESTYLE;
			break;
		case 4:
		default:
			index = BORDER_DIAGONALLEFT_LINESTYLE;
			break;
		case 5:
			index = BORDER_DIAGONALRIGHT_LINESTYLE;
		}

		return index;
	}

	public static int getBorderColorIndex(Position pos) {
		int index = 0;
		switch (pos.getIndex()) {
		case 0:
			index = BORDER_LEFT_COLOR;
			break;
		case 1:
			index = BORDER_TOP_COLOR;
			break;
		case 2:
			index = BORDER_RIGHT_COLOR;
			break;
		case 3:
			index = BORDER_BOTTOM_COLOR;
			break;
		case 4:
		default:
			index = BORDER_DIAGONALLEFT_COLOR;
			break;
		case 5:
			index = BORDER_DIAGONALRIGHT_COLOR;
		}

		return index;
	}

	public static boolean isEmptySSA(ShareStyleAttributes ssa) {
		return ssa == null || ssa.isEmpty();
	}

	protected ShareStyleAttributes() {
	}

	/**
	 * Copies the other instance's slots, present mask and dirty mask; a null argument throws
	 * IllegalArgumentException.
	 */
	public ShareStyleAttributes(ShareStyleAttributes ssa) {
		this();
		if (ssa == null) {
			throw new IllegalArgumentException();
		} else {
			// arraycopy copies slot references, so both instances point at the same value objects;
			// _hashCode stays -1 here, so the copy hashes afresh.
			System.arraycopy(ssa._attrs, 0, this._attrs, 0, this._attrs.length);
			this._attrsBits = ssa._attrsBits;
			this._dirtyBits = ssa._dirtyBits;
		}
	}

	/**
	 * Looks up a registered name such as "font-size" and returns its index; a name never passed to
	 * buildName throws IllegalArgumentException.
	 */
	public int getIndex(String id) {
		Object obj = _name2Index.get(id);
		if (obj == null) {
			throw new IllegalArgumentException();
		} else {
			return ((Integer) obj).intValue();
		}
	}

	public boolean isDirty() {
		return this._dirtyBits != 0L;
	}

	public void clearDirtyFlag() {
		this._dirtyBits = 0L;
	}

	/**
	 * Unlike setDirty, the argument is a bit position and not a mask; the cached hash is reset
	 * only when that bit was actually set.
	 */
	public void clearDirtyFlag(long index) {
		long bit = 1L << (int) index;
		if ((this._dirtyBits & bit) != 0L) {
			this._dirtyBits &= ~bit;
			this._hashCode = -1;
		}
	}

	/**
	 * Takes a mask, so several attributes can be marked at once, e.g. bits(FONT_SIZE) |
	 * bits(FONT_BOLD).
	 */
	public void setDirty(long bit) {
		this._dirtyBits |= bit;
		this._hashCode = -1;
	}

	public boolean isDirtyAttribute(int index) {
		return (this._dirtyBits & bits(index)) != 0L;
	}

	public boolean isDirtyBorder(Position pos) {
		long borderBits = getBorderBits(pos);
		return (this._dirtyBits & borderBits) != 0L;
	}

	public boolean isDirtyBorder() {
		return (this._dirtyBits & _allBorderBits) != 0L;
	}

	/**
	 * Counts trailing zero bits, e.g. a dirty mask of binary 1000 returns 3 (FONT_BOLD); a clean
	 * instance also returns 0, so check isDirty first to tell that case from a dirty FONT_NAME.
	 */
	public int getFirstDirtyIndex() {
		if (this._dirtyBits == 0L) {
			return 0;
		} else {
			int i = 0;
			long bits = this._dirtyBits;

			while ((bits & 1L) != 1L) {
				bits >>= 1;
				++i;
			}

			return i;
		}
	}

	public long getAttrsBits() {
		return this._attrsBits;
	}

	public long getAllDirtyBits() {
		return this._dirtyBits;
	}

	/**
	 * Reads the slot itself, not _attrsBits: a slot holding null or UNKOWN_VALUE counts as absent,
	 * and an index outside 0 to 42 throws IllegalArgumentException.
	 */
	public boolean hasAttributes(int index) {
		if (index < ATTRS_COUNT && index >= 0) {
			Object obj = this._attrs[index];
			return obj == null ? false : obj != UNKOWN_VALUE;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public boolean isFull() {
		return _bitsAll == this._attrsBits;
	}

	/**
	 * Exact equality with the given mask, not a subset test, so any extra present attribute makes
	 * it false.
	 */
	public boolean isFull(long bits) {
		return bits == this._attrsBits;
	}

	public boolean isEmpty() {
		return this._attrsBits == 0L;
	}

	/**
	 * Always the array length, ATTRS_COUNT, whether or not any slot is set.
	 */
	public int count() {
		return this._attrs.length;
	}

	public int getUID() {
		return this._uid;
	}

	public void setUID(int uid) {
		this._uid = uid;
	}

	/**
	 * Lazily folds each non-null slot as 37 * hash + slot hash in index order and caches the
	 * result until setDirty or clearDirtyFlag(long) resets it to -1.
	 */
	public int hashCode() {
		if (this._hashCode == -1) {
			this._hashCode = 0;

			for (int i = 0; i < this._attrs.length; ++i) {
				Object obj = this._attrs[i];
				if (obj != null) {
					this._hashCode = 37 * this._hashCode + obj.hashCode();
				}
			}
		}

		return this._hashCode;
	}

	/**
	 * Equal when the present masks match and every slot is equal or both null; _uid and the dirty
	 * mask are ignored, which keeps it consistent with hashCode.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof ShareStyleAttributes)) {
			return false;
		} else {
			ShareStyleAttributes cmp = (ShareStyleAttributes) obj;
			if (this._attrsBits != cmp._attrsBits) {
				return false;
			} else {
				Object[] otherAttrs = cmp._attrs;

				for (int i = 0; i < this._attrs.length; ++i) {
					Object attr = this._attrs[i];
					Object otherAttr = otherAttrs[i];
					if (attr == null) {
						if (otherAttr != null) {
							return false;
						}
					} else if (!attr.equals(otherAttr)) {
						return false;
					}
				}

				return true;
			}
		}
	}

	/**
	 * Produces "[Full]" or "[Empty]" when either applies, followed by one bracket per outer side
	 * that has any border attribute.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (this.isFull()) {
			sb.append("[Full]");
		} else if (this.isEmpty()) {
			sb.append("[Empty]");
		}

		this.appendBorderName(sb, Position.LEFT);
		this.appendBorderName(sb, Position.TOP);
		this.appendBorderName(sb, Position.RIGHT);
		this.appendBorderName(sb, Position.BOTTOM);
		return sb.toString();
	}

	/**
	 * Writes the first character of the position's toString uppercased, then line style, pen style
	 * and color, each only when hasAttributes reports that slot as present.
	 */
	private void appendBorderName(StringBuilder sb, Position pos) {
		if (this.hasBorderAttributes(pos)) {
			sb.append(" [");
			sb.append(pos.toString().substring(0, 1).toUpperCase());
			sb.append("-");
			int index = getBorderLineStyleIndex(pos);
			if (this.hasAttributes(index)) {
				sb.append(this.get(index).toString());
				sb.append("|");
			}

			index = getBorderPenStyleIndex(pos);
			if (this.hasAttributes(index)) {
				sb.append(this.get(index).toString());
				sb.append("|");
			}

			index = getBorderColorIndex(pos);
			if (this.hasAttributes(index)) {
				// getRGB puts alpha in the top byte; the hex text is uppercased and its first two
				// characters dropped, e.g. opaque red 0xFFFF0000 gives "FFFF0000" and then
				// "FF0000".
				sb.append(Integer.toHexString(((Color) this.get(index))
						.getRGB()).toUpperCase().substring(2));
			}

			sb.append(']');
		}

	}

	/**
	 * Bounds-checked read that may return null or UNKOWN_VALUE; _get below skips the range check
	 * and can throw ArrayIndexOutOfBoundsException instead.
	 */
	public Object get(int index) {
		if (index < ATTRS_COUNT && index >= 0) {
			return this._attrs[index];
		} else {
			throw new IllegalArgumentException();
		}
	}

	Object _get(int index) {
		return this._attrs[index];
	}

	/**
	 * True only when the slot holds the sentinel itself, not for null or any real value.
	 */
	public boolean isUnsureValue(int index) {
		Object value = this.get(index);
		return value == null ? false : value == UNKOWN_VALUE;
	}

	/**
	 * Returns the mask of attributes that are present here and also present in ssa (or dirty in
	 * ssa when crashDirty is true) but hold different values; a null ssa, or one whose present
	 * mask is empty, yields 0.
	 */
	public long crashBits(ShareStyleAttributes ssa, boolean crashDirty) {
		if (ssa != null && !ssa.isEmpty()) {
			long crashBits = 0L;
			long bits = this._attrsBits
					& (crashDirty ? ssa._dirtyBits : ssa._attrsBits);
			if (bits == 0L) {
				return crashBits;
			} else {
				long bit = 1L;

				for (int i = 0; i < this.count(); ++i) {
					if ((bits & bit) != 0L) {
						Object thisObj = this._attrs[i];
						Object thatObj = ssa._attrs[i];
						// Example: here FONT_SIZE 10 and FONT_BOLD true, in ssa FONT_SIZE 12 and
						// FONT_BOLD true; the common mask is binary 1010, index 1 differs and
						// index 3 matches, so the result is 2.
						if (thisObj == null && thatObj != null
								|| thisObj != null && !thisObj.equals(thatObj)) {
							crashBits |= bit;
						}

						// Clearing each visited bit lets the loop stop as soon as no common
						// attribute remains, instead of always scanning all 43 slots.
						bits &= ~bit;
						if (bits == 0L) {
							break;
						}
					}

					bit <<= 1;
				}

				return crashBits;
			}
		} else {
			return 0L;
		}
	}

	/**
	 * Lists the names of the set bits from lowest index up, each followed by a comma, e.g. 2 gives
	 * "font-size,"; 0 gives an empty string.
	 */
	public static String crashName(long bits) {
		StringBuilder sb = new StringBuilder();
		int index = 0;

		while (bits != 0L) {
			if ((bits & 1L) != 0L) {
				sb.append(getAttributeName(index));
				sb.append(',');
			}

			++index;
			bits >>= 1;
		}

		return sb.toString();
	}

	/**
	 * Returns the mask of attributes present in both instances whose values are equal, looking
	 * only at indexes from countFrom up to but excluding countTo.
	 */
	public long sameBits(ShareStyleAttributes ssa, int countFrom, int countTo) {
		if (ssa != null && !ssa.isEmpty()) {
			long sameBits = 0L;
			long attrsBits = this._attrsBits & ssa._attrsBits;
			if (attrsBits == 0L) {
				return sameBits;
			} else {
				long bit = 1L << countFrom;

				for (int i = countFrom; i < countTo; ++i) {
					if ((attrsBits & bit) != 0L) {
						// Calls equals on this slot directly, so it relies on a set bit in
						// _attrsBits meaning the slot is non-null.
						if (this._attrs[i].equals(ssa._attrs[i])) {
							sameBits |= bit;
						}

						attrsBits &= ~bit;
						if (attrsBits == 0L) {
							break;
						}
					}

					bit <<= 1;
				}

				return sameBits;
			}
		} else {
			return 0L;
		}
	}

	public boolean hasBordersAttributes() {
		return (this._attrsBits & _allBorderBits) != 0L;
	}

	public boolean hasBorderAttributes(Position pos) {
		return (this._attrsBits & getBorderBits(pos)) != 0L;
	}

	/**
	 * True only when line style, pen style and color of that side are all present, whereas
	 * hasBorderAttributes needs just one of them.
	 */
	public boolean hasBorderAllAttributes(Position pos) {
		long bits = getBorderBits(pos);
		return (this._attrsBits & bits) == bits;
	}

	public boolean hasBorder(Position pos) {
		Object obj = this._attrs[getBorderLineStyleIndex(pos)];
		return obj == null ? false : obj != LineStyle.NULL_LINE;
	}

	/**
	 * A real line style is enough; with no line style or a NULL_LINE one, any pen style or color
	 * still makes this true.
	 */
	public boolean hasBorderWidthOne(Position pos) {
		Object lineStyle = this._attrs[getBorderLineStyleIndex(pos)];
		Object penStyle = this._attrs[getBorderPenStyleIndex(pos)];
		Object color = this._attrs[getBorderColorIndex(pos)];
		if (lineStyle != null && lineStyle != LineStyle.NULL_LINE) {
			return true;
		} else {
			return penStyle != null || color != null;
		}
	}

	/**
	 * A stored NORMAL alignment is treated the same as no alignment.
	 */
	public boolean hasHorizontalAlign() {
		Object obj = this._attrs[HORIZONTAL_ALIGN];
		return obj == null ? false
				: obj != HorizontalAlignment.NORMAL;
	}

	public boolean hasFontAttributes() {
		return (this._attrsBits & _fontBits) != 0L;
	}

	public String getFontName() {
		return (String) this._attrs[FONT_NAME];
	}

	/**
	 * Truncates the float size toward zero, e.g. 10.7 becomes 10.
	 */
	@Deprecated
	public int getFontSize() {
		return (int) this.getFontSizeF();
	}

	/**
	 * Accepts Float, Integer or BigDecimal values and otherwise parses the value's text; an unset
	 * size makes val.toString() throw NullPointerException.
	 */
	public float getFontSizeF() {
		Object val = this._attrs[FONT_SIZE];
		if (val instanceof Float) {
			return ((Float) val).floatValue();
		} else if (val instanceof Integer) {
			return (float) ((Integer) val).intValue();
		} else if (val instanceof BigDecimal) {
			return ((BigDecimal) val).floatValue();
		} else {
			float f = Float.parseFloat(val.toString());
			return f;
		}
	}

	public int getIndentation() {
		return ((Integer) this._attrs[AUTO_INDENTATION]).intValue();
	}

	/**
	 * This and the other boolean and number getters unbox the slot directly, so an unset or
	 * differently typed slot throws; check hasAttributes first.
	 */
	public boolean isBold() {
		return ((Boolean) this._attrs[FONT_BOLD]).booleanValue();
	}

	public boolean isItalic() {
		return ((Boolean) this._attrs[FONT_ITALIC]).booleanValue();
	}

	public boolean isUnderline() {
		return ((Boolean) this._attrs[FONT_UNDERLINE]).booleanValue();
	}

	public boolean isStrikeThrough() {
		return ((Boolean) this._attrs[FONT_STRIKETHROUGH]).booleanValue();
	}

	public float getWeight() {
		return ((Float) this._attrs[FONT_WEIGHT]).floatValue();
	}

	public Color getFontColor() {
		return (Color) this._attrs[FONT_COLOR];
	}

	public boolean hasProtectionAttributes() {
		return (this._attrsBits & _protectionBits) != 0L;
	}

	public boolean isLocked() {
		return ((Boolean) this._attrs[PROTECTION_LOCKED]).booleanValue();
	}

	public boolean isHided() {
		return ((Boolean) this._attrs[PROTECTION_HIDDED]).booleanValue();
	}

	public boolean hasInteriorAttributes() {
		return (this._attrsBits & _interiorBits) != 0L;
	}

	public Color getBackground() {
		return (Color) this._attrs[BACKGROUND_COLOR];
	}

	public Pattern getPattern() {
		return (Pattern) this._attrs[PATTERN];
	}

	public Color getPatternColor() {
		return (Color) this._attrs[PATTERN_COLOR];
	}

	public boolean hasAlignmentAttributes() {
		return (this._attrsBits & _alignmentBits) != 0L;
	}

	public boolean hasIndentationAttributes() {
		return (this._attrsBits & bits(AUTO_INDENTATION)) != 0L;
	}

	public HorizontalAlignment getHorizontalAlign() {
		return (HorizontalAlignment) this._attrs[HORIZONTAL_ALIGN];
	}

	public VerticalAlignment getVerticalAlign() {
		return (VerticalAlignment) this._attrs[VERTICAL_ALIGN];
	}

	public boolean isWrapText() {
		return ((Boolean) this._attrs[WRAP_TEXT]).booleanValue();
	}

	public boolean isShrinkText() {
		return ((Boolean) this._attrs[SHRINK_TEXT]).booleanValue();
	}

	public boolean isClip() {
		return ((Boolean) this._attrs[AUTO_CLIP]).booleanValue();
	}

	public int getRotation() {
		return ((Integer) this._attrs[ROTATION]).intValue();
	}

	/**
	 * When the spacing type is 1 this reports 0 and the stored value goes to getLineSpaceB
	 * instead, e.g. type 0 with 2.5 returns 2.5.
	 */
	public float getLinespacing() {
		float spacing = ((Float) this._attrs[LINE_SPACING]).floatValue();
		if (this.getLineSpacingType() == 1) {
			spacing = 0.0F;
		}

		return spacing;
	}

	/**
	 * Raw stored spacing regardless of the spacing type.
	 */
	protected float getOLinespacing() {
		return ((Float) this._attrs[LINE_SPACING]).floatValue();
	}

	/**
	 * For type 1 the stored value is raised to at least 1, e.g. 0.5 gives 1.0 and 1.5 stays 1.5;
	 * any other type returns 1.0.
	 */
	public float getLineSpaceB() {
		if (this.getLineSpacingType() != 1) {
			return 1.0F;
		} else {
			float v = ((Float) this._attrs[LINE_SPACING]).floatValue();
			return v < 1.0F ? 1.0F : v;
		}
	}

	/**
	 * Casting to Number lets the slot hold an Integer or any other numeric type.
	 */
	public int getLineSpacingType() {
		return ((Number) this._attrs[LINE_SPACING_TYPE]).intValue();
	}

	public float getWordspacing() {
		return ((Float) this._attrs[WORD_SPACING]).floatValue();
	}

	public Rect getPadding() {
		return (Rect) this._attrs[PADDING];
	}

	/**
	 * Falls back to 0 for every direction when no padding Rect is stored.
	 */
	public int getPadding(Dir dir) {
		Rect rc = this.getPadding();
		return rc != null ? rc.get(dir) : 0;
	}

	public String getNumberFormat() {
		return (String) this._attrs[NUMBER_FORMAT];
	}

	public PenStyle getBorderPenStyle(Position pos) {
		return (PenStyle) (PenStyle) this._attrs[getBorderPenStyleIndex(pos)];
	}

	public LineStyle getBorderLineStyle(Position pos) {
		return (LineStyle) (LineStyle) this._attrs[getBorderLineStyleIndex(pos)];
	}

	public Color getBorderColor(Position pos) {
		return (Color) (Color) this._attrs[getBorderColorIndex(pos)];
	}

	public boolean isNullBorder(Position pos) {
		return LineStyle.isNull(this.getBorderLineStyle(pos));
	}

	static {
		// Continues numbering from where the field initializers stopped; field initializers and
		// static blocks run in textual order, so _index is already 24 here.
		BEFORE_BORDER = _index - 1;
		BORDER_START = _index;
		BORDER_LEFT_LINESTYLE = _index++;
		BORDER_LEFT_PENSTYLE = _index++;
		BORDER_LEFT_COLOR = _index++;
		BORDER_TOP_LINESTYLE = _index++;
		BORDER_TOP_PENSTYLE = _index++;
		BORDER_TOP_COLOR = _index++;
		BORDER_RIGHT_LINESTYLE = _index++;
		BORDER_RIGHT_PENSTYLE = _index++;
		BORDER_RIGHT_COLOR = _index++;
		BORDER_BOTTOM_LINESTYLE = _index++;
		BORDER_BOTTOM_PENSTYLE = _index++;
		BORDER_BOTTOM_COLOR = _index++;
		BORDER_DIAGONALLEFT_LINESTYLE = _index++;
		BORDER_DIAGONALLEFT_PENSTYLE = _index++;
		BORDER_DIAGONALLEFT_COLOR = _index++;
		BORDER_DIAGONALRIGHT_LINESTYLE = _index++;
		BORDER_DIAGONALRIGHT_PENSTYLE = _index++;
		BORDER_DIAGONALRIGHT_COLOR = _index++;
		AUTO_INDENTATION = _index++;
		// Everything after this line depends on the final count: the name array size and the
		// all-bits mask.
		ATTRS_COUNT = _index;
		_attrNames = new String[ATTRS_COUNT];
		// Same formula as getAllBits: shifting Long.MAX_VALUE right by 64 - 43 - 1 = 20 leaves the
		// 43 low bits set, one per attribute.
		_bitsAll = 9223372036854775807L >> 64 - _index - 1;
		_topBorderBits = bits(BORDER_TOP_LINESTYLE)
				| bits(BORDER_TOP_PENSTYLE) | bits(BORDER_TOP_COLOR);
		_leftBorderBits = bits(BORDER_LEFT_LINESTYLE)
				| bits(BORDER_LEFT_PENSTYLE) | bits(BORDER_LEFT_COLOR);
		_bottomBorderBits = bits(BORDER_BOTTOM_LINESTYLE)
				| bits(BORDER_BOTTOM_PENSTYLE) | bits(BORDER_BOTTOM_COLOR);
		_rightBorderBits = bits(BORDER_RIGHT_LINESTYLE)
				| bits(BORDER_RIGHT_PENSTYLE) | bits(BORDER_RIGHT_COLOR);
		_dleftBorderBits = bits(BORDER_DIAGONALLEFT_LINESTYLE)
				| bits(BORDER_DIAGONALLEFT_PENSTYLE)
				| bits(BORDER_DIAGONALLEFT_COLOR);
		_drightBorderBits = bits(BORDER_DIAGONALRIGHT_LINESTYLE)
				| bits(BORDER_DIAGONALRIGHT_PENSTYLE)
				| bits(BORDER_DIAGONALRIGHT_COLOR);
		_allLineStyleBits = bits(BORDER_LEFT_LINESTYLE)
				| bits(BORDER_TOP_LINESTYLE) | bits(BORDER_RIGHT_LINESTYLE)
				| bits(BORDER_BOTTOM_LINESTYLE)
				| bits(BORDER_DIAGONALLEFT_LINESTYLE)
				| bits(BORDER_DIAGONALRIGHT_LINESTYLE);
		// Outer border covers only the four side triples; _allBorderBits adds both diagonals.
		_outerBorderBits = _topBorderBits | _leftBorderBits | _bottomBorderBits
				| _rightBorderBits;
		_allBorderBits = _outerBorderBits | _dleftBorderBits | _drightBorderBits;
		_fontBits = bits(FONT_NAME) | bits(FONT_SIZE) | bits(FONT_COLOR)
				| bits(FONT_BOLD) | bits(FONT_WEIGHT) | bits(FONT_ITALIC)
				| bits(FONT_UNDERLINE) | bits(FONT_STRIKETHROUGH);
		_interiorBits = bits(BACKGROUND_COLOR) | bits(PATTERN)
				| bits(PATTERN_COLOR);
		_alignmentBits = bits(HORIZONTAL_ALIGN) | bits(VERTICAL_ALIGN)
				| bits(WRAP_TEXT) | bits(SHRINK_TEXT) | bits(ROTATION)
				| bits(LINE_SPACING) | bits(LINE_SPACING_TYPE)
				| bits(WORD_SPACING) | bits(AUTO_CLIP);
		_protectionBits = bits(PROTECTION_HIDDED) | bits(PROTECTION_LOCKED);
		// Each index gets exactly one name; the border entries are registered in a different order
		// from their numbering, which matters only to the map, not to the indexes.
		buildName("font-name", FONT_NAME);
		buildName("font-size", FONT_SIZE);
		buildName("font-color", FONT_COLOR);
		buildName("font-bold", FONT_BOLD);
		buildName("font-weight", FONT_WEIGHT);
		buildName("font-italic", FONT_ITALIC);
		buildName("font-underline", FONT_UNDERLINE);
		buildName("font-StrikeThrough", FONT_STRIKETHROUGH);
		buildName("border-top-linestyle", BORDER_TOP_LINESTYLE);
		buildName("border-top-penstyle", BORDER_TOP_PENSTYLE);
		buildName("border-top-color", BORDER_TOP_COLOR);
		buildName("border-left-linestyle", BORDER_LEFT_LINESTYLE);
		buildName("border-left-penstyle", BORDER_LEFT_PENSTYLE);
		buildName("border-left-color", BORDER_LEFT_COLOR);
		buildName("border-bottom-linestyle", BORDER_BOTTOM_LINESTYLE);
		buildName("border-bottom-penstyle", BORDER_BOTTOM_PENSTYLE);
		buildName("border-bottom-color", BORDER_BOTTOM_COLOR);
		buildName("border-right-linestyle", BORDER_RIGHT_LINESTYLE);
		buildName("border-right-penstyle", BORDER_RIGHT_PENSTYLE);
		buildName("border-right-color", BORDER_RIGHT_COLOR);
		buildName("border-diagonalright-linestyle", BORDER_DIAGONALRIGHT_LINESTYLE);
		buildName("border-diagonalright-penstyle", BORDER_DIAGONALRIGHT_PENSTYLE);
		buildName("border-diagonalright-color", BORDER_DIAGONALRIGHT_COLOR);
		buildName("border-diagonalleft-linestyle", BORDER_DIAGONALLEFT_LINESTYLE);
		buildName("border-diagonalleft-penstyle", BORDER_DIAGONALLEFT_PENSTYLE);
		buildName("border-diagonalleft-color", BORDER_DIAGONALLEFT_COLOR);
		buildName("background-color", BACKGROUND_COLOR);
		buildName("pattern", PATTERN);
		buildName("pattern-color", PATTERN_COLOR);
		buildName("string-format", NUMBER_FORMAT);
		buildName("protection-locked", PROTECTION_LOCKED);
		buildName("protection-hided", PROTECTION_HIDDED);
		buildName("text-align", HORIZONTAL_ALIGN);
		buildName("vertical-align", VERTICAL_ALIGN);
		buildName("wrap-text", WRAP_TEXT);
		buildName("shrink-text", SHRINK_TEXT);
		buildName("rotation", ROTATION);
		buildName("line_space", LINE_SPACING);
		buildName("line_space_type", LINE_SPACING_TYPE);
		buildName("word_space", WORD_SPACING);
		buildName("padding", PADDING);
		buildName("clip", AUTO_CLIP);
		buildName("indent", AUTO_INDENTATION);
	}

	/**
	 * Type of the UNKOWN_VALUE sentinel; its toString prints "Unknown", and UNKOWN_VALUE is the
	 * only instance this class creates.
	 */
	private static class Unknown {
		private Unknown() {
		}

		public String toString() {
			return "Unknown";
		}
	}
}
