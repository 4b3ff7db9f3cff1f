/*
 * Keeps a cell style as an array of attribute values indexed by slot, with three long bitmasks:
 * presence (_attrsBits), changed (_dirtyBits) and mixed (_mixedBits), so bit i stands for slot i.
 * Nearly every setter goes through _put, which stores the value, updates the bits and calls
 * update(). update() sends one change event to the listener only when both owner and listener are
 * set and something is dirty, then clears the dirty flag. Bulk setters null the owner while they
 * work so the per-slot update calls send nothing, then restore it and send one event. The append,
 * replace and mix methods merge another style in; putMix turns conflicting values into
 * UNKOWN_VALUE.
 */
package kd.bos.print.core.ctrl.kdf.util.style;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;

/**
 * 文件风格对象，支持外部属性改变监听,多数据值，文件风格，可修改属性
 */
public class StyleAttributes extends ShareStyleAttributes
{
	
	/**
	 * Source object placed in the change event; while it is null, update() sends nothing, which
	 * the bulk setters use to batch several changes into one event.
	 */
	private Object _owner;
	private StyleAttributesChangeListener	_listener;
	
	/**
	 * Bit i is set when slot i took differing values from several sources (putMix) or was appended
	 * as UNKOWN_VALUE (appendAll).
	 */
	protected long					_mixedBits;
	
	protected StyleAttributes()
	{
		super();
	}

	protected StyleAttributes(ShareStyleAttributes ssa)
	{
		super(ssa);
	}

	/**
	 * Copies the mixed bits as well; owner and listener are not copied, so the copy sends no
	 * events until they are set.
	 */
	protected StyleAttributes(StyleAttributes sa)
	{
		super(sa);
		_mixedBits = sa._mixedBits;
	}
	
	public Object getOwner()
	{
		return _owner;
	}
	
	public void setOwner(Object owner)
	{
		_owner = owner;
	}
	
	public StyleAttributesChangeListener getListener()
	{
		return _listener;
	}
	
	public void setListener(StyleAttributesChangeListener listener)
	{
		_listener = listener;
	}
	
	/**
	 * Called after every change; clearing the dirty flag after the event means each change is
	 * reported once, and a style with no owner keeps its dirty bits for a later update.
	 */
	public void update()
	{
		if(_owner != null && _listener != null)
		{
			if(isDirty())
			{
				_listener.changeStyleAttributes(new StyleAttributesChangeEvent(_owner, this));
				clearDirtyFlag();
			}
		}
	}
	
	/**
	 * Copies only the font attributes present in ssa and leaves the rest unchanged; the owner is
	 * nulled so each setter's update stays silent, and the final update reports all font changes
	 * in one event.
	 */
	public void setFont(ShareStyleAttributes ssa)
	{
		Object owner = _owner;
		_owner = null;
		if(ssa.hasAttributes(FONT_NAME))
		{
			setFontName(ssa.getFontName());
		}
		if(ssa.hasAttributes(FONT_ITALIC))
		{
			setItalic(ssa.isItalic());
		}
		if(ssa.hasAttributes(FONT_UNDERLINE))
		{
			setUnderline(ssa.isUnderline());
		}
		if(ssa.hasAttributes(FONT_BOLD))
		{
			setBold(ssa.isBold());
		}
		if(ssa.hasAttributes(FONT_SIZE))
		{
			setFontSize(ssa.getFontSizeF());
		}
		if(ssa.hasAttributes(FONT_WEIGHT))
		{
			setWeight(ssa.getWeight());
		}
		if(ssa.hasAttributes(FONT_STRIKETHROUGH))
		{
			setStrikeThrough(ssa.isStrikeThrough());
		}
		if(ssa.hasAttributes(FONT_COLOR))
		{
			setFontColor(ssa.getFontColor());
		}
		_owner = owner;
		update();
	}

	/**
	 * Not batched, so each of the four setters can send its own event; getSize2D keeps fractional
	 * point sizes, and underline, strikethrough and color are left as they are.
	 */
	public void setFont(Font awtFont)
	{
		setFontName(awtFont.getFontName());
		setFontSize(awtFont.getSize2D());
		setBold(awtFont.isBold());
		setItalic(awtFont.isItalic());
	}
	
