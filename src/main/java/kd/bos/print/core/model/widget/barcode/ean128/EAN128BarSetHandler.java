/*
 * Builds jbarcode BarSet patterns as strings of "1" for dark and "0" for light modules. addBar
 * appends weight copies of one digit to a buffer, and endBarGroup turns the buffer into a BarSet
 * and starts a fresh one. For example, addBar(true, 2) then addBar(false, 1) followed by
 * endBarGroup yields "110".
 */
package kd.bos.print.core.model.widget.barcode.ean128;

import java.util.ArrayList;
import java.util.List;

import org.jbarcode.encode.BarSet;

public class EAN128BarSetHandler {

    private final List<BarSet> barSets = new ArrayList<>();

    private StringBuilder sb = new StringBuilder();

    public List<BarSet> getBarSets() {
        return barSets;
    }

    public void addBar(boolean black, int weight) {
        if (black) {
            //加入黑条
            for (int i = 0; i < weight; i++) {
                sb.append( "1");
            }
        } else {
            //加入空格
            for (int i = 0; i < weight; i++) {
                sb.append("0");
            }
        }
    }

    /**
     * Bars added after the last call stay in the buffer and do not appear in getBarSets.
     */
    public void endBarGroup() {
        BarSet barSet = new BarSet(sb.toString());
        barSets.add(barSet);
        sb = new StringBuilder();
    }
}
