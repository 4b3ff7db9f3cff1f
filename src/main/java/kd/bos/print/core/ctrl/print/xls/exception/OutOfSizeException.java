/*
 * Checked exception that carries only a message given at construction.
 */
package kd.bos.print.core.ctrl.print.xls.exception;

public class OutOfSizeException extends Exception {
	
	public OutOfSizeException(String desc){
		super(desc);
	}
}
