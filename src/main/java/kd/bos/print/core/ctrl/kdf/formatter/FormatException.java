/*
 * Checked parse failure for format strings; the public constructor leaves the message null.
 */
package kd.bos.print.core.ctrl.kdf.formatter;

public class FormatException extends Exception {
	private static final long serialVersionUID = -6534946380741871846L;
	
	public FormatException() {
		this(null);
	}
	
	FormatException(String message) {
		super(message);
	}
}
