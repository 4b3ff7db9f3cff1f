/*
 * Stores and reads formatting settings (locale, decimal symbols, date symbols) as entries in the
 * process-wide Swing UIManager defaults, keyed by the string constants below. Setters write the
 * entries. Getters read them back and fall back to JVM defaults when nothing is stored. Because
 * UIManager defaults are shared, a value set by one caller is seen by every other caller that
 * reads the same key. Only three of the keys are read or written by the methods here.
 */
package kd.bos.print.core.ctrl.kdf.util;

import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.UIManager;

/**
 * <p>Title: 描绘控件本地化的类</p>
 * <p>Description: 提供控件本地化设置，包括设置本地化语言，日期格式化，大货币格式化，小货币格式化，数字格式化，时间格式化及分隔符格式化等
 *
 */
public class CtrlFormatUtilities {

	/**
	 * Keys into UIManager defaults; methods in this class use only FORMATLOCALE,
	 * DECIMALFORMATSYMBOLS and DATEFORMATSYMBOLS.
	 */
	public static final String DECIMALFORMAT = "decimalFormat";
	
	public static final String CURRENCYFORMAT = "currencyFormat"; 

	public static final String DATEFORMAT = "dateFormat"; 
	
	public static final String TIMEFORMAT = "timeFormat"; 
	
	public static final String DATETIMEFORMAT = "dateTimeFormat"; 
	
	public static final String DECIMALFORMATSYMBOLS = "decimalFormatSymbols"; 
	
	public static final String DATEFORMATSYMBOLS = "dateFormatSymbols"; 
	
	public static final String TIMEZONE = "timeZone";
	
	/** 保存的原始时区 */
	public static final String ORIGINALTIMEZONE = TIMEZONE;

	/** 格式化信息的区域 */
	public static final String FORMATLOCALE = "formatLocale";
	
	/** 小数点格式化,表格百分比 */
	public static final String DECIMALFORMAT_FOR_TABLE="decimalFormatForTable";
	
	/** 数字格式化，表格千分比 */
	public static final String INTEGERFORMAT_FOR_TABLE="integerFormatForTable";
	
	/** 货币格式化，表格千分比 */
	public static final String CURRENCYFORMAT_FOR_TABLE="currencyFormatForTable";
	
	/** 日期格式化,表格日期 */
	public static final String DATEFORMAT_FOR_TABLE="dateFormatForTable"; 

	/** 时间格式化，表格时间 */
	public static final String TIMEFORMAT_FOR_TABLE="timeFormatForTable";
	
	/** 日期时间格式化，表格日期时间 */
	public static final String DATETIMEFORMAT_FOR_TABLE="datetimeFormatForTable";


	/**
	 * 设置本地化语言  
	 * 方法说明：设置本地化语言  
	 *  
	 * @param locale 要设置的本地化语言 
	 */
	public static void setFormatLoacle(Locale locale){
		// Through UIManager, a null locale removes the stored entry, after which getFormatLocale
		// falls back to the JVM default.
		UIManager.put(FORMATLOCALE,locale);
	}

	/**
	 * 获取本地化设置 
	 * 方法说明：获取本地化设置 
	 * 详细描述：获取控件设置的本地化语言
	 *  
	 * @return 如果已经setFormatLocale的话，则返回该Locale，否则，返回Default.
	 */
	public static Locale getFormatLocale(){
		Locale ret = (Locale)UIManager.get(FORMATLOCALE);
		// The fallback is computed on each call and never stored, so a later change to the JVM
		// default locale is picked up.
		if (ret == null)
			ret = Locale.getDefault(); 
		return ret;
	}
	
	/**
	 * 设置货币和小数的格式化的分隔符 
	 * 方法说明：设置货币和小数的格式化的分隔符 
	 * 详细描述：设置货币和小数格式化的分隔符，为空时不做设置
	 * 
	 * @param symbols 货币和小数的格式化分隔符。 
	 */
	public static void setDecimalFormatSymbols(DecimalFormatSymbols symbols){
		// A null argument is ignored and keeps any earlier value; this setter offers no way to
		// clear the entry.
		if(symbols != null){
			UIManager.put(DECIMALFORMATSYMBOLS,symbols);
		}
	}
	
	/**
	 * 设置日期和时间的格式化分隔符 
	 * 方法说明：设置日期和时间的格式化分隔符 
	 * 详细描述：根据不同区域设置的参数格式化分隔符
	 * 
	 * @param symbols the date separator, time separator and so on. 
	 */
	public static void setDateFormatSymbols(DateFormatSymbols symbols){
		if(symbols != null){
			UIManager.put(DATEFORMATSYMBOLS,symbols);
		}
	}
	
	/**
	 * 获取货币和小数格式化的分隔符 
	 * 方法说明：获取货币和小数格式化的分隔符 
	 * 详细描述：获取货币和小数格式化的分隔符，未设置时返回默认分隔符
	 * 
	 * @return 所设置的货币和小数格式化的分隔符 
	 */
	public static DecimalFormatSymbols getDecimalFormatSymbols(){
		Object obj = UIManager.get(DECIMALFORMATSYMBOLS);
		// The stored object itself is returned, so changing it alters the shared setting; when
		// none is stored, a new instance built for the JVM default format locale is returned
		// instead of one for getFormatLocale.
		if(obj != null)
			return (DecimalFormatSymbols)obj;
		else
			return new DecimalFormatSymbols();
	}
	
	/**
	 * 获取日期和时间格式化的分隔符 
	 * 方法说明：获取日期和时间格式化的分隔符 
	 * 详细描述：获取日期和时间格式化的分隔符
	 * 
	 * @return 所设置的日期和时间的格式化分隔符 
	 */
	public static DateFormatSymbols getDateFormatSymbols(){
		Object obj = UIManager.get(DATEFORMATSYMBOLS);
		// Same pattern as the decimal symbols: the shared stored object is returned, or a new
		// default-locale instance when nothing is stored.
		if(obj != null)
			return (DateFormatSymbols)obj;
		else
			return new DateFormatSymbols();
	}

}
