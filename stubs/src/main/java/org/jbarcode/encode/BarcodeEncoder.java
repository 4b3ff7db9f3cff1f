// Stands in for org.jbarcode.encode.BarcodeEncoder (jbarcode, not served): turns text into bars.
package org.jbarcode.encode;

public interface BarcodeEncoder {
    /** Bars for the text exactly as given (check characters already appended by the caller). */
    BarSet[] encode(String text) throws InvalidAtributeException;

    /** Check characters to append to the text, "" if none. */
    String computeCheckSum(String text) throws InvalidAtributeException;
}
