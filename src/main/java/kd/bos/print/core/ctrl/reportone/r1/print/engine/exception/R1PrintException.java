/*
 * Checked exception carrying only a message, for failures during print execution.
 */
package kd.bos.print.core.ctrl.reportone.r1.print.engine.exception;

/**
 * 打印执行异常
 */
public class R1PrintException extends Exception {

    public R1PrintException(String message) {
        super(message);
    }
}
