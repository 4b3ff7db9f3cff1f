/*
 * Wraps one dynamically typed value with an int type code. The code's low byte names a base kind,
 * such as null, a number, text, a date, an error or a reference, and higher bits mark primitive
 * arrays, other arrays, empty values and invalid values. Constructors and setObject work out the
 * code from the value's class through parallel lookup tables. The to* and *Value methods convert
 * between kinds, mostly through BigDecimal, and report impossible conversions through
 * ExprErr.goError. add and divide pass errors through and resolve IVarReferences holders, then
 * either handle plain numeric kinds inline or hand off to a per-kind VarBase handler. Static
 * synchronized caches share parsed decimals, calendars and interned variants across threads.
 */
package kd.bos.print.core.ctrl.common.variant;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.TimeZone;
import java.util.WeakHashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.service.KDDateUtils;

/**
 * Instances are mutable: the set methods, add(right) and divide(right) overwrite the receiver in
 * place, so a Variant held by a cache or a static constant must only be read.
 */
public class Variant implements Comparable<Variant>, Serializable {
	private static final long serialVersionUID = 8408012622915876887L;
	/**
	 * Interning set read and written only inside getBufferedVariant, a static synchronized method
	 * that shares the class lock with the two cache methods below.
	 */
	static private final WeakHashSet _variantBuffer = new WeakHashSet();
	/**
	 * Maps a source string to the VT_BIGDECIMAL Variant parsed from it; as a WeakHashMap, it can
	 * drop an entry once the key string is no longer strongly reachable.
	 */
	static private final WeakHashMap _decimalBuffer = new WeakHashMap();
	/**
	 * Maps a source string to the Calendar parsed from it; the same Calendar object is handed to
	 * every caller that asks for that string.
	 */
	static private final WeakHashMap _calendarBuffer = new WeakHashMap();

	/**
	 * Interns variants: if an equal Variant is already buffered, that earlier instance is
	 * returned; otherwise the argument itself is stored and returned. A null argument is passed
	 * straight back without touching the set.
	 */
	public synchronized static Variant getBufferedVariant(Variant variant)
	{
		if(variant != null){
			Object obj = _variantBuffer.get(variant);
			if(obj == null){
				_variantBuffer.add(variant);
				return variant;
			}			
			variant = (Variant)obj;
		}
		return variant;
	}

	/**
	 * Parses a numeric string once and caches the resulting VT_BIGDECIMAL Variant under that
	 * string. The returned Variant is shared by every caller passing the same string, so callers
	 * must read its value and never change it.
	 */
	public synchronized static Variant getBufferedDecimal(String value) throws SyntaxErrorException
	{
		Variant var = (Variant)_decimalBuffer.get(value);
		if(var == null){
			// If parsing throws, nothing is stored, so a bad string is parsed again on every call
			// and throws each time.
			BigDecimal bd = (BigDecimal)Util.stringToNumber(value);
			var = new Variant(bd, VT_BIGDECIMAL);
			_decimalBuffer.put(value,var);
		}	
		return var;
	}

	/**
	 * Turns a string into a Calendar, trying Util.stringToDate first and falling back to reading
	 * the string as a number. Each successful result is cached per string and returned as a shared
	 * instance.
	 */
	public synchronized  static Calendar getBufferedCalendar(String date) throws SyntaxErrorException
	{
		Calendar ret = (Calendar)_calendarBuffer.get(date);
		if(ret == null){
			Date dt = Util.stringToDate(date);
			// Text that is not a date is read as a decimal and turned into a Calendar by
			// Util.addCalendar; a string that is neither makes getBufferedDecimal throw, and
			// nothing is cached.
			if(dt == null){
				BigDecimal bdvalue = (BigDecimal) getBufferedDecimal(date).getValue();
				if(bdvalue != null){					
					ret = Util.addCalendar(bdvalue);
				}
			}
			else{
				ret = (Calendar)Calendar.getInstance().clone();
				ret.setTime(dt);
			}
			// A null result is not cached, so the same string is parsed again on the next call.
			if(ret != null){
				_calendarBuffer.put(date,ret);
			}	
		}
		return ret;
	}