	public void setProtection(ShareStyleAttributes ssa)
	{
		Object owner = _owner;
		_owner = null;
		if(ssa.hasAttributes(PROTECTION_HIDDED))
		{
			setHided(ssa.isHided());
		}
		if(ssa.hasAttributes(PROTECTION_LOCKED))
		{
			setLocked(ssa.isLocked());
		}
		_owner = owner;
		update();
	}
	
	public void setInterior(ShareStyleAttributes ssa)
	{
		Object owner = _owner;
		_owner = null;
		if(ssa.hasAttributes(BACKGROUND_COLOR))
		{
			setBackground(ssa.getBackground());
		}
		if(ssa.hasAttributes(PATTERN))
		{
			setPattern(ssa.getPattern());
		}
		if(ssa.hasAttributes(PATTERN_COLOR))
		{
			setPatternColor(ssa.getPatternColor());
		}
		_owner = owner;
		update();
	}
	
	public void setAlignment(ShareStyleAttributes ssa)
	{
		Object owner = _owner;
		_owner = null;
		if(ssa.hasAttributes(HORIZONTAL_ALIGN))
		{
			setHorizontalAlign(ssa.getHorizontalAlign());
		}
		if(ssa.hasAttributes(VERTICAL_ALIGN))
		{
			setVerticalAlign(ssa.getVerticalAlign());
		}
		if(ssa.hasAttributes(LINE_SPACING))
		{
			setLinespacing(ssa.getLinespacing());
		}
		if (ssa.hasAttributes(LINE_SPACING_TYPE)) {
			setLinespacingType(ssa.getLineSpacingType());
		}
		if(ssa.hasAttributes(WORD_SPACING))
		{
			setWordspacing(ssa.getWordspacing());
		}
		if(ssa.hasAttributes(ROTATION))
		{
			setRotation(ssa.getRotation());
		}
		if(ssa.hasAttributes(SHRINK_TEXT))
		{
			setShrinkText(ssa.isShrinkText());
		}
		if(ssa.hasAttributes(WRAP_TEXT))
		{
			setWrapText(ssa.isWrapText());
		}
		_owner = owner;
		update();
	}

	/**
	 * The inner per-position calls save and restore a null owner, so their update calls send
	 * nothing; only the final update here sends an event.
	 */
	public void setBorder(ShareStyleAttributes ssa)
	{
		Object owner = _owner;
		_owner = null;
		setBorder(Styles.Position.LEFT, ssa);
		setBorder(Styles.Position.TOP, ssa);
		setBorder(Styles.Position.RIGHT, ssa);
		setBorder(Styles.Position.BOTTOM, ssa);
		setBorder(Styles.Position.DIAGONALRIGHT, ssa);
		setBorder(Styles.Position.DIAGONALLEFT, ssa);
		_owner = owner;
		update();
	}

	/**
	 * Copies pen style, line style and color for one position, but only those ssa actually has.
	 */
	public void setBorder(Styles.Position pos, ShareStyleAttributes ssa)
	{
		Object owner = _owner;
		_owner = null;
		if(ssa.hasAttributes(getBorderPenStyleIndex(pos)))
		{
			setBorderPenStyle(pos, ssa.getBorderPenStyle(pos));
		}
		if(ssa.hasAttributes(getBorderLineStyleIndex(pos)))
		{
			setBorderLineStyle(pos, ssa.getBorderLineStyle(pos));
		}
		if(ssa.hasAttributes(getBorderColorIndex(pos)))
		{
			setBorderColor(pos, ssa.getBorderColor(pos));
		}
		_owner = owner;
		update();
	}

	public void setBorder(Border bdr)
	{
		setBorder(bdr, bdr.getPosition());
	}
	
	public void setBorder(Border bdr, Styles.Position pos)
	{
		Object owner = _owner;
		_owner = null;
		setBorderPenStyle(pos, bdr.getPenStyle());
		setBorderLineStyle(pos, bdr.getLineStyle());
		setBorderColor(pos, bdr.getColor());
		_owner = owner;
		update();
	}

	/**
	 * Only this overload checks the range; put(String) passes getIndex's result straight to _put.
	 */
	public void put(int index, Object attr)
	{
		if (index >= ATTRS_COUNT || index < 0)
			throw new IllegalArgumentException();
		_put(index, attr);
	}
	
	public void put(String id, Object attr)
	{
		_put(getIndex(id), attr);
	}
	
