/*
 * Holds the same lookup tables as the formal-digit resource, but with everyday digit characters
 * and '.' as the point. getInstance builds one shared instance on its first call, under a lock.
 */
package kd.bos.print.core.ctrl.kdf.formatter;

public class PRCChineseNumberResource implements NumberResource {
	/**
	 * Indexed by digit value, so getNumber accepts only 0 to 9.
	 */
	private static final char[] numbers = new char[]{'〇', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

	/**
	 * Index 0 holds a space rather than a unit character.
	 */
	private static final char[] units = new char[]{' ', '十', '百', '千'};

	private static final char[] groups = new char[]{' ', '万', '亿', '兆'};
	
	private static final char POINT = '.';
	
	private static final char MINUS = '-';

	private static NumberResource instance = null;
	
	public synchronized static NumberResource getInstance() {
		if(instance == null) instance = new PRCChineseNumberResource();
		
		return instance;
	}
	
	private PRCChineseNumberResource() {}
	
	public char getNumber(int i) {
		return numbers[i];
	}
	
	public char getMinus(){
		return MINUS;
	}
	
	public char getUnit(int i) {
		return units[i];
	}
	
	public char getGroup(int i) {
		return groups[i];
	}
	
	public char getPoint() {
		return POINT;
	}
}
