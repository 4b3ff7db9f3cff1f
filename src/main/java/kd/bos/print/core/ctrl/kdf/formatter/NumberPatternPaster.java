/*
 * Compiles a digit pattern into an ordered list of literal strings and null slots, then pours a
 * digit string into those slots. paster must run first, because format uses the compiled pattern
 * and fill list; a second paster call appends to the same list. format right-aligns the source
 * over the slots and can split the result at the first '*' marker.
 */
package kd.bos.print.core.ctrl.kdf.formatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * #代表数字
 * 0代表有效数字或0
 * ,代表分组
 * .分小数点
 * *代表截断位置
 * !为转义符, _代表空格
 */
class NumberPatternPaster extends PatternPaster {
	List fill;//按顺序的如果是串值就直接copy, 如果为null就要复杂运算了
	private String pattern;
	private int extPoint;//截断位置
	private int extPointSub;//截断位置在字面串中的偏移
	
	NumberPatternPaster() {
		this.fill = new ArrayList();
		this.extPoint = -1;
		this.extPointSub = 0;
	}
	
	/**
	 * Slots are '0', '#' and, before the first '.', ','; each slot flushes pending literal text as
	 * one entry and then adds a null. The first '.' produces no output and only turns commas off.
	 * Example: "#,##0.00" returns "#,##000".
	 */
	public String paster(String pattern) {
		boolean isTransMean = false;
		boolean isPoint = false;
		boolean isExtend = false;
		
		char[] src = pattern.toCharArray();
		int len = src.length;
		StringBuilder sb = new StringBuilder(len);
		StringBuilder pt = new StringBuilder(len);
		
		for (int i = 0; i < len; i++) {
			char chrSrc = src[i];
			if (isTransMean) {
				isTransMean = false;
				sb.append(chrSrc);
				continue;
			}
			
			switch (chrSrc) {
				case '0':
					if (sb.length() > 0) {
						fill.add(sb.toString());
						sb.delete(0, sb.length());
					}
					fill.add(null);
					pt.append(chrSrc);
					break;
				case '#':
					if (sb.length() > 0) {
						fill.add(sb.toString());
						sb.delete(0, sb.length());
					}
					fill.add(null);
					pt.append(chrSrc);
					break;
				case '.':
					if (isPoint) {
						sb.append(chrSrc);
						break;
					}
					isPoint = true;
					break;
				case ',':
					if (isPoint) {
						break;
					} else {
						if (sb.length() > 0) {
							fill.add(sb.toString());
							sb.delete(0, sb.length());
						}
						fill.add(null);
						pt.append(chrSrc);
						break;
					}
				// Only the first '*' counts; it records how many slots and pending literal
				// characters precede it.
				case '*':
					if (isExtend == false) {
						this.extPoint = pt.length();
						this.extPointSub = sb.length();
					}
					isExtend = true;
					break;
				case '!':
					isTransMean = true;
					break;
				case '_':
					sb.append(' ');
					break;
				default:
					sb.append(chrSrc);
			}
		}
		
		// Without trailing literal text, a final null entry is added, which format treats as one
		// more slot.
		if (sb.length() > 0) {
			fill.add(sb.toString());
		} else {
			fill.add(null);
		}
		this.pattern = pt.toString();
		return this.pattern;
	}//End of paster
		
	public String[] format(String source) {
		String src = source;
		int len = src.length();
		StringBuilder sb = new StringBuilder();
		
		int sep = -1;//扩展小数点位置
		int count = 0;//当前属性循环计数器
		
		int patternLen = this.pattern.length();
		int start = 0;
		// end starts at the surplus length and patternLen counts the unfilled slots, so the first
		// slot takes every extra leading character. With "###" and "12", the first slot copies
		// nothing and the next two copy "1" and "2".
		int end = Math.max(0, len - patternLen);
		
		for (Iterator iter = this.fill.iterator(); iter.hasNext(); ) {
			Object obj = iter.next();
			if (obj instanceof String) {
				sb.append(obj);
				if (count == extPoint) {
					sep = (sb.length() - ((String) obj).length()) + this.extPointSub; 
				}
			} else {
				patternLen--;//替换符已经复制完成
				//还得有剩余的内容
				if (patternLen < src.length()) {
					end++;
					if (end <= src.length()) {
						sb.append(src.substring(start, end));
					}
					start = end;
				}
				if (count == this.extPoint) {
					sep = sb.length() + this.extPointSub;
				}
			}
			count++;
		}
		
		String[] result = null;
		
		String str = sb.toString();
		// A truncation point splits the text in two, e.g. sep 3 on "12345" gives "123" and "45";
		// without one, the whole text is a single element.
		if (sep > 0) {
			String substr1 = str.substring(0, sep);
			String substr2 = str.substring(sep, str.length());
			result = new String[]{substr1, substr2};
		} else if (sep == 0) {
			result = new String[]{"", str};
		} else {
			result = new String[]{str};
		}
		
		return result;
	}
	
	//调试用的描述串
	public String toString() {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (Iterator iter = this.fill.iterator(); iter.hasNext(); i++) {
			sb.append('[').append(i).append(']');
			Object obj = iter.next();
			sb.append(obj);
		}
		return sb.append('\n').append(this.pattern).toString();
	}
}//End of class NumberPatternPaster