	/**
	 * Returns 1 when the slot changed and 0 when the value is equal or both are null; an equal
	 * value leaves the dirty bit alone. Example: index 3 uses bit 1L << 3 = 8.
	 */
	int _put(int index, Object newAttr)	
	{
		int ret = 0;
		Object oriObj = _attrs[index];
		if(oriObj == null)
		{
			if(newAttr != null)
			{
				_attrs[index] = newAttr;
				long bit = 1L << index;
				_attrsBits |= bit;
				setDirty(bit);
				ret = 1;
			}
		}
		else if(!oriObj.equals(newAttr))
		{
			_attrs[index] = newAttr;
			long bit = 1L << index;
			if(newAttr == null)
			{
				// XOR clears the presence bit because that bit is set whenever the slot held a
				// value.
				_attrsBits ^= bit;
			}
			setDirty(bit);
			ret = 1;
		}
		// Runs even when nothing changed; update sends nothing unless something is dirty.
		update();
		return ret;
	}

	/**
	 * Returns 1 when an empty slot was filled, 2 when a different non-null value turned the slot
	 * into UNKOWN_VALUE and marked it mixed, and 0 otherwise, so a null never causes a mix; no
	 * update call is made here.
	 */
	public int putMix(int index, Object newAttr)
	{
		Object oriObj = _attrs[index];
		long bit = 0;
		if(oriObj == null)
		{
			if(newAttr != null)
			{
				_attrs[index] = newAttr;
				bit = 1L << index;
				_attrsBits |= bit;
				setDirty(bit);
				return 1;
			}
		}
		else
		{
			if(newAttr != null && !oriObj.equals(newAttr))
			{
				_attrs[index] = UNKOWN_VALUE;
				bit = 1L << index;
				setDirty(bit);
				_mixedBits |= bit;
				return 2;
			}
		}
		return 0;
	}
	
	public boolean isMixedAttribute(int index)
	{
		return (_mixedBits&(1L << index)) != 0;
	}
	
	public boolean isEntireMixedBorder(Styles.Position pos)
	{
		return isAllMixed(getBorderBits(pos));
	}
	
	/**
	 * True only when every bit in bits is mixed, so a zero mask gives true.
	 */
	public boolean isAllMixed(long bits)
	{
		return (_mixedBits & bits) == bits;
	}
	
	public int append(ShareStyleAttributes ssa, boolean bChangeDirtyFlag)
	{
		return append(ssa, bChangeDirtyFlag, count());
	}
	
	/**
	 * Fills only empty slots among the first count, never copies UNKOWN_VALUE and never
	 * overwrites; returns 0 without looping when the source has no attributes or isFull accepts
	 * the mask from getAllBits(count).
	 */
	public int append(ShareStyleAttributes ssa, boolean bChangeDirtyFlag, int count)
	{
		if(ssa._attrsBits == 0 || isFull(getAllBits(count)))
			return 0;
		int append = 0;
		for(int i = 0; i < count; i++)
		{
			if(appendAttribute(ssa, i, bChangeDirtyFlag))
				append++;
		}
		update();
		return append;
	}
	
