/*
 * Caches number-format objects by pattern string and provides helpers around them. getFormat looks
 * a pattern up in a weak-keyed map. On a miss it asks the optional user parser first, falls back
 * to FormatParser, and caches the result. ERROR_FORMAT and DEFAULT_FORMAT are shared marker
 * instances that are recognised by identity. getRepeatStrings pads formatted text to a width, and
 * updateDecimalDigit rewrites a pattern with more or fewer decimal places.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class Formats
{	
	public static boolean isErrorFormat(Format format)
	{
		return format == ERROR_FORMAT;
	}
	
	public static boolean isDefaultFormat(Format format)
	{
		return format == DEFAULT_FORMAT;
	}
	
	@FunctionalInterface
	public interface IUserFormatParser
	{
		Format parse(String pattern);
	}
	
	public static void setUserFormatParser(IUserFormatParser userParser)
	{
		_userFormater = userParser;
	}
	
	public static synchronized void addFormat(String pattern, Format format)
	{
		_formats.put(pattern, format);
	}
	
	/**
	 * Synchronized with addFormat so the look-up-then-put on the shared map cannot interleave. A
	 * non-null result from the user parser wins over FormatParser, and either result is cached, so
	 * later calls for the same pattern skip parsing.
	 */
	public static synchronized Format getFormat(String pattern)
	{
		Format format = null;
		Object obj = _formats.get(pattern);
		if(null == obj)
		{			
			if(_userFormater != null)
				format = _userFormater.parse(pattern);
			if(format == null)
				format = new FormatParser().parse(pattern, true);

			_formats.put(pattern, format);
		}
		else
		{
			format = (Format)obj;
		}
		return format;
	}
	
	/**
	 * Inserts copies of the character at the repeat index until the measured width reaches
	 * stringWidth. For example, with text 30 px wide, a target of 50 and an 8 px repeat char,
	 * widths go 38, 46, 54 and times reaches 4, so three copies are inserted. Without metrics, a
	 * positive width or a repeat index, the text is returned as is.
	 */
	public static final String getRepeatStrings(FormatResult fr, FontMetrics fm, double stringWidth)
	{
		String oldStr = fr.getText();
		int repeatIndex = fr.getRepeatCharIndex();
		if(fm == null || stringWidth <= 0 || repeatIndex < 0)
		{
			return oldStr;
		}
		
		char repeatChar = oldStr.charAt(repeatIndex);
		
		int oldWidth = fm.stringWidth(oldStr); 
		
		int repeatCharW = fm.charWidth(repeatChar);
		
		int times = 1;	//base on widthNeeded
		while(oldWidth < stringWidth)
		{
			oldWidth += repeatCharW;
			times++;
		}
		if(times <= 1)
			return oldStr;
		
		StringBuilder sb = new StringBuilder(oldStr);
		for(int i=0; i<(times-1); i++)
			sb.insert(repeatIndex, repeatChar);
		return sb.toString();
	}
	
	static final Format ERROR_FORMAT = new CompositeFormat();
	static final Format DEFAULT_FORMAT = new CompositeFormat();
	static 
	{
		((CompositeFormat)DEFAULT_FORMAT).addFormat(GeneralFormat.defaultInstance);
	}
	
	/**
	 * Weak keys let an entry drop once its pattern string is no longer referenced elsewhere, after
	 * which getFormat parses the pattern again.
	 */
	private static final WeakHashMap _formats = new WeakHashMap();
	private static IUserFormatParser _userFormater;

	/**
	 * Returns the pattern of format with dd decimal places added (dd > 0) or removed (dd < 0), and
	 * unchanged for 0. Composite sections are rewritten one by one and joined with ';'. Decorated
	 * formats keep their prefix text ahead of the rewritten inner format.
	 */
	public static final String updateDecimalDigit(final Format format,int dd)
	{
		if(dd == 0)
		{
			return format.toStringFormat();
		}
		
		if(format instanceof CompositeFormat)
		{
			StringBuilder sb = new StringBuilder();
			CompositeFormat cf = (CompositeFormat)format;
			int size = cf.size();
			for(int i=0; i<size; i++)
			{
				sb.append(updateDecimalDigit(cf.getFormat(i), dd)).append(';');
			}
			if(sb.length() > 0)
				sb.deleteCharAt(sb.length()-1);
			return sb.toString();
		}
		
		if(format instanceof DigitDecorateFormat)
		{
			DigitDecorateFormat df = (DigitDecorateFormat)format;
			String lc = "";
			String nc = "";
			if(df._lc != null)
				lc = df._lc.toString();
			if(df._nc != null)
				nc = df._nc.toString();
			StringBuilder sb = new StringBuilder();
			sb.append(lc).append(nc); 
			return sb.append(updateDecimalDigit(df.getActualFormat(), dd)).toString();
		}
		
		if(format instanceof NumberFormat || format instanceof ScienceFormat)
		{
			SimpleFormat nf = (SimpleFormat)format;
			StringBuilder sb = new StringBuilder();
			String cc = "";
			if(nf._cc != null)
				cc = nf._cc.toString();
			sb.append(cc);
			
			// In scientific formats, digit nodes at or after _scienceIndex belong to the exponent
			// and are never counted as mantissa digits.
			boolean ise = nf instanceof ScienceFormat;
			int ei = Integer.MAX_VALUE;
			if(ise)
				ei = ((ScienceFormat)nf)._scienceIndex;
				
			ArrayList nodes = nf._nodes;
			int size = nodes.size();
			if(dd>0)
			{
				int di = -1;
				int lstpi = -1;	
				for(int i=0; i<size; i++)
				{
					Node nd = (Node)nodes.get(i);
					sb.append(nd);
					// type 3: decimal point node
					if(nd.getType() == 3)
					{
						for (int j=0; j<dd; j++)
							sb.append('0');
						di = i;
					}
					if(nd.isNumber() && i<ei)
					{
						lstpi = sb.length()-1;
					}
				}
				
				// With no decimal point node, a point and dd zeros go right after the last
				// mantissa digit, so "#,##0" with dd 2 becomes "#,##0.00".
				if (di==-1 && lstpi>=0)
				{
					char[] cs = new char[dd + 1];
					cs[0] = '.';
					for(int j=0; j<dd; j++)
					{
						cs[j+1] = '0';
					}
					sb.insert(lstpi + 1, cs);
				}
			}
			else
			{
				int si = Integer.MAX_VALUE;
				int pi = -1;	
				int remain = 0;
				for(int i=0; i<size; i++)
				{
					Node nd = (Node)nodes.get(i);
					if(nd.getType() == 3)
					{
						si = i;
						pi = sb.length();
					}
					
					// Fraction digits are dropped while dd is still negative, each one counting dd
					// up towards zero, and later digits are kept. For example, "0.000" with dd -2
					// keeps one digit and gives "0.0".
					if(si < i && nd.isNumber() && i<ei)
					{
						if(dd<0) dd++;
						else
						{
							remain++;
							sb.append(nd);
						}
					}
					else
					{
						sb.append(nd);
					}
				}
					
				// If every fraction digit was dropped, the bare point goes too, so "0.00" with dd
				// -3 gives "0".
				if (remain==0 && pi>=0)
				{
					sb.deleteCharAt(pi);
				}
			}
			
			return sb.toString();
		}
			
		return format.toStringFormat();
	}
}
