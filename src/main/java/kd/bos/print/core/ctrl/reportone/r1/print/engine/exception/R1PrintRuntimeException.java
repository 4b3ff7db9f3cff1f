/*
 * Unchecked counterpart for print execution failures; one constructor keeps the underlying cause
 * so its stack trace stays attached.
 */
package kd.bos.print.core.ctrl.reportone.r1.print.engine.exception;

/**
 * 打印执行运行时异常
 */
public class R1PrintRuntimeException extends RuntimeException {

    public R1PrintRuntimeException(String message) {
        super(message);
    }

    public R1PrintRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
