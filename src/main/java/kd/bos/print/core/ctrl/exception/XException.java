/*
 * Base checked exception; the cause-only constructor keeps the message null instead of taking the
 * cause's text.
 */
package kd.bos.print.core.ctrl.exception;

public class XException extends Exception {

    protected XException() {
        super();
    }

    public XException(String message) {
        super(message);
    }

    protected XException(Throwable cause) {
        super(null, cause);
    }

    protected XException(String message, Throwable cause) {
        super(message, cause);
    }
}
