/*
 * Unchecked exception for layout failures, with constructors that take nothing, a message, or a
 * message and a cause.
 */
package kd.bos.print.core.ctrl.kdf.util.render.exception;

public class LayoutException extends RuntimeException {

    private static final long serialVersionUID = 6532716617951047157L;

    public LayoutException() {
        super();
    }

    public LayoutException(String msg) {
        super(msg);
    }

    public LayoutException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
