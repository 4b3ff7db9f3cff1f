/*
 * Adapts EAN128Utils to the BarcodeEncoder interface. encode returns the bar sets and keeps the
 * label, which BarcodePainter reads through getCodeToShow right after encoding. computeCheckSum
 * returns "", so nothing is appended to the code.
 */
package kd.bos.print.core.model.widget.barcode.painter;

import kd.bos.dataentity.Tuple;

import org.jbarcode.encode.BarSet;
import org.jbarcode.encode.BarcodeEncoder;
import org.jbarcode.encode.InvalidAtributeException;

public class EAN128Encoder implements BarcodeEncoder {

    private String codeToShow;

    /**
     * Returns a new instance on each call, so each instance holds only its own latest label.
     */
    public static EAN128Encoder getInstance() {
        return new EAN128Encoder();
    }

    @Override
    public String computeCheckSum(String s) {
        return "";
    }

    public String getCodeToShow() {
        return codeToShow;
    }

    @Override
    public BarSet[] encode(String s) throws InvalidAtributeException {
        Tuple<BarSet[], String> result = EAN128Utils.encode(s);
        this.codeToShow = result.item2;

        return result.item1;
    }
}
