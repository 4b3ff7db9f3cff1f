/*
 * Applies a text pattern to string values: paster splits the pattern into literal pieces and value
 * slots, and format rebuilds the output from them. paster must run before format. It appends to
 * the fill list, so calling it twice joins both patterns. The first '*' marks a point where format
 * splits its output into two parts.
 */
package kd.bos.print.core.ctrl.kdf.formatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class StringPatternPaster extends PatternPaster{
	/**
	 * Holds literal strings and null entries; each null marks where an '@' puts the value.
	 */
	private List fill = new ArrayList();
	/**
	 * Index in fill and offset within that entry where the first '*' fell; -1 means no split.
	 */
	private int extPoint = -1;
	private int extPointSub = 0;
	public String paster(String pattern) {
		boolean isTransMean = false;
		char[] src = pattern.toCharArray();

		int len = src.length;
		StringBuilder sb = new StringBuilder(len);
		boolean isExtend = false;
		for (int i = 0; i < len; i++) {
			if (isTransMean) {
				isTransMean = false;
				sb.append(src[i]);
				continue;
			}
			switch (src[i]) {
			case '@':
				if (sb.length() > 0) {
					fill.add(sb.toString());
					sb.delete(0, sb.length());
				}
				fill.add(null);
				break;
			// '!' escapes the next character, so '!@' yields a literal '@'.
			case '!':
				isTransMean = true;
				break;
			case '_':
				sb.append(' ');
				break;
			// Only the first '*' is recorded, and the star itself is dropped from the output.
			case '*':
				if (!isExtend) {
					this.extPoint = fill.size();
					this.extPointSub = sb.length();
				}
				isExtend = true;
				break;
			default:
				sb.append(src[i]);
				break;
			}
		}
		if (sb.length() > 0) {
			fill.add(sb.toString());
		}
		return pattern;
	}
	
	public String[] format(String source) {
		
		String value = source;
		// Null or empty input fills every slot with an empty string.
		if(source == null || source.length() == 0 ) {
			value = "";
		}
		StringBuilder sb = new StringBuilder();
		Iterator iter = fill.iterator();
		int count = 0;
		int sep = -1;
		while(iter.hasNext()){
			Object obj = iter.next();
			if(obj instanceof String){
				sb.append(obj);
				// With pattern "ab*@", fill is ["ab", null], extPoint is 0 and extPointSub is 2,
				// so format("x") gives sep 2 and returns {"ab", "x"}.
				if(count == extPoint) {
					sep = sb.length() - ((String)obj).length() + extPointSub;
				}
			}else {
				sb.append(value);
				if(count == extPoint) {
					sep = sb.length() - value.length() + extPointSub;
				}
			}
			count++;
		}
		String str = sb.toString();
		
		String[] result = null;
		// A sep of 0 means the '*' came first, giving an empty leading part; a negative sep (no
		// '*') returns a single element.
		if(sep > 0) {
			String str1 = str.substring(0, sep);
			String str2 = str.substring(sep, str.length());
			result = new String[] {str1, str2};
		} else if (sep == 0) {
			result = new String[] {"", str};
		} else {
			result = new String[] {str};
		}
		return result;
	}
}