	/**时区
	 **/
	public TimeZone getTimeZone() {
		// Lazily falls back to KDDateUtils.getSysTimeZone on the first read when no zone was set,
		// and keeps that zone for later calls.
		if(timeZone ==null){
			timeZone = KDDateUtils.getSysTimeZone();
		}
		return this.timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * Read within this class only by toCalendar when it converts a VT_DATE value.
	 */
	private TimeZone timeZone = null;


	/**
	 * Scalar kind codes 0 to 18 index vars and vtString. Array codes add flag bits, for example an
	 * int[] is VT_INTEGER|VT_VALUE|VT_ARRAY = 3+256+512 = 771, while an Integer[] is 3+512 = 515.
	 */
	public final static short VT_NULL          = 0;
	public final static short VT_BYTE          = 1;
	public final static short VT_SHORT         = 2;
	public final static short VT_INTEGER       = 3;
	public final static short VT_LONG          = 4;
	public final static short VT_FLOAT         = 5;
	public final static short VT_DOUBLE        = 6;
	public final static short VT_CHARACTER     = 7;
	public final static short VT_BOOLEAN       = 8;
	public final static short VT_BIGINTEGER    = 9;
	public final static short VT_BIGDECIMAL    = 10;
	public final static short VT_STRING        = 11;
	public final static short VT_DATE          = 12;
	public final static short VT_CALENDAR      = 13;
	public final static short VT_CURRENCY      = 14;
	public final static short VT_VARIANT       = 15;
	public final static short VT_ERROR         = 16;
	public final static short VT_OBJECT        = 17;
	public final static short VT_REFERENCES    = 18;

	/**
	 * Flag bits OR-ed onto a base kind; VT_VALUE marks primitive arrays and VT_ARRAY marks any
	 * array.
	 */
	public final static short VT_VALUE         = 256;
	public final static short VT_ARRAY         = 512;
	/**
	 * VT_EMPTY and VT_INVALID both exceed VT_ARRAY, so the _vt<VT_ARRAY tests below keep arrays,
	 * empty values and invalid values out of the scalar switches.
	 */
	public final static short VT_EMPTY         = 8192;
	public final static short VT_INVALID       = 16384;

	public static final BigDecimal zeroBigDecimal = new BigDecimal("0");
	public static final BigDecimal oneBigDecimal = new BigDecimal("1");
	public static final BigDecimal twoBigDecimal = new BigDecimal("2");
	public static final BigDecimal oneHundredBigDecimal = new BigDecimal("100");
	public static final BigDecimal oneThousandBigDecimal = new BigDecimal("1000");

	/**
	 * Shared constants are ordinary mutable Variants; passing one as a result argument or calling
	 * add(right) on it would change it for every user.
	 */
	public final static Variant zeroVariant = new Variant(zeroBigDecimal, VT_BIGDECIMAL);
	public final static Variant oneVariant = new Variant(oneBigDecimal, VT_BIGDECIMAL);
	public final static Variant twoVariant = new Variant(twoBigDecimal, VT_BIGDECIMAL);

	/**
	 * nullVariant (VT_NULL) reads as zero in numeric conversions, while emptyVariant (VT_EMPTY) is
	 * rejected by them with BadValue.
	 */
	public final static Variant nullVariant = new Variant(null,VT_NULL);
	public final static Variant emptyVariant = new Variant(null,VT_EMPTY);
	/**
	 * Each error constant holds a SyntaxErrorException with VT_ERROR, so isErrorType copies it
	 * into the result of add, divide and the comparison methods unchanged.
	 */
	public final static Variant badValueVariant = new Variant(new SyntaxErrorException(64L), VT_ERROR);
	public final static Variant badReference = new Variant(new SyntaxErrorException(262144L), VT_ERROR);
	public final static Variant calcLast = new Variant(new SyntaxErrorException(2097152L,"Calc Last"), VT_ERROR);
	public final static Variant pendResult = new Variant(new SyntaxErrorException(1048576L), VT_ERROR);

	public final static Variant falseVariant = new Variant(false);
	public final static Variant trueVariant = new Variant(true);
	
	public final static Variant intMinValue = new Variant(Integer.MIN_VALUE);

	/**
	 * Names indexed by the low byte of _vt, used only by getVtAsString.
	 */
	static private final String vtString[] = { "VT_NULL","VT_BYTE","VT_SHORT","VT_INTEGER","VT_LONG","VT_FLOAT"
		,"VT_DOUBLE","VT_CHARACTER","VT_BOOLEAN","VT_BIGINTEGER","VT_BIGDECIMAL","VT_STRING"
		,"VT_DATE","VT_CALENDAR","VT_CURRENCY","VT_VARIANT","VT_ERROR","VT_OBJECT","VT_REFERENCES","VT_EMPTY","VT_INVALD" };

	/**
	 * Per-kind operation handlers indexed by the scalar code, so their order must follow VT_NULL
	 * through VT_REFERENCES exactly; add and divide call them for kinds they do not handle inline.
	 */
	static private final VarBase vars[] = {
		new VarNull()
		,new VarByte()
		,new VarShort()
		,new VarInteger()
		,new VarLong()
		,new VarFloat()
		,new VarDouble()
		,new VarCharacter()
		,new VarBoolean()
		,new VarBigInteger()
		,new VarBigDecimal()
		,new VarString()
		,new VarDate()
		,new VarCalendar()
		,new VarCurrency()
		,new VarVariant()
		,new VarError()
		,new VarObject()
		,new VarReferences()
	};

	/**
	 * Parallel to vt4DataType: setType looks for the value's exact class here and takes the code
	 * at the same index, e.g. Integer.class at index 2 gives VT_INTEGER. Both SyntaxErrorException
	 * and Exception map to VT_ERROR.
	 */
	static private final Class dataType[] = {
		Byte.class
		,Short.class
		,Integer.class
		,Long.class
		,Float.class
		,Double.class
		,Character.class
		,Boolean.class
		,BigInteger.class
		,BigDecimal.class
		,String.class
		,Date.class
		,Calendar.class
		,Currency.class
		,Variant.class
		,SyntaxErrorException.class
		,Exception.class
		,Object.class

	};

	/**
	 * Must keep the same length and order as dataType, since setType reads both with one index.
	 */
	static private final int vt4DataType[] = {
		VT_BYTE
		,VT_SHORT
		,VT_INTEGER
		,VT_LONG
		,VT_FLOAT
		,VT_DOUBLE
		,VT_CHARACTER
		,VT_BOOLEAN
		,VT_BIGINTEGER
		,VT_BIGDECIMAL
		,VT_STRING
		,VT_DATE
		,VT_CALENDAR
		,VT_CURRENCY
		,VT_VARIANT
		,VT_ERROR
		,VT_ERROR
		,VT_OBJECT
	};

	/**
	 * Parallel to vt4ArrayType with 26 entries each. setType matches the exact class here, while
	 * setTypeAdvanced tests isInstance in this order, so Object[].class must stay last as the
	 * catch-all for other object arrays.
	 */
	static private final Class arrayType[] = {
		byte[].class
		,short[].class
		,int[].class
		,long[].class
		,float[].class
		,double[].class
		,char[].class
		,boolean[].class
		,Byte[].class
		,Short[].class
		,Integer[].class
		,Long[].class
		,Float[].class
		,Double[].class
		,Character[].class
		,Boolean[].class
		,BigInteger[].class
		,BigDecimal[].class
		,String[].class
		,Date[].class
		,Calendar[].class
		,Currency[].class
		,Variant[].class
		,SyntaxErrorException[].class
		,Exception[].class
		,Object[].class
	};

	// primitive arrays are value types, object arrays are not
	static private final int vt4ArrayType[] = {
		VT_BYTE|VT_VALUE|VT_ARRAY
		,VT_SHORT|VT_VALUE|VT_ARRAY
		,VT_INTEGER|VT_VALUE|VT_ARRAY
		,VT_LONG|VT_VALUE|VT_ARRAY
		,VT_FLOAT|VT_VALUE|VT_ARRAY
		,VT_DOUBLE|VT_VALUE|VT_ARRAY
		,VT_CHARACTER|VT_VALUE|VT_ARRAY
		,VT_BOOLEAN|VT_VALUE|VT_ARRAY
		,VT_BYTE|VT_ARRAY
		,VT_SHORT|VT_ARRAY
		,VT_INTEGER|VT_ARRAY
		,VT_LONG|VT_ARRAY
		,VT_FLOAT|VT_ARRAY
		,VT_DOUBLE|VT_ARRAY
		,VT_CHARACTER|VT_ARRAY
		,VT_BOOLEAN|VT_ARRAY
		,VT_BIGINTEGER|VT_ARRAY
		,VT_BIGDECIMAL|VT_ARRAY
		,VT_STRING|VT_ARRAY
		,VT_DATE|VT_ARRAY
		,VT_CALENDAR|VT_ARRAY
		,VT_CURRENCY|VT_ARRAY
		,VT_VARIANT|VT_ARRAY
		,VT_ERROR|VT_ARRAY
		,VT_ERROR|VT_ARRAY
		,VT_OBJECT|VT_ARRAY

	};


	/**
	 * Treats a Java null and a VT_NULL Variant alike; a VT_EMPTY Variant is not null here.
	 */
	static public boolean isNull(Variant variant){
		return variant == null || variant.isNull();
	}

	/**
	 * Returns a fresh VT_EMPTY instance, as opposed to the shared emptyVariant constant, so the
	 * caller may change it.
	 */
	public static Variant getNewEmptyVariant(){
		return new Variant();
	}
	/**
	 * Kind code: a scalar code 0 to 18, an array code with flag bits, VT_EMPTY or VT_INVALID.
	 */
	private int _vt;
	/**
	 * The wrapped value, null for VT_NULL and VT_EMPTY; its Java class is expected to match _vt,
	 * since the conversions cast it without checking.
	 */
	private Object _value;
	/**
	 * Cached result of hashCode; 0 means not computed yet, and setObject(src,vt) resets it.
	 */
	private int _hashCode;
	
	/**
	 * Starts as VT_EMPTY, not VT_NULL, so numeric and date conversions reject it until a value is
	 * set.
	 */
	public Variant()
	{
		_value = null;
		_vt = VT_EMPTY;
	}

	/**
	 * A null source gives VT_NULL; any other source gets its code from setType, and the value is
	 * kept only when a code was found.
	 */
	public Variant(Object src)
	{
		if(src==null)
		{
			_value = null;
			_vt = VT_NULL;
		}
		else
		{
			setType(src);
			if(_vt != VT_INVALID)
				_value = src;
		}
	}

	/**
	 * Stores the value and code as given, with no check that they agree; a mismatch surfaces later
	 * as a ClassCastException in the conversions.
	 */
	public Variant(Object src,int vt)
	{
		_value = src;
		_vt = vt;
	}

	/**
	 * Copies the code and the value reference, so both Variants share the same value object, such
	 * as one array.
	 */
	public Variant(Variant src)
	{
		setVariant(src);
	}

	/**
	 * The primitive constructors box the argument and set the matching code directly, without the
	 * class lookup in setType.
	 */
	public Variant(byte src)
	{
		_value = Byte.valueOf(src);
		_vt = VT_BYTE;
	}

	public Variant(short src)
	{
		_value = Short.valueOf(src);
		_vt = VT_SHORT;
	}

	public Variant(int src)
	{
		_value = Integer.valueOf(src);
		_vt = VT_INTEGER;
	}

	public Variant(long src)
	{
		_value = Long.valueOf(src);
		_vt = VT_LONG;
	}

	public Variant(float src)
	{
		_value = Float.valueOf(src);
		_vt = VT_FLOAT;
	}

	public Variant(double src)
	{
		_value = Double.valueOf(src);
		_vt = VT_DOUBLE;
	}

	public Variant(char src)
	{
		_value = Character.valueOf(src);
		_vt = VT_CHARACTER;
	}

	public Variant(boolean src)
	{
		_value = Boolean.valueOf(src);
		_vt = VT_BOOLEAN;
	}

	/**
	 * Same rules as the Variant(Object) constructor: null becomes VT_NULL, and anything else is
	 * classified by setType.
	 */
	public void setObject(Object src)
	{
		if(src==null)
		{
			_value = null;
			_vt = VT_NULL;
		}
		else
		{
			setType(src);
			if(_vt != VT_INVALID)
				_value = src;
		}
	}

	/**
	 * Clears the value and marks the instance VT_EMPTY, which the conversions then reject.
	 */
	public void setEmpty(){
		_value = null;
		_vt = VT_EMPTY; 
	}
	/**
	 * Writes value and code without checking them and clears the cached hash; every typed setter
	 * and setVariant goes through here.
	 */
	public void setObject(Object src,int vt)
	{
		_value = src;
		_vt = vt;
		_hashCode = 0;
	}


	/**
	 * A null source becomes VT_NULL; otherwise the value reference is shared, not copied.
	 */
	public void setVariant(Variant src)
	{
		if(src == null){
			setObject(null,VT_NULL);
		}
		else{
			setObject(src._value,src._vt);
		}
	}

	public void setByte(byte src)
	{
		setObject(Byte.valueOf(src),VT_BYTE);
	}

	public void setShort(short src)
	{
		setObject(Short.valueOf(src),VT_SHORT);
	}

	public void setInt(int src)
	{
		setObject(Integer.valueOf(src),VT_INTEGER);
	}

	public void setInteger(Integer src)
	{
		setObject(src,VT_INTEGER);
	}

	public void setLong(long src)
	{
		setObject(Long.valueOf(src),VT_LONG);
	}

	public void setFloat(float src)
	{
		setObject(Float.valueOf(src),VT_FLOAT);
	}

	public void setDouble(double src)
	{
		setObject(Double.valueOf(src),VT_DOUBLE);
	}

	public void setBigDecimal(BigDecimal src)
	{
		setObject(src,VT_BIGDECIMAL);
	}

	public void setChar(char src)
	{
		setObject(Character.valueOf(src),VT_CHARACTER);
	}

	public void setBoolean(boolean src)
	{
		setObject(Boolean.valueOf(src),VT_BOOLEAN);
	}

	public Object getValue()
	{
		return _value;
	}

	/**
	 * Resolves a VT_REFERENCES holder through IVarReferences.getValue, one level deep. If the
	 * target is itself a reference, its value is rewrapped as VT_OBJECT so the caller never
	 * receives a reference back. Any other kind returns this.
	 */
	public Variant getVariant()
	{
		if(_vt==VT_REFERENCES) {
			Variant variant = ((IVarReferences)_value).getValue();
			return !variant.isReferences() ? variant : new Variant(variant.getValue(),VT_OBJECT);
		}
		return this;
	}

	/**
	 * Returns the runtime class of the value, or null for VT_NULL and VT_EMPTY, whatever _vt
	 * claims.
	 */
	public Class getType()
	{
		if(_value==null)
			return null;
		return _value.getClass();
	}

	public int getVt() {
		return _vt;
	}

	/**
	 * Builds a readable name from the flags and base kind, e.g. 771 gives "VT_ARRAY | VT_VALUE |
	 * VT_INTEGER".
	 */
	public String getVtAsString()
	{
		if(_vt == VT_INVALID)
			return "VT_INVALID";
		
		if(_vt == VT_EMPTY)
			return "VT_EMPTY";
		
		StringBuilder sb = new StringBuilder(20);
		if(isArray())
			sb.append("VT_ARRAY"+" | ");
		if(isValueType())
			sb.append("VT_VALUE"+" | ");
		// The byte cast keeps only the low byte, so the flagged code 771 indexes vtString at 3.
		sb.append(vtString[(byte)_vt]);
		return sb.toString();
	}

	public boolean isNull()
	{
		return _vt==VT_NULL;
	}

	public boolean isEmpty()
	{
		return _vt==VT_EMPTY;
	}

	public boolean isInvalid()
	{
		return _vt==VT_INVALID;
	}

	public boolean isError()
	{
		return _vt == VT_ERROR;
	}

	/**
	 * True for a VT_ERROR value whose SyntaxErrorException code is ExprErr.CalcLast. For a Variant
	 * array it is true when any element, after reference resolution, is calc-last, searched
	 * recursively; primitive arrays are never checked.
	 */
	public boolean isCalcLast()
	{
		if(_vt == VT_ERROR){
			if(_value instanceof SyntaxErrorException){
				SyntaxErrorException e = (SyntaxErrorException)_value;
				return e.getErrorCode() == ExprErr.CalcLast;
			}			
		}
		else if((_vt&VT_ARRAY)!=0 && _value instanceof Object[]){
			Object[] objs = (Object[])_value;
			for(int i=0;i<objs.length;i++){
				Object obj = objs[i];
				if(obj instanceof Variant){
					if(((Variant)obj).getVariant().isCalcLast()){							
						return true;
					}						
				}
			}
		}
		return false;
	}

	public boolean isNumber()
	{
		// Codes 0 to 6 plus BigInteger and BigDecimal; VT_NULL counts as a number, while Character
		// and Boolean do not.
		return (_vt < VT_CHARACTER && _vt >=VT_NULL) || _vt==VT_BIGINTEGER || _vt==VT_BIGDECIMAL;
	}
	
	public boolean isReferences()
	{
		return _vt==VT_REFERENCES;
	}
	
	public boolean isDate()
	{
		return _vt == VT_DATE || _vt==VT_CALENDAR;
	}

	public boolean isString()
	{
		return _vt == VT_STRING;
	}

	/**
	 * Also accepts references to numeric values, strings that parse as decimals, Calendars, and
	 * wrapped Variants that are numeric; VT_DATE is not accepted in this overload.
	 */
	public boolean isNumeric()
	{
		if(isNumber())
			return true;		
		if(isReferences()){
			return getVariant().isNumeric();
		}
		if(_vt == VT_STRING)
		{
			try
			{
				// Parsing goes through the shared decimal cache, so even this test stores every
				// numeric string it sees.
				getBufferedDecimal((String)_value);
			}
			catch(Exception e)
			{
				return false;
			}
			return true;
		}
		if(_vt == VT_CALENDAR)
		{
			return true;
		}
		if (_vt==VT_VARIANT) {
			return ((Variant)_value).isNumeric();
		}
		return false;
	}


	
	/**
	 * Like isNumeric(), but also writes the numeric form into result, and VT_DATE is accepted here
	 * by converting through Util.dateToBigDecimal. On false, result is left untouched.
	 */
	public boolean isNumeric(Variant result)
	{
		if(isNumber())
		{
			if(_vt==VT_NULL){
				// VT_NULL becomes a BigDecimal zero rather than staying null, so callers always
				// get a real number.
				result.setObject(BigDecimal.valueOf(0.0));
			}
			else
				result.setVariant(this);
			return true;
		}
		if(isReferences())
		{
			Variant variant = getVariant();
			return variant.isReferences() ? false : variant.isNumeric(result);
		}

		switch(_vt)
		{
			case VT_STRING:
				try
				{
					Number number = (BigDecimal)getBufferedDecimal(_value.toString()).getValue();
					result.setObject(number);
				}
				catch(Exception e)
				{
					return false;
				}
			return true;
			case VT_DATE:
			{
				result.setObject(Util.dateToBigDecimal((Date)_value));
				return true;
			}
			case VT_CALENDAR:
			{
				result.setObject(Util.calendarToBigDecimal((Calendar)_value));
				return true;
			}
			case VT_VARIANT:
				return ((Variant)_value).isNumeric(result);
			default:
				return false;
		}
	}

	public boolean isArray()
	{
		return ((_vt&VT_ARRAY)!=0);
	}

	/**
	 * Expects a Variant[] value; it counts as two-dimensional when the first element is itself an
	 * array, and an empty array gives false.
	 */
	public boolean isD2Array(){
		if((_vt&VT_ARRAY) != 0){
			Variant[] array = (Variant[])_value;
			return array.length == 0 ? false : (array[0]._vt & VT_ARRAY) != 0;
		}
		return false;
	}

	public boolean isObject()
	{
		return _vt==VT_OBJECT;
	}

	/**
	 * True only for primitive arrays, whose codes carry VT_VALUE.
	 */
	protected boolean isValueType()
	{
		return (_vt & VT_VALUE) != 0;
	}

	/**
	 * longValue, floatValue and doubleValue all convert through toBigDecimal, so strings, dates
	 * and booleans follow its rules; longValue truncates, e.g. 2.9 gives 2.
	 */
	public long longValue() throws SyntaxErrorException
	{
		return toBigDecimal().longValue();
	}

	public float floatValue() throws SyntaxErrorException
	{
		return toBigDecimal().floatValue();
	}

	public double doubleValue() throws SyntaxErrorException
	{
		return toBigDecimal().doubleValue();
	}

	/**
	 * Numeric kinds are narrowed by a cast, so fractions are truncated, e.g. the double 65.9 gives
	 * 'A' (65). Null gives 0, and references and wrapped Variants are resolved first. Other kinds
	 * report BadValue.
	 */
	public char charValue() throws SyntaxErrorException
	{
		if(_vt<VT_ARRAY)
		{
			switch(_vt)
			{
			case VT_NULL:
				return 0;
			case VT_BYTE:
				return (char)((Byte)_value).byteValue();
			case VT_SHORT:
				return (char)((Short)_value).shortValue();
			case VT_INTEGER:
				return (char)((Integer)_value).intValue();
			case VT_LONG:
				return (char)((Long)_value).longValue();
			case VT_FLOAT:
				return (char)((Float)_value).floatValue();
			case VT_DOUBLE:
				return (char)((Double)_value).doubleValue();
			case VT_CHARACTER:
				return (Character)_value;
			case VT_BOOLEAN:
			{
				boolean flag = ((Boolean)_value).booleanValue();
				return Util.booleanToChar(flag);
			}
			case VT_BIGINTEGER:
				return (char)((BigInteger)_value).intValue();
			case VT_BIGDECIMAL:
				return (char)((BigDecimal)_value).intValue();
			case VT_STRING:
				// Only a string of exactly one character converts; "" and "ab" both report
				// BadValue.
				if(((String)_value).length()==1)
					return ((String)_value).charAt(0);
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("String数据类型无法转换为char类型。", "Variant_10", "bos-print-core", new Object[0]));
				return 0;
			case VT_DATE:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("Date数据类型无法转换为char类型。", "Variant_11", "bos-print-core", new Object[0]));
				return 0;
			case VT_CALENDAR:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("Calendar数据类型无法转换为char类型。", "Variant_12","bos-print-core", new Object[0]));
				return 0;
			case VT_CURRENCY:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("Currency数据类型无法转换为char类型。", "Variant_13", "bos-print-core", new Object[0]));
				return 0;
			case VT_VARIANT:
				return ((Variant)_value).charValue();
			case VT_ERROR:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("VT_ERROR数据类型无法转换为char类型。", "Variant_14", "bos-print-core", new Object[0]));
				return 0;
			case VT_OBJECT:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("未知数据类型，无法转换为char类型。", "Variant_15","bos-print-core", new Object[0]));
				return 0;
			case VT_REFERENCES:
				return getVariant().charValue();
			default:
				return 0;
			}
		}
		if(isArray())
			ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("数组类型无法转换为char类型。", "Variant_16", "bos-print-core", new Object[0]));
		else
		{
			switch(_vt)
			{
			case VT_EMPTY:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("emptyVariant无法转换为char类型。", "Variant_17", "bos-print-core", new Object[0]));
				break;
			case VT_INVALID:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("invalidVariant无法转换为char类型。", "Variant_18", "bos-print-core", new Object[0]));
				break;
			default:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("未知数据类型，无法转换为char类型。", "Variant_15","bos-print-core", new Object[0]));
				break;
			}
		}
			return 0;
	}

	public boolean booleanValue() throws SyntaxErrorException
	{
		return toBoolean();
	}

	public BigInteger toBigInteger() throws SyntaxErrorException
	{
		return toBigDecimal().toBigInteger();
	}

	/**
	 * Non-zero numbers and a true Boolean give true. Null, characters, dates, calendars and arrays
	 * give false, except that a calc-last error or array reports ExprErr.CalcLast. Strings go
	 * through Util.stringToBoolean.
	 */
	public Boolean toBoolean() throws SyntaxErrorException
	{
		if(_vt<VT_ARRAY)
		{
			switch(_vt)
			{
			case VT_NULL:
				return Boolean.valueOf(false);
			case VT_BOOLEAN:
				return (Boolean)_value;
			case VT_BIGDECIMAL:
				return (((BigDecimal)_value).doubleValue() != 0) ? Boolean.TRUE : Boolean.FALSE;
			case VT_STRING:
				return Util.stringToBoolean((String)_value);
			case VT_VARIANT:
				return ((Variant)_value).toBoolean();
			case VT_ERROR:
				if(isCalcLast())
					ExprErr.goError(ExprErr.CalcLast, null);
				return Boolean.valueOf(false);
			case VT_CHARACTER:
				return Boolean.valueOf(false);
			case VT_OBJECT:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("Character数据类型无法转换为Boolean类型。", "Variant_19", "bos-print-core", new Object[0]));
				return Boolean.valueOf(false);
			case VT_CALENDAR:
				return Boolean.valueOf(false);
			case VT_DATE:
				return Boolean.valueOf(false);
			case VT_REFERENCES:
				return getVariant().toBoolean();
			default:
				// Reached for byte through double and BigInteger; the isNumber guard keeps any
				// other code at false.
				return (isNumber() && ((Number)_value).doubleValue() != 0) ? Boolean.TRUE : Boolean.FALSE;
			}
		}
		else if(isArray())
		{
			if(isCalcLast())
				ExprErr.goError(ExprErr.CalcLast, null);
			return Boolean.valueOf(false);
		}
		else
		{
			switch(_vt)
			{
			case VT_EMPTY:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("emptyVariant无法转换为Calendar类型。", "Variant_20", "bos-print-core", new Object[0]));
				break;
			case VT_INVALID:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("invalidVariant无法转换为Calendar类型。", "Variant_21", "bos-print-core", new Object[0]));
				break;
			default:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("未知数据类型，无法转换为Calendar类型。", "Variant_22", "bos-print-core", new Object[0]));
				break;
			}
		}
		return Boolean.valueOf(false);
	}

	/**
	 * Central numeric conversion used by most other methods: null gives 0, a boolean goes through
	 * Util.booleanToInt, strings go through the shared decimal cache, dates and calendars go
	 * through their Util converters, and references and wrapped Variants are resolved first.
	 */
	public BigDecimal toBigDecimal() throws SyntaxErrorException
	{
		if(_vt<VT_ARRAY)
		{
			switch(_vt)
			{
			case VT_NULL:
				return BigDecimal.valueOf(0);
			case VT_BYTE:
				return BigDecimal.valueOf(((Byte)_value).byteValue());
			case VT_SHORT:
				return BigDecimal.valueOf(((Short)_value).shortValue());
			case VT_INTEGER:
				return BigDecimal.valueOf(((Integer)_value).intValue());
			case VT_LONG:
				return BigDecimal.valueOf(((Long)_value).longValue());
			case VT_FLOAT:
				// Float and double are converted through their decimal text, so 0.1f becomes
				// exactly 0.1 rather than the binary expansion 0.100000001490116119384765625.
				return new BigDecimal(((Float)_value).toString());
			case VT_DOUBLE:
				return new BigDecimal(((Double)_value).toString());
			case VT_CHARACTER:
				// A character yields its code value, e.g. 'A' gives 65.
				return BigDecimal.valueOf(((Character)_value).charValue());
			case VT_BOOLEAN:
			{
				boolean flag = ((Boolean)_value).booleanValue();
				return BigDecimal.valueOf(Util.booleanToInt(flag));
			}
			case VT_BIGINTEGER:
				return new BigDecimal((BigInteger)_value);
			case VT_BIGDECIMAL:
				return (BigDecimal)_value;
			case VT_STRING:
			{
				BigDecimal ret = (BigDecimal)getBufferedDecimal(_value.toString()).getValue();
				return ret;
			}
			case VT_DATE:
				return Util.dateToBigDecimal((Date)_value);
			case VT_CALENDAR:
				return Util.calendarToBigDecimal((Calendar)_value);
			case VT_CURRENCY:
				// A currency reads as its default number of fraction digits, e.g. a currency with
				// two minor digits gives 2.
				Currency cr = (Currency)_value;
				return BigDecimal.valueOf(cr.getDefaultFractionDigits());
			case VT_VARIANT:
				return ((Variant)_value).toBigDecimal();
			case VT_ERROR:
				if(isCalcLast())
					ExprErr.goError(ExprErr.CalcLast, null);
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("VT_ERROR数据类型无法转换为BigDecimal类型。", "Variant_23", "bos-print-core", new Object[0]));
				return null;
			case VT_OBJECT:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("未知数据类型，无法转换为BigDecimal类型。", "Variant_24", "bos-print-core", new Object[0]));
				return null;
			case VT_REFERENCES:
				return getVariant().toBigDecimal();
			default:
				return null;
			}
		}
		// For arrays, empty and invalid values, the matching message is picked first and reported
		// once as BadValue below; a calc-last array reports CalcLast first.
		String msg="";
		if(isArray())
		{
			if(isCalcLast())
				ExprErr.goError(ExprErr.CalcLast, null);
			msg=ResManager.loadKDString("数组类型无法转换为BigDecimal类型。", "Variant_25",
					"bos-print-core", new Object[0]);
		}
		else
		{
			switch(_vt)
			{
			case VT_EMPTY:
				msg = ResManager.loadKDString("emptyVariant无法转换为BigDecimal类型。", "Variant_26", "bos-print-core", new Object[0]);
				break;
			case VT_INVALID:
				msg = ResManager.loadKDString("invalidVariant无法转换为BigDecimal类型。", "Variant_27", "bos-print-core", new Object[0]);
				break;
			default:
				msg = ResManager.loadKDString("未知数据类型，无法转换为BigDecimal类型。", "Variant_24", "bos-print-core", new Object[0]);
				break;
			}
		}
		ExprErr.goError(ExprErr.BadValue,msg);
		return null;
	}

	/**
	 * Scalars print their value, with null printed as "". BigDecimal prints in plain notation, a
	 * Calendar prints as its numeric form, and a Boolean goes through Util.booleanToChinese.
	 * Arrays and the empty and invalid states take the else branch.
	 */
	@Override
	public String toString()
	{
		if(_vt<VT_ARRAY)
		{
			if(_value==null)
				return "";
			if(_vt == VT_BIGDECIMAL)
				return Util.bigDecimalToPlainString((BigDecimal)_value);
			if(_vt == VT_CALENDAR && _value instanceof Calendar)
				return String.valueOf(Util.calendarToBigDecimal((Calendar)_value));
			if(_vt==VT_BOOLEAN)
				return Util.booleanToChinese((Boolean)_value);
			if(isReferences()){
				Variant variant = getVariant();
				if(variant.isReferences()){
					return _value.toString();
				}
				return variant.toString();
			}			
			return _value.toString();
		}
		else
		{
			int len = 0;
			switch(_vt)
			{
			// Boxed Byte arrays are decoded with the platform default charset, while primitive
			// byte arrays use UTF-8.
			case VT_BYTE|VT_ARRAY:
				len = Array.getLength(_value);
				byte[] bytes = new byte[len];
				for(int i=0;i<len;i++)
					bytes[i] = ((Byte[])_value)[i];
				return new String(bytes);
			case VT_CHARACTER|VT_ARRAY:
				len = Array.getLength(_value);
				char[] chars = new char[len];
				for(int i=0;i<len;i++)
					chars[i] = ((Character[])_value)[i];
				return new String(chars);
			// Variant arrays print their elements' own strings joined with commas, so a nested
			// array prints flat, e.g. [1,[2,3]] gives "1,2,3".
			case VT_VARIANT|VT_ARRAY:{
				len = Array.getLength(_value);
				StringBuilder sb = new StringBuilder(len * 10);
				for(int i=0;i<len;i++){
					if(i!=0){
						sb.append(',');
					}
					sb.append(((Variant[])_value)[i].toString());
				}
				return sb.toString();
			}
			case VT_BYTE|VT_VALUE|VT_ARRAY:
				return new String((byte[])_value,Charset.forName("UTF-8"));
			case VT_CHARACTER|VT_VALUE|VT_ARRAY:
				return new String((char[])_value);
			case VT_EMPTY:
				return "";
			case VT_INVALID:
				return "";
			default:
				return _value.toString();
			}
		}		
	}

	/**
	 * Null gives null. Numbers go through toBigDecimal and Util.addCalendar; a string is parsed as
	 * a date first and as a number if that fails. Character, boolean, error and object values
	 * report BadValue.
	 */
	public Date toDate() throws SyntaxErrorException
	{
		if(_vt<VT_ARRAY)
		{
			switch(_vt)
			{
			case VT_NULL:
				return null;
			case VT_BYTE:
			{
				return Util.addCalendar(toBigDecimal()).getTime();
			}

			case VT_SHORT:
			{
				return Util.addCalendar(toBigDecimal()).getTime();
			}

			case VT_INTEGER:
			{
				return Util.addCalendar(toBigDecimal()).getTime();
			}

			case VT_LONG:
				return Util.addCalendar(toBigDecimal()).getTime();
			case VT_FLOAT:
				return Util.addCalendar(toBigDecimal()).getTime();
			case VT_DOUBLE:
				return Util.addCalendar(toBigDecimal()).getTime();
			case VT_BIGINTEGER:
				return Util.addCalendar(toBigDecimal()).getTime();
			case VT_BIGDECIMAL:
				return Util.addCalendar(toBigDecimal()).getTime();
			case VT_CHARACTER:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("Character数据类型无法转换为Date类型。","Variant_28", "bos-print-core", new Object[0]));
				return null;
			case VT_BOOLEAN:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("Boolean数据类型无法转换为Date类型。","Variant_29", "bos-print-core", new Object[0]));
				return null;
			case VT_STRING:
			{
				Date dt = Util.stringToDate((String)_value);
				if (dt==null)
					dt = Util.addCalendar(toBigDecimal()).getTime();
				return dt;
			}
			case VT_DATE:
				return (Date)_value;
			case VT_CALENDAR:
				return ((Calendar)_value).getTime();
			case VT_VARIANT:
				return ((Variant)_value).toDate();
			case VT_ERROR:
				if(isCalcLast())
					ExprErr.goError(ExprErr.CalcLast, null);
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("VT_ERROR数据类型无法转换为Date类型。", "Variant_30", "bos-print-core", new Object[0]));
				return null;
			case VT_OBJECT:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("未知数据类型，无法转换为Date类型。", "Variant_31", "bos-print-core", new Object[0]));
				return null;
			case VT_REFERENCES:
				return getVariant().toDate();
			default:
				return Util.addCalendar(toBigDecimal()).getTime();
			}
		}
		else
		{
			if(isArray())
			{
				if(isCalcLast())
					ExprErr.goError(ExprErr.CalcLast, null);
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("数组类型无法转换为Date类型。", "Variant_32",
						"bos-print-core", new Object[0]));
			}
			else
			{
				switch(_vt)
				{
				case VT_EMPTY:
					ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("emptyVariant无法转换为Date类型。", "Variant_33", "bos-print-core", new Object[0]));
					break;
				case VT_INVALID:
					ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("invalidVariant无法转换为Date类型。", "Variant_34", "bos-print-core", new Object[0]));
					break;
				default:
					ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("未知数据类型，无法转换为Date类型。", "Variant_31", "bos-print-core", new Object[0]));
					break;
				}
			}
		}
		return null;
	}

	/**
	 * Mirrors toDate, except that null gives Util.getBaseDate() instead of null, and strings go
	 * through the shared calendar cache.
	 */
	public Calendar toCalendar() throws SyntaxErrorException
	{
		if(_vt<VT_ARRAY)
		{
			switch(_vt)
			{
			case VT_NULL:
				return Util.getBaseDate();
			case VT_BYTE:
				return Util.addCalendar(toBigDecimal());
			case VT_SHORT:
				return Util.addCalendar(toBigDecimal());
			case VT_INTEGER:
				return Util.addCalendar(toBigDecimal());
			case VT_LONG:
				return Util.addCalendar(toBigDecimal());
			case VT_FLOAT:
				return Util.addCalendar(toBigDecimal());
			case VT_DOUBLE:
				return Util.addCalendar(toBigDecimal());
			case VT_BIGINTEGER:
				return Util.addCalendar(toBigDecimal());
			case VT_BIGDECIMAL:
				return Util.addCalendar(toBigDecimal());
			case VT_CHARACTER:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("Character数据类型无法转换为Calendar类型。", "Variant_35", "bos-print-core", new Object[0]));
				return null;
			case VT_BOOLEAN:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("Boolean数据类型无法转换为Calendar类型。", "Variant_36", "bos-print-core", new Object[0]));
				return null;
			case VT_STRING:
				// Returns the cached Calendar shared with every other caller for this string, so
				// it must not be changed.
				return getBufferedCalendar(_value.toString());
			case VT_CALENDAR:
				// Returns the held Calendar itself, not a copy.
				return (Calendar)_value;
			case VT_DATE:
				// The Calendar is set to the Date's instant first and then moved to this Variant's
				// time zone, which keeps the instant and changes only how fields are read.
				Calendar ret = Calendar.getInstance();
				ret.setTime((Date)_value);
				TimeZone timeZone = getTimeZone();
				ret.setTimeZone(timeZone);
				return ret;
			case VT_VARIANT:
				return ((Variant)_value).toCalendar();
			case VT_ERROR:
				if(isCalcLast())
					ExprErr.goError(ExprErr.CalcLast, null);
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("VT_ERROR数据类型无法转换为Calendar类型。", "Variant_37", "bos-print-core", new Object[0]));
				return null;
			case VT_OBJECT:
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("未知数据类型，无法转换为Calendar类型。", "Variant_22", "bos-print-core", new Object[0]));
				return null;
			case VT_REFERENCES:
				return getVariant().toCalendar();
			default:
				return Util.addCalendar(toBigDecimal());

			}
		}
		else
		{
			if(isArray())
			{
				if(isCalcLast())
					ExprErr.goError(ExprErr.CalcLast, null);
				ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("数组类型无法转换为Calendar类型。", "Variant_38", "bos-print-core", new Object[0]));
			}
			else
			{
				switch(_vt)
				{
				case VT_EMPTY:
					ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("emptyVariant无法转换为Calendar类型。", "Variant_20", "bos-print-core", new Object[0]));
					break;
				case VT_INVALID:
					ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("invalidVariant无法转换为Calendar类型。", "Variant_21", "bos-print-core", new Object[0]));
					break;
				default:
					ExprErr.goError(ExprErr.BadValue,ResManager.loadKDString("未知数据类型，无法转换为Calendar类型。", "Variant_22", "bos-print-core", new Object[0]));
					break;
				}
			}
		}
		return null;
	}

	/**
	 * Only a VT_CURRENCY value converts; every other kind gives null, with no error.
	 */
	public Currency toCurrency()
	{
		if(_vt==VT_CURRENCY)
			return (Currency)_value;
		return null;
	}

	/**
	 * Numbers give two's-complement bytes: a BigDecimal uses its unscaled value, so 1.5 gives the
	 * bytes of 15, and other numbers truncate through toBigInteger, so 2.9 gives {2}. VT_NULL
	 * counts as a number and yields {0}. Byte arrays are returned or unboxed, and anything else is
	 * encoded from its string form.
	 */
	public byte[] toByteArray() throws SyntaxErrorException
	{
		if(isCalcLast())
			ExprErr.goError(ExprErr.CalcLast, null);
		if(isNumber())
		{
			if(_vt==VT_BIGINTEGER)
				return ((BigInteger)_value).toByteArray();
			if(_vt==VT_BIGDECIMAL)
				return ((BigDecimal)_value).unscaledValue().toByteArray();
			return toBigInteger().toByteArray();
		}
		if (_vt==VT_BYTE+VT_VALUE+VT_ARRAY) {
			return (byte[])_value;
		}
		if (_vt==VT_BYTE+VT_ARRAY) {
			int len=Array.getLength(_value);
			byte[] ret=new byte[len];
			for (int i=0;i<len;i++) ret[i]=((Byte[])_value)[i];
			return ret;
		}
		// String.getBytes without an argument uses the platform default charset.
		if(_vt==VT_STRING)
			return ((String)_value).getBytes();
		if(_vt == VT_NULL){
			return null;
		}
		else{
			return toString().getBytes();
		}
	}

	/**
	 * Returns a held primitive char array itself, unboxes a Character array, gives null for
	 * VT_NULL, and otherwise returns the characters of toString().
	 */
	public char[] toCharArray()
	{
		if(_vt==VT_CHARACTER+VT_VALUE+VT_ARRAY)
			return (char[])_value;
		if(_vt == VT_NULL){
			return null;
		}
		if (_vt==VT_CHARACTER+VT_ARRAY) {
			int len=Array.getLength(_value);
			char[] ret=new char[len];
			for (int i=0;i<len;i++) ret[i]=((Character[])_value)[i];
			return ret;
		}
		return toString().toCharArray();
	}

	/**
	 * Writes this + right into result and returns it. An error on either side is copied to result
	 * first. Two plain numeric kinds are added inline; otherwise the handler of the higher code is
	 * used when right's code is higher and this is not BigDecimal, with operands swapped so that
	 * handler sees its own kind first; else this kind's handler is used. Non-scalar left operands
	 * leave result untouched.
	 */
	public Variant add(Variant right,Variant result) throws SyntaxErrorException
	{
		if(isErrorType(this, right,result))
			return result;
		if(_vt<VT_ARRAY)
		{
			right = right.getVariant();
			// Both codes between VT_BYTE and VT_DOUBLE: the wider code wins, e.g. INTEGER (3) plus
			// DOUBLE (6) adds as doubles through Util.add.
			if(_vt>VT_NULL && _vt<VT_CHARACTER && right._vt>VT_NULL && right._vt<VT_CHARACTER)
			{
				int type = right._vt>_vt ? right._vt : _vt;
				switch(type)
				{
				case VT_BYTE:
					Util.add(((Number)_value).byteValue(),((Number)right._value).byteValue(),result);
				break;
				case VT_SHORT:
					Util.add(((Number)_value).shortValue(),((Number)right._value).shortValue(),result);
				break;
				case VT_INTEGER:
					Util.add(((Number)_value).intValue(),((Number)right._value).intValue(),result);
				break;
				case VT_LONG:
					Util.add(((Number)_value).longValue(),((Number)right._value).longValue(),result);
				break;
				case VT_FLOAT:
					Util.add(((Number)_value).floatValue(),((Number)right._value).floatValue(),result);
				break;
				case VT_DOUBLE:
					Util.add(((Number)_value).doubleValue(),((Number)right._value).doubleValue(),result);
				break;
				default:
					return nullVariant;
				}
			}
			else if(_vt<right._vt && right._vt<vars.length && _vt!=VT_BIGDECIMAL)
				vars[right._vt].add(right,this,result);
			else
				vars[_vt].add(this,right,result);
		}
		return result;
	}
	
	/**
	 * The receiver is the result, so this Variant is overwritten with the sum.
	 */
	public Variant add(Variant right) throws SyntaxErrorException
	{
		return add(right,this);
	}

	/**
	 * Writes this / right into result and returns it, passing errors through first like add.
	 */
	public Variant divide(Variant right,Variant result) throws SyntaxErrorException
	{
		if(isErrorType(this, right,result))
			return result;
		if(_vt<VT_ARRAY)
		{
			right = right.getVariant();
			// Codes 0 to 9 (null through BigInteger) and strings divide as BigDecimals with 16
			// decimal places rounded half up, e.g. 1/3 gives 0.3333333333333333 and 2/4 gives
			// 0.5000000000000000; other kinds, BigDecimal included, use their handler.
			if((_vt>= VT_NULL && _vt < VT_BIGDECIMAL) || _vt==VT_STRING)
			{
				BigDecimal bd = right.toBigDecimal();
				// A zero divisor reports ExprErr.Div0 and leaves result unchanged.
				if (bd.signum()==0) {
					ExprErr.goError(ExprErr.Div0,null);
				}
				else result.setObject(toBigDecimal().divide(bd,16,BigDecimal.ROUND_HALF_UP),VT_BIGDECIMAL);
			}
			else
				vars[(byte)_vt].divide(this,right,result);
		}
		return result;
	}

	public Variant divide(Variant right) throws SyntaxErrorException
	{
		return divide(right,this);
	}

	/**
	 * Three-way comparison driven by the left operand's kind. A null right operand and the
	 * identical object both compare as 0, and a VT_VARIANT on the right is unwrapped. ignoreCase
	 * is applied in the VT_CHARACTER branch and passed on through recursive calls. Arrays, empty
	 * and invalid left operands always give 0.
	 */
	private int compareTo(Variant right,boolean ignoreCase) throws SyntaxErrorException
	{
		if(right == null)
			return 0;
		if(right==this)
			return 0;
		// a wrapped variant on the right is unwrapped recursively
		if(right._vt==VT_VARIANT)
			return compareTo((Variant)(right._value),ignoreCase);
		if(_vt<VT_ARRAY)
		{
			right = right.getVariant();
			// Kinds below VT_CHARACTER, VT_NULL included as 0.0, compare as doubles, e.g. Integer
			// 5 against the string "5.0" gives 0.
			if(_vt<VT_CHARACTER)
			{
				double dfThis = doubleValue();
				double dfCmp=0.0;
				try {
					dfCmp = right.doubleValue();
					return dfThis>dfCmp?1:(dfThis<dfCmp?-1:0);
				} catch (SyntaxErrorException e) {
					// If the right side cannot become a number, the left side is ordered first.
					return -1;
				}
			}
			switch(_vt)
			{
			case VT_BIGINTEGER:
				return ((BigInteger)_value).compareTo(right.toBigInteger());
			case VT_BIGDECIMAL:
				return ((BigDecimal)_value).compareTo(right.toBigDecimal());
			case VT_STRING:
			{
				// Against a non-string, the comparison is done from the right side and negated,
				// e.g. "10" against Integer 9 gives -(9 vs 10) = 1; if that conversion fails, the
				// string orders after.
				if(right._vt!=VT_STRING)
				{
					int rev = 0;
					try {
						rev = -right.compareTo(this,ignoreCase);
						return rev;						
					} catch (SyntaxErrorException e) {
						return 1;
					}
				}
				String strright = right.getValue().toString();
				
				// Two strings are ordered by ChinaComparator, not by String.compareTo.
				return ChinaComparator.getInstance().compare(_value.toString(), strright);
			}
			case VT_DATE:
			{
				Date dt=right.toDate();
				// A right side with no date, such as VT_NULL, orders before this date.
				if (dt==null) return 1;
				if (((Date)_value).before(dt)) return -1;
				if (((Date)_value).after(dt)) return 1;
				return 0;
			}
			case VT_CALENDAR:
			{
				Calendar calendar=right.toCalendar();
				if (((Calendar)_value).before(calendar)) return -1;
				if (((Calendar)_value).after(calendar)) return 1;
				return 0;
			}
			case VT_CURRENCY:
			{
				// Currencies are ordered only by their default fraction digits, so two different
				// currencies with equal digits compare as 0.
				int temp = ((Currency)_value).getDefaultFractionDigits()-right.toCurrency().getDefaultFractionDigits();
				if(temp>0)
					return 1;
				else if(temp<0)
					return -1;
				else return 0;
			}
			case VT_VARIANT:
				return ((Variant)_value).compareTo(right,ignoreCase);
			case VT_BOOLEAN:{
				// A non-boolean right side always orders after; otherwise true orders after false.
				if(right.getVt() != VT_BOOLEAN) return -1;
				boolean bleft= ((Boolean)_value).booleanValue();
				boolean bright;
				try {
					bright = right.booleanValue();
				} catch (Exception e) {
					bright=false;
				}
				int sign = bleft ? 1 : -1;
				return bleft == bright ? 0 : sign;
			}

			case VT_CHARACTER:
				// Characters compare as characters against another character or a one-character
				// string, otherwise by string form; ignoreCase uppercases both sides first.
				if(ignoreCase){
					if(right._vt==VT_CHARACTER){
						char cleft = Character.toUpperCase(((Character)_value).charValue());
						char cright = Character.toUpperCase(((Character)right._value).charValue());
						return Character.compare(cleft,cright);
					}
					else if(right._vt == VT_STRING && right.toString().length()==1)
					{
						char cleft = Character.toUpperCase(((Character)_value).charValue());
						char cright = Character.toUpperCase(((String)right._value).charAt(0));
						return Character.compare(cleft,cright);

					}
					else
						return toString().compareToIgnoreCase(right.toString());
				}
				else{
					if(right._vt==VT_CHARACTER){
						return ((Character)_value).compareTo((Character)right._value);
					}
					else if(right._vt == VT_STRING && right.toString().length()==1)
					{
						return Character.compare((Character)_value,((String)right._value).charAt(0));
					}
					else
						return toString().compareTo(right.toString());
				}
			// Errors delegate to SyntaxErrorException.compareTo, or else compare the exceptions'
			// string forms.
			case VT_ERROR:{
				int cmp=0;
				if (_value instanceof SyntaxErrorException) {
					cmp = ((SyntaxErrorException)_value).compareTo(right._value);
				}
				else {
					cmp = ((Exception)_value).toString().compareTo(right._value.toString());
				}
				return cmp;
			}
			case VT_OBJECT:
				ExprErr.goError(ExprErr.BadValue, ResManager.loadKDString("未知数据类型，无法比较。", "Variant_39", "bos-print-core", new Object[0]));
				return 0;
			case VT_REFERENCES:
				return getVariant().compareTo(right,ignoreCase);
			}
		}
		return 0;
	}
	/**
	 * Conversion failures raised while comparing are turned into -1, so this never throws
	 * SyntaxErrorException.
	 */
	@Override
	public int compareTo(Variant right)
	{
		if(right == this)
			return 0;
		Variant vright = (Variant)right;
		int ret;
		try {
			ret = compareTo(vright,false);
		} catch (SyntaxErrorException e) {
			ret=-1;
		}
		return ret;
	}

	/**
	 * Unlike compareTo(Variant), a conversion failure propagates to the caller here.
	 */
	public int compareToIgnoreCase(Variant right) throws SyntaxErrorException
	{
		return compareTo(right,true);
	}

	/**
	 * Equality driven by the left operand's kind, with a wrapped right operand unwrapped and
	 * references resolved. Numbers compare by value, strings by text or by number when both sides
	 * are numeric, and Variant arrays compare element by element.
	 */
	private boolean equals(Variant right,boolean ignoreCase) throws SyntaxErrorException
	{
		if(right==this)
			return true;
		// a wrapped variant on the right is unwrapped recursively
		if(right._vt==VT_VARIANT)
			return (equals((Variant)right._value,ignoreCase));
		if(_vt<VT_ARRAY)
		{
			right = right.getVariant();
			// Kinds below VT_CHARACTER compare as doubles, so Integer 2 equals Long 2, and
			// nullVariant equals a numeric zero.
			if(_vt<VT_CHARACTER)
				return doubleValue()==right.doubleValue();
			switch(_vt)
			{
			case VT_BIGINTEGER:
				return ((BigInteger)_value).equals(right.toBigInteger());
			case VT_BIGDECIMAL:
				// compareTo ignores scale, so 2.0 equals 2.00.
				return ((BigDecimal)_value).compareTo(right.toBigDecimal())==0;
			case VT_STRING:
			{
				if(right._vt==VT_STRING)
				{
					String strright = right._value.toString();
					return ignoreCase ? _value.toString().equalsIgnoreCase(strright) : _value.toString().equals(strright);
				}
				// Against a non-string: null never matches, and two numeric forms compare as
				// numbers, e.g. "2.0" equals Integer 2; otherwise the string forms are compared.
				Variant vleft = new Variant();
				Variant vright = new Variant();
				if (right.isNull())
					return false;
				if(isNumeric(vleft) && right.isNumeric(vright)){
					return vleft.equals(vright);
				}
				String strright = right.toString();
				return ignoreCase ? ((String)_value).equalsIgnoreCase(strright) : ((String)_value).equals(strright);
			}
			case VT_DATE:
				// Date, Calendar, Currency and error values compare by the value's own equals, so
				// the right side must hold the same Java type to match.
				return ((Date)_value).equals(right._value);
			case VT_CALENDAR:
				return ((Calendar)_value).equals(right._value);
			case VT_CURRENCY:
				return ((Currency)_value).equals(right._value);
			case VT_VARIANT:
				return ((Variant)_value).equals(right);
			case VT_BOOLEAN:
				return ((Boolean)_value).booleanValue()==right.booleanValue();
			case VT_CHARACTER:
				if(right._vt==VT_CHARACTER)
				{
					char cleft = ignoreCase ? Character.toUpperCase(((Character)_value).charValue()) : ((Character)_value).charValue();
					char cright = ignoreCase ? Character.toUpperCase(((Character)right._value).charValue()) : ((Character)right._value).charValue();
					return cleft==cright;
				}
				else if(right._vt == VT_STRING && right.toString().length()==1)
				{
					char cleft = ignoreCase ? Character.toUpperCase(((Character)_value).charValue()) : ((Character)_value).charValue();
					char cright = ignoreCase ? Character.toUpperCase(((String)right._value).charAt(0)) : ((String)right._value).charAt(0);
					return cleft==cright;
				}
				else
					return ((Character)_value).equals(right._value);
			case VT_ERROR:
				return ((SyntaxErrorException)_value).equals(right._value);
			case VT_OBJECT:
				return _value.equals(right._value);
			case VT_REFERENCES: {
				Variant variant = getVariant();
				if(variant.isReferences())
					return _value.equals(right._value);
				return variant.equals(right);
			}
			}
		}
		else
		{
			// Two invalid values are equal, and an empty value equals only another empty value.
			if(_vt==VT_INVALID && right._vt==VT_INVALID)
				return true;
			if(_vt==VT_EMPTY)
				return right._vt==VT_EMPTY;
			// For non-Variant arrays, Java array equals is identity, so two distinct int arrays
			// with the same contents are not equal.
			if(!(_value instanceof Variant[]) || !(right._value instanceof Variant[]))
				return _value.equals(right._value);
			Variant[] array = (Variant[])_value;
			Variant[] array2 = (Variant[])right._value;
			if(array.length != array2.length)
				return false;
			for(int i=0;i<array.length;i++)
			{
				Variant item = array[i];
				Variant item2 = array2[i];
				// Reference elements match only when both hold equal reference objects; the values
				// they point to are not compared.
				if(item.isReferences()){
					if(!item._value.equals(item2._value))
						return false;
				}
				else{
					if(!array[i].equals(array2[i]))
						return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Case-sensitive equality; a conversion failure counts as not equal instead of propagating.
	 */
	public boolean equals(Variant right)
	{
		boolean ret;
		try {
			ret = equals(right,false);
		} catch (SyntaxErrorException e) {
			ret=false;
		}
		return ret;
	}


	/**
	 * Stores the equality as a VT_BOOLEAN in result, unless either side is an error, which is
	 * copied into result instead.
	 */
	public Variant equals(Variant right,Variant result) throws SyntaxErrorException
	{
		if(isErrorType(this, right,result))
			return result;
		result.setBoolean(equals(right));
		return result;
	}

	@Override
	public boolean equals(Object right)
	{
		if(right==this)
			return true;
		boolean ret=true;
		Variant vright = null;
		if(right instanceof Variant)
			vright = (Variant)right;
		else{
			// A non-Variant argument is wrapped through Variant(Object) first, so a Variant
			// holding Long 3 equals the Integer 3.
			vright = new Variant(right); 
		}
		try {
			ret = equals(vright);
		} catch (Exception e) {
			ret=false;
		}
		return ret;
	}

	public boolean equalsIgnoreCase(Variant right) throws SyntaxErrorException
	{
		return equals(right,true);
	}

	/**
	 * Built on compareTo(Variant), so a conversion failure during comparison counts as less than.
	 */
	public boolean lessThan(Variant right) throws SyntaxErrorException
	{
		return compareTo(right)<0;
	}

	public Variant lessThan(Variant right,Variant result) throws SyntaxErrorException
	{
		if(isErrorType(this, right,result))
			return result;
		result.setBoolean(lessThan(right));
		return result;
	}

	public boolean greaterThan(Variant right) throws SyntaxErrorException
	{
		return compareTo(right)>0;
	}

	/**
	 * Stores the comparison as a VT_BOOLEAN in result unless either side is an error, which is
	 * copied into result instead; lessThan(right,result) works the same way.
	 */
	public Variant greaterThan(Variant right,Variant result) throws SyntaxErrorException
	{
		if(isErrorType(this, right,result))
			return result;
		result.setBoolean(greaterThan(right));
		return result;
	}
	/**
	 * Fallback classification by instanceof for classes without an exact table match. Object
	 * arrays are matched in arrayType order, and the most specific entries come first, e.g. a
	 * java.sql.Date[] becomes VT_DATE|VT_ARRAY. Other values are checked as Exception, Date,
	 * Calendar, BigInteger, BigDecimal, then Variant, and anything else becomes VT_OBJECT.
	 */
	private int setTypeAdvanced(Object obj,Class type)
	{
		_vt = VT_INVALID;
		if(type==null){
			type = obj.getClass();
		}

		if(type.isArray()){
			for(int i=0;i<arrayType.length;i++){
				if(arrayType[i].isInstance(obj)){
					_vt = vt4ArrayType[i];
					break;
				}
			}
		}
		else if(obj instanceof Exception){
			_vt = VT_ERROR;
		}
		else if(obj instanceof Date){
			_vt = VT_DATE;
		}
		else if(obj instanceof Calendar){
			_vt = VT_CALENDAR;
		}
		else if(obj instanceof BigInteger){
			_vt = VT_BIGINTEGER;
		}
		else if(obj instanceof BigDecimal){
			_vt = VT_BIGDECIMAL;
		}
		else if(obj instanceof Variant){
			_vt = VT_VARIANT;
		}
		else{
			_vt = VT_OBJECT;
		}
		return _vt;
	}

	/**
	 * Sets and returns _vt using exact class matches, first in dataType and then in arrayType, and
	 * falls back to setTypeAdvanced. obj must be non-null.
	 */
	private int setType(Object obj)
	{
		_vt = VT_INVALID;
		Class type = obj.getClass();
		int i=0;
		for(;i<dataType.length;i++){
			if(dataType[i] == type){
				_vt = vt4DataType[i];
				break;
			}
		}
		if(_vt == VT_INVALID){
			for(i=0;i<arrayType.length;i++){
				if(arrayType[i] == type){
					_vt = vt4ArrayType[i];
					break;
				}
			}
		}
		if(_vt == VT_INVALID){
			setTypeAdvanced(obj,type);
		}	
		return _vt;
	}


	/**
	 * The left operand is checked first and the || short-circuits, so when both sides are errors,
	 * result receives the left one.
	 */
	private boolean isErrorType(Variant left,Variant right,Variant result) throws SyntaxErrorException
	{
		boolean b = left.isErrorType(result);
		return (b 
				|| right.isErrorType(result));
	}

	/**
	 * Copies this error, or the error held one level behind a reference, into result and reports
	 * whether it did.
	 */
	private boolean isErrorType(Variant result)
	{
		if(_vt == VT_ERROR){
			result.setVariant(this);
			return true;
		}
		else if(_vt==VT_REFERENCES){
			Variant value = ((IVarReferences)_value).getValue();
			if(value._vt == VT_ERROR){
				result.setVariant(value);
				return true;
			}
		}
		return false;
	}

	/**
	 * The hash mixes the value's hash with the kind, combines elements with 31 for Variant arrays,
	 * and uses the kind alone for a null value.
	 */
	@Override
	public int hashCode()
	{
		int h = _hashCode;    
		if(h == 0){
			if(_value == null){
				h = _vt;
			}
			else if(_value instanceof Variant[]){
				Variant[] array = (Variant[])_value;                
				for (int i = 0; i < array.length; i++)
					h = 31 * h + array[i].hashCode();
			}
			else{
				h = _value.hashCode()^_vt;                
			}			
			// Cached in _hashCode; a hash that works out to 0 is recomputed on every call, since 0
			// marks not computed.
			_hashCode = h;

		}
		return h;
	}

	/**
	 * Always true for this class.
	 */
	public boolean isCanPrint() {
		return Boolean.TRUE;
	}
	/**
	 * 获得其自身的值
	 */
	public Object getRealValue() {
		// Returns the same field as getValue, without resolving references.
		return _value;
	}
	
	
	
}