	public boolean appendAttribute(ShareStyleAttributes ssa, int index, boolean bChangeDirtyFlag)
	{
		Object obj = ssa._attrs[index];
		if(obj != null && obj != UNKOWN_VALUE && _attrs[index] == null)
		{
			_attrs[index] = obj;
			long bit = 1L << index;
			_attrsBits |= bit;
			if(bChangeDirtyFlag) {
				setDirty(bit);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike append, copies UNKOWN_VALUE too and marks those slots as mixed.
	 */
	public int appendAll(ShareStyleAttributes ssa, boolean bChangeDirtyFlag, int count)
	{
		if(ssa._attrsBits == 0 || isFull(getAllBits(count)))
			return 0;
		int append = 0;
		for(int i = 0; i < count; i++)
		{
			Object newAttr = ssa._attrs[i];
			if(newAttr != null && _attrs[i] == null)
			{
				_attrs[i] = newAttr;
				long bit = 1L << i;
				_attrsBits |= bit;
				if(bChangeDirtyFlag) {
					setDirty(bit);
				}
				if(newAttr == UNKOWN_VALUE)
				{
					_mixedBits |= bit;
				}
				append++;
			}
		}
		update();
		return append;
	}
	
	/**
	 * Fills each of the destination's three border slots only if absent, copying from the source
	 * position; each _put may send its own event, and the result is 0 to 3.
	 */
	public int appendBorderAttributes(ShareStyleAttributes ssa, Styles.Position posSrc, Styles.Position posDst)
	{
		int count = 0;
		int index = getBorderLineStyleIndex(posDst);
		if(!hasAttributes(index))
		{
			count += _put(index, ssa._get(getBorderLineStyleIndex(posSrc)));
		}
		index = getBorderPenStyleIndex(posDst);
		if(!hasAttributes(index))
		{
			count += _put(index, ssa._get(getBorderPenStyleIndex(posSrc)));
		}
		index = getBorderColorIndex(posDst);
		if(!hasAttributes(index))
		{
			count += _put(index, ssa._get(getBorderColorIndex(posSrc)));
		}
		return count;
	}
	

	/**
	 * Overwrites the three destination slots, nulls included, and takes their presence and dirty
	 * bits from the source; mixed bits are only taken from a StyleAttributes source. No update is
	 * sent and the result is always true.
	 */
	public boolean copyBorderAttributes(ShareStyleAttributes ssa, Styles.Position posSrc, Styles.Position posDst)
	{
		if(posSrc == posDst)
		{
			int index = getBorderLineStyleIndex(posSrc);
			_attrs[index] = ssa._attrs[index];
			index = getBorderPenStyleIndex(posSrc);
			_attrs[index] = ssa._attrs[index];
			index = getBorderColorIndex(posSrc);
			_attrs[index] = ssa._attrs[index];

			long borderBits = getBorderBits(posSrc);
			_attrsBits &= ~borderBits;
			_attrsBits |= ssa._attrsBits & borderBits;
			
			_dirtyBits &= ~borderBits;
			_dirtyBits |= ssa._dirtyBits & borderBits;

			if(ssa instanceof StyleAttributes)
			{
				StyleAttributes sa = (StyleAttributes)ssa;
				_mixedBits &= ~borderBits;
				_mixedBits |= sa._mixedBits & borderBits;
			}
		}
		else
		{
			int indexDst = getBorderLineStyleIndex(posDst);
			int indexSrc = getBorderLineStyleIndex(posSrc);
			_attrs[indexDst] = ssa._attrs[indexSrc];
			_attrs[getBorderPenStyleIndex(posDst)] = ssa._attrs[getBorderPenStyleIndex(posSrc)];
			_attrs[getBorderColorIndex(posDst)] = ssa._attrs[getBorderColorIndex(posSrc)];

			long dstBorderBits = getBorderBits(posDst);
			long srcBorderBits = getBorderBits(posSrc);
			_attrsBits &= ~dstBorderBits;
            // Moves the source group's bits into place by shifting right by the source line-style
            // index, then left by the destination one; this relies on each position's three slots
            // sitting at the same offsets from its line-style slot. With line-style slots 20 and
            // 23, bit 21 becomes bit 24.
            _attrsBits |= ((ssa._attrsBits & srcBorderBits) >> indexSrc) << indexDst;
            
            _dirtyBits &= ~dstBorderBits;
            _dirtyBits |= ((ssa._dirtyBits & srcBorderBits) >> indexSrc) << indexDst;
            
            if(ssa instanceof StyleAttributes)
    		{
    			StyleAttributes sa = (StyleAttributes)ssa;
    			_mixedBits &= ~dstBorderBits;
    			_mixedBits |= ((sa._mixedBits & srcBorderBits)  >> indexSrc) << indexDst;
    		}
		}
		return true;
	}
	
	public int replaceDirty(ShareStyleAttributes ssa)
	{
		return replaceDirty(ssa, 0, count()-1, true);
	}
	
	public int replaceDirty(ShareStyleAttributes ssa, int from, int to)
	{
		return replaceDirty(ssa, from, to, true);
	}
	
	public int replaceDirty(ShareStyleAttributes ssa, boolean replaceNull)
	{
		return replaceDirty(ssa, 0, count()-1, replaceNull);
	}
	
	/**
	 * Bounds are inclusive, so the public overloads pass count()-1; a source with nothing dirty
	 * returns 0 at once.
	 */
	private int replaceDirty(ShareStyleAttributes ssa, int from, int to, boolean replaceNull)
	{
		if (!ssa.isDirty()) {
			return 0;
		}
		int count = 0;
		for(int i = from; i <= to; i++)
		{
			if(replaceDirtyAttribute(ssa, i, replaceNull)) {
				count++;
			}
		}
		update();
		return count;
	}
	
	/**
	 * Like replaceDirty, but an empty slot here is filled only when the new value differs from
	 * referSSA's value at the same index.
	 */
	public int replaceDirty(ShareStyleAttributes ssa, ShareStyleAttributes referSSA)
	{
		if (!ssa.isDirty()) {
			return 0;
		}
		int count = 0;
		for(int i = 0; i < count(); i++)
		{
			if(replaceDirtyAttribute(ssa, i, referSSA)) {
				count++;
			}
		}
		update();
		return count;
	}
	
	public boolean replaceDirtyAttribute(ShareStyleAttributes ssa, int i)
	{
		return replaceDirtyAttribute(ssa, i, true);
	}
	
	/**
	 * Only slots dirty in ssa are considered and UNKOWN_VALUE is never copied; a dirty null in the
	 * source clears this slot. When replaceNull is true and both are null, it still writes null,
	 * marks the slot dirty and returns true; no update is sent here.
	 */
	public boolean replaceDirtyAttribute(ShareStyleAttributes ssa, int i, boolean replaceNull)
	{
		if(ssa.isDirtyAttribute(i))
		{
			Object newAttr = ssa._attrs[i];
			if(newAttr == UNKOWN_VALUE)
				return false;
			Object oldAttr = _attrs[i];
			if(oldAttr == null)
			{
				if(replaceNull){
					_attrs[i] = newAttr;
					long bit = 1L << i;
					if(newAttr != null) {
						_attrsBits |= bit;
					} else {
						_attrsBits &= ~bit;
					}
					setDirty(bit);
					return true;
				}
			}
			else if(!oldAttr.equals(newAttr))
			{
				_attrs[i] = newAttr;
				long bit = 1L << i;
				if(newAttr != null) {
					_attrsBits |= bit;
				} else {
					_attrsBits &= ~bit;
				}
				setDirty(bit);
				return true;
			}
		}
		return false;
	}

	/**
	 * An empty slot is filled only when referSSA has a non-null value there that differs from the
	 * new one; for example, if referSSA has bold false and the dirty source bold is also false,
	 * the slot stays empty.
	 */
	public boolean replaceDirtyAttribute(ShareStyleAttributes ssa, int i, ShareStyleAttributes referSSA)
	{
		if(ssa.isDirtyAttribute(i))
		{
			Object newAttr = ssa._attrs[i];
			if(newAttr == UNKOWN_VALUE)
				return false;
			Object oldAttr = _attrs[i];
			if(oldAttr == null)
			{
				if(newAttr != null && referSSA != null && referSSA._attrs[i] != null && !newAttr.equals(referSSA._attrs[i]))
				{
					_attrs[i] = newAttr;
					long bit = 1L << i;
					_attrsBits |= bit;
					setDirty(bit);
					return true;
				}
			}
			else if(!oldAttr.equals(newAttr))
			{
				_attrs[i] = newAttr;
				long bit = 1L << i;
				if(newAttr != null) {
					_attrsBits |= bit;
				} else {
					_attrsBits &= ~bit;
				}
				setDirty(bit);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same position in both styles, with replaceNull on; callers must call update to send the
	 * change.
	 */
	public int replaceDirtyBorder(ShareStyleAttributes ssa, Styles.Position pos)
	{
		int count = 0;
		if(replaceDirtyAttribute(ssa, getBorderPenStyleIndex(pos)))
		{
			count++;
		}
		if(replaceDirtyAttribute(ssa, getBorderLineStyleIndex(pos)))
		{
			count++;
		}
		if(replaceDirtyAttribute(ssa, getBorderColorIndex(pos)))
		{
			count++;
		}
		return count;
	}
	
	/**
	 * Moves dirty border values from one position to another through _put, so a dirty null clears
	 * the target slot and each change may send its own event.
	 */
	public int replaceDirtyBorder(ShareStyleAttributes ssa, Styles.Position posFrom, Styles.Position posTo)
	{
		int count = 0;
		int index = getBorderLineStyleIndex(posFrom);
		if(ssa.isDirtyAttribute(index))
		{
			count += _put(getBorderLineStyleIndex(posTo), ssa._get(index));
		}
		index = getBorderPenStyleIndex(posFrom);
		if(ssa.isDirtyAttribute(index))
		{
			count += _put(getBorderPenStyleIndex(posTo), ssa._get(index));
		}
		index = getBorderColorIndex(posFrom);
		if(ssa.isDirtyAttribute(index))
		{
			count += _put(getBorderColorIndex(posTo), ssa._get(index));
		}
		return count;
	}

	/**
	 * Copies every non-null, non-UNKOWN_VALUE source value that differs; source nulls never clear
	 * anything here, and mixed bits are left as they are.
	 */
	public int replace(ShareStyleAttributes ssa)
	{
		if(ssa == null)
			return 0;

		int count = 0;
		for(int i = 0; i < count(); i++)
		{
			Object newAttr = ssa._attrs[i];
			if(newAttr == null || newAttr == UNKOWN_VALUE)
				continue;
			Object oldAttr = _attrs[i];
			if(oldAttr == null || !oldAttr.equals(newAttr))
			{
				_attrs[i] = newAttr;
				long bit = 1L << i;
				_attrsBits |= bit;
				setDirty(bit);
				count++;
			}
		}
		update();
		return count;
	}
	
	/**
	 * Only slots selected in bits are copied, with no equality check, so equal values are still
	 * marked dirty and counted; bit moves in step with i.
	 */
	public int replace(ShareStyleAttributes ssa, long bits)
	{
		if(ssa == null)
			return 0;
		
		int count = 0;
		long bit = 1;
		for(int i = 0; i < count(); i++)
		{
			if((bits & bit) != 0)
			{
				Object newAttr = ssa._attrs[i];
				if(newAttr != null && newAttr != UNKOWN_VALUE)
				{
					_attrs[i] = newAttr;
					_attrsBits |= bit;
					setDirty(bit);
					count++;
				}
			}
			bit <<= 1;
		}
		update();
		return count;
	}
	
	/**
	 * Merges ssa in as one more source; slots already mixed are skipped, and bExceptBorder stops
	 * before BORDER_START, where the border slots begin. Returns how many slots became mixed and
	 * sends no update.
	 */
	public int mix(ShareStyleAttributes ssa, boolean bExceptBorder)
	{
		if(ssa == null)
			return 0;
		
		int mixed = 0;
		int count = bExceptBorder? BORDER_START : count();
		for(int i = 0; i < count; i++)
		{
			if(!isMixedAttribute(i))
			{
				if(putMix(i, ssa._get(i))>1)
				{
					mixed++;
				}
			}
		}
		return mixed;
	}
	
	/**
	 * For each slot, the first source that conflicts marks it mixed and ends the inner loop, so
	 * the result counts slots, not sources.
	 */
	public int mix(ShareStyleAttributes[] aSSA, boolean bExceptBorder)
	{
		if(aSSA == null || aSSA.length == 0)
			return 0;
		
		int mixed = 0;
		int count = bExceptBorder? BORDER_START : count();
		for(int i = 0; i < count; i++)
		{
			if(!isMixedAttribute(i))
			{
				for(int j = 0; j < aSSA.length; j++)
				if(putMix(i, aSSA[j]._get(i))>1)
				{
					mixed++;
					break;
				}
			}
		}
		return mixed;
	}

	/**
	 * Mixes one Border's three values into the slots of pos; result is 0 to 3.
	 */
	public int mixBorder(Border bdr, Styles.Position pos)
	{
		int mixed = 0;
		int index = getBorderLineStyleIndex(pos);
		if(!isMixedAttribute(index))
		{
			if(putMix(index, bdr.getLineStyle())>1)
			{
				mixed++;
			}
		}
		index = getBorderPenStyleIndex(pos);
		if(!isMixedAttribute(index))
		{
			if(putMix(index, bdr.getPenStyle())>1)
			{
				mixed++;
			}
		}
		index = getBorderColorIndex(pos);
		if(!isMixedAttribute(index))
		{
			if(putMix(index, bdr.getColor())>1)
			{
				mixed++;
			}
		}
		return mixed;
	}
	
	/**
	 * Clears the slots from BORDER_START up to ATTRS_COUNT along with their presence, dirty and
	 * mixed bits, so the removal is never reported to the listener.
	 */
	public void clearBorderAttribures()
	{
		Arrays.fill(_attrs, BORDER_START, ATTRS_COUNT, null);
		
		long bitsKeep = ~_allBorderBits;
		_attrsBits &= bitsKeep;
		_dirtyBits &= bitsKeep;
		_mixedBits &= bitsKeep;
	}
	
	/**
	 * Clears pos's slots from its line-style index through its color index; setDirty decides
	 * whether the next update reports the removal.
	 */
	public void clearBorderAttribures(Styles.Position pos, boolean setDirty)
	{
		Arrays.fill(_attrs, getBorderLineStyleIndex(pos), getBorderColorIndex(pos)+1, null);

		long borderBits = getBorderBits(pos);
		_attrsBits &= ~borderBits;
		if(setDirty) {
			_dirtyBits |= borderBits;
		} else{
			_dirtyBits &= ~borderBits;
		}
		_mixedBits &= ~borderBits;
	}
	
	/**
	 * Also detaches the listener, so later changes send nothing until setListener is called again;
	 * an empty style returns early and keeps its listener.
	 */
	public void clearAttributes()
	{
		if (isEmpty())
			return;
		
		Arrays.fill(_attrs, null);
		_attrsBits = 0;
		_dirtyBits = 0;
		_mixedBits = 0;
		_listener = null;
		_hashCode = -1;
	}
	
	/**
	 * Clears selected slots and marks them dirty so the next update reports them; the loop ends
	 * early once no attributes remain. No update is sent here.
	 */
	public void clearAttributes(long bits)
	{
		if(isEmpty() || bits == 0)
			return;

		long bit = 1;
		int count = count();
		for(int i = 0; i < count; i++)
		{
			if((bits & bit) != 0)
			{
				_attrs[i] = null;
				_attrsBits &= ~bit;
				_mixedBits &= ~bit;
				_dirtyBits |= bit;
				if(_attrsBits == 0)
				{
					break;
				}
			}
			bit <<=1;
		}
		_hashCode = -1;
	}
	
	/**
	 * Applies only to the four sides, not the diagonals: a NULL_LINE line style with no pen style
	 * and no color is removed, and each removal goes through _put and may send an event.
	 */
	public void validateBorderAttributes()
	{
		if(!hasBordersAttributes())
		{
			return;
		}
		if(_get(BORDER_LEFT_LINESTYLE) == LineStyle.NULL_LINE &&
		    _get(BORDER_LEFT_PENSTYLE) == null &&
		    _get(BORDER_LEFT_COLOR) == null)
		{
			_put(BORDER_LEFT_LINESTYLE, null);
		}
		
		if(_get(BORDER_TOP_LINESTYLE) == LineStyle.NULL_LINE &&
		    _get(BORDER_TOP_PENSTYLE) == null &&
		    _get(BORDER_TOP_COLOR) == null)
		{
			_put(BORDER_TOP_LINESTYLE, null);
		}

		if(_get(BORDER_RIGHT_LINESTYLE) == LineStyle.NULL_LINE &&
		    _get(BORDER_RIGHT_PENSTYLE) == null &&
		    _get(BORDER_RIGHT_COLOR) == null)
		{
			_put(BORDER_RIGHT_LINESTYLE, null);
		}

		if(_get(BORDER_BOTTOM_LINESTYLE) == LineStyle.NULL_LINE &&
		    _get(BORDER_BOTTOM_PENSTYLE) == null &&
		    _get(BORDER_BOTTOM_COLOR) == null)
		{
			_put(BORDER_BOTTOM_LINESTYLE, null);
		}
	}
	
	public void setFontName(String name)
	{
		_put(FONT_NAME, name);
	}
	
	/**
	 * @deprecated
	 * @param size
	 */
	@Deprecated
	public void setFontSize(int size)
	{
		setFontSize((float)size);
	}
	
	public void setFontSize(float size)
	{
		_put(FONT_SIZE, Float.valueOf(size));
	}
	
	public void setBold(boolean bBold)
	{
		_put(FONT_BOLD, bBold);
	}
	
	public void setItalic(boolean bItalic)
	{
		_put(FONT_ITALIC, bItalic);
	}
	
	public void setUnderline(boolean bUnderline)
	{
		_put(FONT_UNDERLINE, bUnderline);
	}
	
	public void setStrikeThrough(boolean bStrikeThrough)
	{
		_put(FONT_STRIKETHROUGH, bStrikeThrough);
	}
	
	/**
	 * Unlike setFontSize, this boxes with new Float rather than Float.valueOf.
	 */
	public void setWeight(float weight)
	{
		_put(FONT_WEIGHT, new Float(weight));
	}
	
	public void setFontColor(Color clr)
	{
		_put(FONT_COLOR, clr);
	}
	
	
	/**
	 * A color that Styles.isNullColor rejects sets the pattern to Solid when no pattern or None
	 * was set, and always marks the pattern dirty so listeners get it with the background. A null
	 * color resets the pattern to None only when another pattern was set.
	 */
	public void setBackground(Color clr)
	{
		_put(BACKGROUND_COLOR, clr);
		if(!Styles.isNullColor(clr))
		{
			if(!hasAttributes(PATTERN) || getPattern() == Pattern.None)
			{
				setPattern(Pattern.Solid);
			}
			setDirty(1L << PATTERN);
		}
		else if(hasAttributes(PATTERN) && getPattern() != Pattern.None)
		{
			setPattern(Pattern.None);
		}
	}
	
	public void setPattern(Pattern ptn)
	{
		_put(PATTERN, ptn);
	}
	
	public void setIndentation(int indentation) {
		_put(AUTO_INDENTATION, indentation);
	}
	
	public void setPatternColor(Color clr)
	{
		_put(PATTERN_COLOR, clr);
	}
	
	public void setHorizontalAlign(Styles.HorizontalAlignment hAlign)
	{
		_put(HORIZONTAL_ALIGN, hAlign);
	}
	
	public void setVerticalAlign(Styles.VerticalAlignment vAlign)
	{
		_put(VERTICAL_ALIGN, vAlign);
	}
	
	public void setWrapText(boolean bWrapText)
	{
		_put(WRAP_TEXT, bWrapText);
	}
	
	public void setShrinkText(boolean bShrinkText)
	{
		_put(SHRINK_TEXT, bShrinkText);
	}
	
	public void setClip(boolean bClip)
	{
		_put(AUTO_CLIP, bClip);
	}
	
	public void setRotation(int rotation)
	{
		// Keeps the angle within -90 to 90 by Java remainder, whose sign follows the input: 100
		// becomes 9 and -95 becomes -4.
		_put(ROTATION, rotation%91);
	}
	
	/***
	 * 设置行间距
	 * @param lineSpacing
	 */
	public void setLinespacing(float lineSpacing)
	{
		_put(LINE_SPACING, lineSpacing);
	}

	/***
	 * 设置行间距类型
	 * @param type
	 */
	public void setLinespacingType(int type) {
		_put(LINE_SPACING_TYPE, type);
	}

	/***
	 * 设置字间距
	 * @param wordSpacing
	 */
	public void setWordspacing(float wordSpacing)
	{
		_put(WORD_SPACING, wordSpacing);
	}
	
	public void setPadding(Rect pad)
	{
		_put(PADDING, pad);
	}
	
	/**
	 * Returns early when that side already has this value. The stored Rect is copied before
	 * changing it, because editing it in place would make _put's equals check pass and the change
	 * would go unrecorded; a new Rect starts with all four sides at 0.
	 */
	public void setPadding(Styles.Dir dir, int pad)
	{
		Rect rc = (Rect)_get(PADDING);
		if(rc != null && rc.get(dir) == pad)
			return;
		if(rc == null)
		{
			rc = new Rect(0,0,0,0);
		}
		else
		{
			rc = (Rect)rc.getCopy();
		}
		rc.set(dir, pad);
		_put(PADDING, rc);
	}
	
	public void setLocked(boolean bLocked)
	{
		_put(PROTECTION_LOCKED, bLocked);
	}
	
	public void setHided(boolean bHided)
	{
		_put(PROTECTION_HIDDED, bHided);
	}
	
	public void setNumberFormat(String fmt)
	{
		_put(NUMBER_FORMAT, fmt);
	}
	
	/**
	 * Each border setter maps the position to its slot index and stores through _put.
	 */
	public void setBorderPenStyle(Styles.Position pos, PenStyle ps)
	{
		_put(getBorderPenStyleIndex(pos), ps);
	}

	public void setBorderLineStyle(Styles.Position pos, LineStyle ls)
	{
		_put(getBorderLineStyleIndex(pos), ls);
	}

	public void setBorderColor(Styles.Position pos, Color clr)
	{
		_put(getBorderColorIndex(pos), clr);
	}

	
}
