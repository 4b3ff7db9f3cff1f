/*
 * Formats a number in scientific notation by splitting its node list at the exponent marker into
 * two NumberFormat instances, one for the mantissa and one for the signed exponent. format
 * rewrites the absolute value with one digit before the point and formats it with the base format.
 * It adds a minus only when hasSign is set, then appends 'E' and the formatted exponent. It reads
 * the indexes given to the setters together with the inherited _nodes and _pattern. The repeat
 * index returned comes from the mantissa if it has one, else from the exponent shifted past the
 * mantissa.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import java.math.BigDecimal;
import java.util.ArrayList;

import kd.bos.print.core.ctrl.common.variant.SyntaxErrorException;
import kd.bos.print.core.ctrl.common.variant.Util;
import kd.bos.print.core.ctrl.common.variant.Variant;

class ScienceFormat extends SimpleFormat {
    /**
     * Decimal separator position among the mantissa nodes, passed unchanged to the base format.
     */
    int _decimalSepIndex;
    /**
     * Decimal separator position in the full node list for the exponent part; -1 means none, and
     * any other value is rebased by createExpFormat.
     */
    int _decimalSepIndex2;
    boolean _hasGroupSep;
    boolean _hasGroupSep2;
    /**
     * Index of the exponent marker node in _nodes; nodes before it form the mantissa and nodes
     * after it the exponent.
     */
    int _scienceIndex;
    private boolean _hasSign;

    void setHasSign(boolean hasSign) {
        this._hasSign = hasSign;
    }

    boolean hasSign() {
        return _hasSign;
    }

    void setScienceIndex(int index) {
        _scienceIndex = index;
    }

    void setDecIndex(int index) {
        _decimalSepIndex = index;
    }

    void setDecIndex2(int index) {
        _decimalSepIndex2 = index;
    }

    void setHasGroupSep(boolean hasGroupSep) {
        _hasGroupSep = hasGroupSep;
    }

    void setHasGroupSep2(boolean hasGroupSep) {
        _hasGroupSep2 = hasGroupSep;
    }

    @Override
    public FormatResult format(Variant value, boolean forEdit) {
        if (value == null) {
            return FormatResult.NullResult;
        }

        BigDecimal bg = null;

        // Values that are neither numbers nor dates are converted only in edit mode; a
        // SyntaxErrorException leaves bg null, which yields NullResult.
        try {
            if (forEdit || value.isNumber() || value.isDate()) {
                bg = value.toBigDecimal();
            }
        } catch (SyntaxErrorException e) {
        }

        if (bg == null) {
            return FormatResult.NullResult;
        }

        // The sign is removed here so the digits are formatted unsigned, and a minus is put back
        // only when hasSign is set.
        boolean minus = bg.signum() < 0;
        bg = bg.abs();
        int scale = bg.scale();

        int exp;

        String val = null;
        // Builds the digit string and the exponent of its first digit: 123.45 has scale 2, digits
        // 12345 and exp 5-1-2 = 2; 0.0123 has scale 4, digits 123 and exp 3-1-4 = -2.
        if (scale > 0) {
            val = Util.bigDecimalToPlainString(bg.movePointRight(scale));
            exp = val.length() - 1 - scale;
        } else {
            // A negative scale, as in 1.2E+3 with scale -2, prints as 1200, giving exp 3; with
            // scale 0, 500 gives exp 2.
            if (scale < 0) {
                val = Util.bigDecimalToPlainString(bg);
                exp = val.length() - 1;
            } else {
                val = Util.bigDecimalToPlainString(bg);
                exp = val.length() - 1 - scale;
            }
        }

        // Puts the point after the first digit, so 12345 becomes 1.2345, the mantissa passed to
        // the base format.
        val = val.substring(0, 1) + '.' + val.substring(1);

        StringBuilder sb = new StringBuilder();
        NumberFormat baseFormat = createBaseFormat();
        int repeatIndex = baseFormat.formatString(sb, new Variant(new BigDecimal(val)), forEdit);
        if (hasSign() && minus) {
            sb.insert(0, '-');
            // The inserted minus shifts every later position by one, so the repeat index moves
            // with it.
            if (repeatIndex != -1){
                repeatIndex++;
            }
        }

        sb.append('E');
        StringBuilder expSb = new StringBuilder();
        NumberFormat expFormat = createExpFormat();
        int repeatIndex2 = expFormat.formatString(expSb, new Variant(exp), forEdit);

        // An exponent repeat index is rebased onto the whole string, whose length now covers the
        // mantissa and the 'E'.
        if ((repeatIndex == -1) && (repeatIndex2 != -1)) {
            repeatIndex = repeatIndex2 + sb.length();
        }

        sb.append(expSb);

        String result = sb.toString();

        return new FormatResult(result, repeatIndex);
    }

    private NumberFormat createBaseFormat() {
        NumberFormat nf = new NumberFormat();
        nf.setDecimalSepIndex(_decimalSepIndex);
        nf.setHasGroupSep(_hasGroupSep);
        ArrayList list = new ArrayList();
        for (int i = 0; i < _scienceIndex; i++) {
            list.add(_nodes.get(i));
        }
        nf.setNodes(list);
        // The pattern text before the first 'e' becomes the mantissa pattern.
        int ePatternIndex = _pattern.indexOf('e');
        nf.setPattern(_pattern.substring(0, ePatternIndex));
        return nf;
    }

    private NumberFormat createExpFormat() {
        NumberFormat nf = new NumberFormat();
        // Rebases the separator index onto the exponent sublist, which starts just after the
        // marker: _decimalSepIndex2 = 5 and _scienceIndex = 3 give 1.
        int dsi = (_decimalSepIndex2 == -1) ? -1 : (_decimalSepIndex2 - _scienceIndex - 1);
        nf.setDecimalSepIndex(dsi);
        nf.setHasSign(true);
        nf.setHasGroupSep(_hasGroupSep2);
        ArrayList list = new ArrayList();
        for (int i = _scienceIndex + 1; i < _nodes.size(); i++) {
            list.add(_nodes.get(i));
        }
        nf.setNodes(list);
        int ePatternIndex = _pattern.indexOf('e');
        nf.setPattern(_pattern.substring(ePatternIndex + 1, _pattern.length()));
        return nf;
    }

    @Override
    public FormatResult format4Print(Variant value, boolean ignoreCheck) {
        return FormatResult.EmptyResult;
    }
}
