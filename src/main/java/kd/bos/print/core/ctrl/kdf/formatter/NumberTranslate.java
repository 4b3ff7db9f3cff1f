/*
 * Spells numbers as numeral text through a NumberResource that supplies digit, place-unit, group,
 * point and minus characters. toNumber splits the integer digits into four-digit chunks from the
 * right. It spells each chunk with trans and follows it with that chunk's group character. It then
 * appends any fraction digits one by one through toDirect. toDirect maps each digit straight to a
 * numeral with no units, and the langHabit flag changes how trans spells two-digit chunks.
 */
package kd.bos.print.core.ctrl.kdf.formatter;

import java.math.BigDecimal;
import java.math.BigInteger;

public class NumberTranslate {
	/**
	 * When true, a two-digit chunk starting with 1 loses that numeral, so with the big resource 12
	 * reads 拾贰 rather than 壹拾贰.
	 */
	private boolean langHabit = false;
	
	private static final String NULL_STRING = new String(new char[0]);
	
	/**
	 * Supplies every output character; each conversion dereferences it, so it must be set first.
	 */
	private NumberResource resource;
	
	public NumberTranslate(NumberResource resource) {
		this.resource = resource;
	}
	
	public void setNumberResource(NumberResource resource) {
		this.resource = resource;
	}
	
	public boolean isLangHabit() {
		return this.langHabit;
	}
	
	public void setLangHabit(boolean langHabit) {
		this.langHabit = langHabit;
	}
	
	/**
	 * Non-digit characters such as a leading minus are kept, and each ASCII digit is swapped for
	 * the resource numeral at that index, so 305 becomes 叁零伍 with the big resource.
	 */
	public String toDirect(java.math.BigInteger source) {
		char[] src = source.toString().toCharArray();
		for(int i = 0; i < src.length; i++) {
			if(src[i] >= '0' && src[i] <= '9') {
				int idx = Character.digit(src[i], 10);
				src[i] = resource.getNumber(idx);
			}
		}
		return new String(src);
	}
	
	public String toDirect(String source) {
		
		if(source==null || source.length()==0){
			return NULL_STRING;
		}
		// a leading sign is read as the number of zero digits to emit
		if(source.contains("-")){
			// Everything after the first character must parse as an int, or NumberFormatException
			// is thrown; "-3" yields three zero numerals.
			String digits = source.substring(1,source.length());
			int repeat = Integer.parseInt(digits);
			char[] src = new char[repeat];
			for(int i = 0; i < repeat; i++){
				src[i]=resource.getNumber(0);
			}
			return new String(src);
		}
		char[] src = source.toCharArray();
		for(int i = 0; i < src.length; i++) {
			if(src[i] >= '0' && src[i] <= '9') {
				int idx = Character.digit(src[i], 10);
				src[i] = resource.getNumber(idx);
			}
		}
		return new String(src);
	}
	
	/**
	 * Spells one chunk of at most four digits: each nonzero digit gets the unit for its distance
	 * from the right end, and a run of zeros becomes one zero numeral only when a nonzero digit
	 * follows, so 1020 gives 壹仟零贰拾 and an all-zero chunk gives the empty string. needZero puts a
	 * zero numeral before a nonzero first digit.
	 */
	private String trans(String source, boolean needZero) {
		int val;
		if(source == null || source.length() == 0) return NULL_STRING;

		StringBuilder result = new StringBuilder();
		char[] src = source.toCharArray();
		int len = src.length;
		int count = 0;
		char zero = resource.getNumber(0);
		
		for(int i =0; i < len; i++) {
			val = Character.digit(src[i], 10);
			if(val == -1) continue;
			
			if(val == 0) {
				count++;
				continue;
			}
			if(count > 0 || (i == 0 && needZero)) {
				result.append(zero);
				count = 0;
			}
			// with langHabit a leading "one" before the tens unit is omitted
			if(!(i == 0 && val == 1 && isLangHabit() && len - 1 - i == 1)) {
				result.append(resource.getNumber(val));
			}
			result.append(resource.getUnit(len - 1 - i));
		}
		
		// Removes the blank ones-place unit that the big resource returns for position 0.
		return result.toString().trim();
	}
	
	/**
	 * Behaves as trans(source, false), except that exactly "0" yields one zero numeral so a zero
	 * value is not rendered empty.
	 */
	private String trans(String source) {
		int val;
		if(source == null || source.length() == 0) return NULL_STRING;

		StringBuilder result = new StringBuilder();
		char[] src = source.toCharArray();
		int len = src.length;
		int count = 0;
		char zero = resource.getNumber(0);
		
		if("0".equals(source)) return String.valueOf(zero);
		
		for(int i =0; i < len; i++) {
			val = Character.digit(src[i], 10);
			if(val == -1) continue;
			
			if(val == 0) {
				count++;
				continue;
			}
			if(count > 0) {
				result.append(zero);
				count = 0;
			}
			if(!(i == 0 && val == 1 && isLangHabit() && len - 1 - i == 1)) {
				result.append(resource.getNumber(val));
			}
			result.append(resource.getUnit(len - 1 - i));
		}
		
		return result.toString().trim();
	}
	
