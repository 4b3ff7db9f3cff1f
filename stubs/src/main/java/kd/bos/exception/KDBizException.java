// Stand-in for the platform's kd.bos.exception.KDBizException: an unchecked business error with a message.
package kd.bos.exception;

public class KDBizException extends KDException {
    public KDBizException(String message) {
        super(message);
    }
}
