/*
 * Supplies the character tables a number formatter reads through NumberResource: formal digits,
 * place units, group units, a point and a minus sign. A single shared instance is built lazily
 * under a lock.
 */
package kd.bos.print.core.ctrl.kdf.formatter;

public class PRCChineseBigNumberTWResource implements NumberResource {
	private static final char[] numbers = new char[]{'零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖'};

	private static final char[] units = new char[]{' ', '拾', '佰', '仟'};

	private static final char[] groups = new char[]{' ', '万', '亿', '兆'};
	
	private static final char POINT = '点';
	
	private static final char MINUS = '-';

	private static NumberResource instance = null;
	
	public synchronized static NumberResource getInstance() {
		if(instance == null) instance = new PRCChineseBigNumberTWResource();
		
		return instance;
	}
	
	private PRCChineseBigNumberTWResource() {}
	
	public char getMinus(){
	
		return MINUS;
	}
	
	
	/**
	 * Index must be 0 to 9; units and groups accept only 0 to 3, and index 0 of each holds a
	 * space.
	 */
	public char getNumber(int i) {
		return numbers[i];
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