	/**
	 * intValue must not be null. Text with a point or minus goes to the BigDecimal overload, and
	 * text that overload cannot parse is returned unchanged.
	 */
	public String toNumber(String intValue) {
		int decimalIndex = intValue.indexOf('.');
		if(decimalIndex == -1) decimalIndex = intValue.indexOf("-");
		if(decimalIndex != -1) {
			try {
				return toNumber(new java.math.BigDecimal(intValue));
			} catch(NumberFormatException nfe) {
				return intValue;
			}
		}
		
		int len = intValue.length();
		// parts[0] holds the last four digits and parts[3] everything above twelve, so 123456789
		// splits into 6789, 2345, 1 and empty and renders 壹亿贰仟叁佰肆拾伍万陆仟柒佰捌拾玖.
		String[] parts = new String[] {
			intValue.substring(Math.max(0, len-4), len),
			intValue.substring(Math.max(0, len-8), Math.max(0, len-4)),
			intValue.substring(Math.max(0, len-12), Math.max(0, len-8)),
			intValue.substring(0, Math.max(0, len-12))
		};
		
		StringBuilder sb = new StringBuilder((int)(len * 1.5));
		String str;
		boolean needZero = false;
		
		if(parts[3] != null && parts[3].length() > 0)
			if(parts[3].length() > 4){
				sb.append(toDirect(parts[3])).append(resource.getGroup(3));
			}else {
				str=trans(parts[3]);
				if(str!=null && str.length()>0){
					sb.append(str).append(resource.getGroup(3));
				}
			}
		if(parts[2] != null && parts[2].length() > 0){
			str = trans(parts[2],needZero);
			if(str!=null && str.length()>0){
				sb.append(str).append(resource.getGroup(2));
			}
		}
		// An all-zero chunk spells as empty and its group is skipped, while the leading zeros of
		// the next chunk supply the zero numeral, so 100000001 gives 壹亿零壹.
		if(parts[1] != null && parts[1].length() > 0){
			str = trans(parts[1],needZero);
			if(str!=null && str.length()>0){
				sb.append(str).append(resource.getGroup(1));
			}
		}
		if(parts[0] != null && parts[0].length() > 0){
			str = trans(parts[0]);
			if(str!=null && str.length()>0){
				sb.append(str);
			}
		}
		return sb.toString();
	}
	
	public String toNumber(java.math.BigDecimal source) {
		StringBuilder sb = new StringBuilder((int)(source.toString().length() * 1.5));
		// toBigInteger truncates toward zero, so src1 is the signed integer part and src2 the
		// signed fraction in plain text: -12.5 gives -12 and -0.5.
		java.math.BigInteger val = source.toBigInteger();
		String src1 = val.toString();
		String src2 = source.subtract(new java.math.BigDecimal(val)).toPlainString();
		
		// Only the two PRC resources provide a minus character, so other resources render no sign.
		if(source.compareTo(java.math.BigDecimal.valueOf(0.0)) < 0) {
			if(resource instanceof PRCChineseNumberResource) {
				char minus = ((PRCChineseNumberResource)resource).getMinus();
				sb.append(minus);
			} else if(resource instanceof PRCChineseBigNumberResource) {
				char minus = ((PRCChineseBigNumberResource)resource).getMinus();
				sb.append(minus);
			}
			// A value between -1 and 0 truncates to 0, which has no sign to strip.
			if(!("0".equals(src1))) {
				src1 = src1.substring(1);
			}
			// Turns -0.5 into 0.5 so the fraction digits start at index 2, as in the positive
			// case.
			src2 = src2.substring(1);
		}
		
		int len = src1.length();
		String[] parts = new String[] {
			src1.substring(Math.max(0, len-4), len),
			src1.substring(Math.max(0, len-8), Math.max(0, len-4)),
			src1.substring(Math.max(0, len-12), Math.max(0, len-8)),
			src1.substring(0, Math.max(0, len-12))
		};
	
		String str;
		
		if(parts[3] != null && parts[3].length() > 0){
			if(parts[3].length() > 4){
				sb.append(toDirect(parts[3])).append(resource.getGroup(3));
			}else {
				str = trans(parts[3]);
				if(str!=null && str.length() > 0){
					sb.append(str).append(resource.getGroup(3));
				}
			}
		}
		
		if(parts[2] != null && parts[2].length() > 0){
			str = trans(parts[2]);
			if(str!=null && str.length() > 0){
				sb.append(str).append(resource.getGroup(2));
			}
		}
		if(parts[1] != null && parts[1].length() > 0){
			str = trans(parts[1]);
			if(str!=null && str.length() > 0){
				sb.append(str).append(resource.getGroup(1));
			}
		}
		if(parts[0] != null && parts[0].length() > 0){
			str = trans(parts[0]);
			if(str!=null && str.length() > 0){
				sb.append(str);
			}
		}
		
		// Appends the point and each fraction digit as a direct numeral when anything follows
		// "0.", so 12.5 ends in 点伍.
		if(src2 != null && src2.length() > 2) {
			sb.append(resource.getPoint()).append(toDirect(src2.substring(2, src2.length())));
		}
		return sb.toString();
	}
}
