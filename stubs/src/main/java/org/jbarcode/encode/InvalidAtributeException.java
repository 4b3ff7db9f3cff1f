// Stands in for org.jbarcode.encode.InvalidAtributeException (jbarcode, not served; name sic): text a symbology
// can't encode.
package org.jbarcode.encode;

public class InvalidAtributeException extends Exception {
    public InvalidAtributeException() {
    }

    public InvalidAtributeException(String message) {
        super(message);
    }

    public InvalidAtributeException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidAtributeException(Throwable cause) {
        super(cause);
    }
}
