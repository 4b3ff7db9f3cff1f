/*
 * Checked export error whose factory methods flatten causes, so a failed reflective call or a
 * nested export error surfaces as a single ExportException.
 */
package kd.bos.print.core.ctrl.exception;

import java.lang.reflect.InvocationTargetException;

public class ExportException extends XException {

    protected ExportException() {
        super();
    }

    public ExportException(String message) {
        super(message);
    }

    protected ExportException(Throwable cause) {
        super(cause);
    }

    protected ExportException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public static ExportException makeException(Throwable cause) {
    	return makeException(null, cause);
    }
    
    public static ExportException makeException(String msg, Throwable cause) {
    	// Only one level of InvocationTargetException is removed; if an ExportException is
    	// underneath, that instance is returned and msg is ignored.
    	if (cause instanceof InvocationTargetException) {
    		cause = ((InvocationTargetException)cause).getCause();
    	}
    	
    	if (cause instanceof ExportException) {
    		return (ExportException)cause;
    	}
    	
    	return new ExportException(msg, cause);
    }
}
