/*
 * Parse a pattern once with paster, then call format for each value; each factory call returns a
 * new string or number implementation.
 */
package kd.bos.print.core.ctrl.kdf.formatter;

public abstract class PatternPaster {
	
	public static PatternPaster getStringPasterInstance(){
		return new StringPatternPaster();
	}
	
	public static PatternPaster getNumberPasterInstance(){
		return new NumberPatternPaster();
	}
	
	public abstract String paster(String pattern);
	
	public abstract String[] format(String source);
}
