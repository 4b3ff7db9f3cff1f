/*
 * Base for single-section formats that hold an optional color condition, a pattern string and the
 * node list parsed from it, which subclasses read in their format methods. formatStyle applies
 * only the color condition's font color and always returns true. toStringFormat rebuilds the
 * format text from the color condition followed by each node's string form, and toString returns
 * the same text.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import java.util.ArrayList;

import kd.bos.print.core.ctrl.common.variant.Variant;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;

abstract class SimpleFormat extends Format {
    protected ColorCondition _cc;

    protected String _pattern;

    protected ArrayList _nodes;

    /**
     * True by default; TextFormat clears it in its constructor.
     */
    protected boolean digitCondition = true;

    public SimpleFormat() {

    }

    protected void setColorCondition(ColorCondition cc) {
        this._cc = cc;
    }

    protected void setNodes(ArrayList nodes) {
        this._nodes = nodes;
    }

    protected void setPattern(String pattern) {
        this._pattern = pattern;
    }

    @Override
    public boolean formatStyle(Variant fv, StyleAttributes retSa, boolean forEdit) {
        if (this._cc != null) {
            retSa.setFontColor(this._cc.getColor());
        }
        return true;
    }

    @Override
    public String toStringFormat() {
        StringBuilder sb = new StringBuilder();
        if (_cc != null) {
            sb.append(_cc);
        }

        // Requires setNodes to have been called first, because _nodes is read without a null
        // check.
        for (int i = 0, size = (this._nodes.size()); i < size; i++) {
            sb.append((Node) _nodes.get(i));
        }
        return sb.toString();
    }

    @Override
    public String toString(){
        return toStringFormat();
    }

    public boolean isDigitCondition() {
        return digitCondition;
    }

    public void setDigitCondition(boolean digitCondition) {
        this.digitCondition = digitCondition;
    }
}
