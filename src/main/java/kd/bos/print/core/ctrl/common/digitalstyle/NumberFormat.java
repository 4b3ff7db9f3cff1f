/*
 * Renders a Variant as text by following a parsed number pattern held in _nodes and _pattern.
 * toStringNumber first rounds the value to the pattern's fraction length, applies the percent
 * factor and inserts separators from CtrlFormatUtilities' symbols. getPointLeft then lays out the
 * integer part and getPointRight the fraction part. Both return the buffer position of a type-24
 * node, which becomes the repeat index in the FormatResult.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;

import kd.bos.print.core.ctrl.common.variant.SyntaxErrorException;
import kd.bos.print.core.ctrl.common.variant.Util;
import kd.bos.print.core.ctrl.common.variant.Variant;
import kd.bos.print.core.ctrl.kdf.util.CtrlFormatUtilities;

class NumberFormat extends SimpleFormat {
    /**
     * Index in _nodes of the decimal-separator node, or -1 when the pattern has no fraction part;
     * in that case formatString skips the fraction pass.
     */
    private int _decimalSepIndex;
    private boolean _hasGroupSep;
    private boolean _isPercent;
    /**
     * When false, a leading minus sign is dropped from the output and only the magnitude is
     * rendered.
     */
    private boolean _hasSign;
    /**
     * Ensures getPointRight writes the decimal separator once, just before the first fraction
     * character it emits; toRealPattern resets it on each conversion.
     */
    private boolean _hasRadixPoint = false;

    void setPercent(boolean percent) {
        _isPercent = percent;
    }

    boolean isPercent() {
        return _isPercent;
    }

    void setHasGroupSep(boolean hasGroupSep) {
        _hasGroupSep = hasGroupSep;
    }

    boolean hasGroupSep() {
        return _hasGroupSep;
    }

    void setHasSign(boolean hasSign) {
        this._hasSign = hasSign;
    }

    boolean hasSign() {
        return _hasSign;
    }

    void setDecimalSepIndex(int index) {
        _decimalSepIndex = index;
    }

    int getDecimalSepIndex() {
        return _decimalSepIndex;
    }

    /**
     * Returns NullResult both for a null value and when formatString reports -2, meaning the value
     * could not be converted. A leading "^" node removes every "^" from the text, then strips a
     * trailing run of zeros and then a trailing period.
     */
    @Override
    public FormatResult format(Variant value, boolean parse) {
        if (value == null) {
            return FormatResult.NullResult;
        }

        StringBuilder sb = new StringBuilder();
        int repeatIndex = formatString(sb, value, parse);
        if (repeatIndex == -2) {
            return FormatResult.NullResult;
        }

        String result = sb.toString();

        if (((Node) _nodes.get(0)).getText().equals("^")) {
            result = result.replace("^", "");
            result = result.replaceAll("(0)+$", "");
            result = result.replaceAll("[.]$", "");
        }
        return new FormatResult(result, repeatIndex);
    }

    /**
     * Returns the repeat position found in the integer part if there is one, otherwise the one
     * from the fraction part, otherwise -1. It returns -2 when conversion failed.
     */
    int formatString(StringBuilder toAppend, Variant value, boolean parse) {
        String strNumber = toStringNumber(value, parse);

        if (strNumber == null) {
            return -2;
        }
        char c = strNumber.charAt(0);
        if (c == '-') {
            strNumber = strNumber.substring(1);
            if (hasSign()) {
                toAppend.append(c);
            }
        }

        int repeatIndex = getPointLeft(toAppend, strNumber);
        int repeatIndex2 = -1;
        if (_decimalSepIndex != -1) {
            repeatIndex2 = getPointRight(toAppend, strNumber);
        }

        repeatIndex = repeatIndex == -1 ? repeatIndex2 : repeatIndex;

        return repeatIndex;
    }

    /**
     * Walks the integer-side nodes from right to left, building the text reversed so that it can
     * be appended in one step at the end. With two number nodes, a two-character _pattern without
     * '.', and digits "1234", the first node takes '4'. The leftmost position then takes "321", so
     * the output is "1234".
     */
    private int getPointLeft(StringBuilder toAppend, String strNum) {
        DecimalFormatSymbols symbols = CtrlFormatUtilities.getDecimalFormatSymbols();
        char decimalSeparator = symbols.getDecimalSeparator();
        char groupingSeparator = symbols.getGroupingSeparator();

        int nodeIndex;
        int numIndex;
        int patternIndex;
        StringBuilder leftString = new StringBuilder();

        int repeatIndex = -1;

        // Starts at the node just left of the separator, or at the last node when there is no
        // fraction part.
        nodeIndex = this._decimalSepIndex == -1 ? this._nodes.size() - 1 : this._decimalSepIndex - 1;

        int numSepIndex = strNum.indexOf(decimalSeparator);
        numIndex = numSepIndex == -1 ? strNum.length() - 1 : numSepIndex - 1;

        int patternSepIndex = _pattern.indexOf('.');
        patternIndex = patternSepIndex == -1 ? _pattern.length() - 1 : patternSepIndex - 1;

        for (int i = nodeIndex; i >= 0; i--) {
            Node node = (Node) _nodes.get(i);
            if (node.isNumber()) {
                if (numIndex >= 0) {
                    // At the leftmost pattern position, all remaining digits are poured in so that
                    // a wide number is never cut off.
                    if (patternIndex <= 0) {
                        for (int j = numIndex; j >= 0; j--) {
                            leftString.append(strNum.charAt(j));
                        }
                        numIndex = -1;
                    } else {
                        char c = strNum.charAt(numIndex);
                        // A grouping separator is copied together with the digit to its left, so
                        // it uses no pattern position of its own.
                        if (c == groupingSeparator) {
                            leftString.append(c);
                            numIndex--;
                        }
                        leftString.append(strNum.charAt(numIndex));
                        numIndex--;
                        patternIndex--;
                    }
                } else {
                    // Once the digits run out, type-2 nodes pad with a space and type-0 nodes with
                    // '0'. Other number nodes emit nothing.
                    if (node.getType() == 2) {
                        leftString.append(' ');
                    } else if (node.getType() == 0) {
                        leftString.append('0');
                    }
                }
            } else {
                // Type-24 text is recorded as the repeat position. Type-28 nodes are skipped.
                // Other literals are reversed now so that the final reverse restores their order.
                if (node.getType() == 24) {
                    leftString.append(node.getText());
                    repeatIndex = leftString.length() - 1;
                } else if (node.getType() != 28) {
                    leftString.append(new StringBuilder(node.getText()).reverse());
                }
            }
        }
        // Converts the position from the reversed buffer into an absolute offset within toAppend.
        if (repeatIndex != -1) {
            repeatIndex = leftString.length() - 1 - repeatIndex + toAppend.length();
        }
        toAppend.append(leftString.reverse());
        return repeatIndex;
    }

    /**
     * Reads fraction digits left to right starting after the separator, and emits the decimal
     * separator only once some character follows it. A type-2 pad space alone never triggers it.
     */
    private int getPointRight(StringBuilder toAppend, String strNum) {
        DecimalFormatSymbols symbols = CtrlFormatUtilities.getDecimalFormatSymbols();
        char decimalSeparator = symbols.getDecimalSeparator();
        int nodeIndex;
        int numIndex;
        int repeatIndex = -1;

        nodeIndex = this._decimalSepIndex == -1 ? this._nodes.size() : this._decimalSepIndex + 1;

        int numSepIndex = strNum.indexOf(decimalSeparator);
        numIndex = numSepIndex == -1 ? strNum.length() : numSepIndex + 1;

        for (int i = nodeIndex; i < _nodes.size(); i++) {
            Node node = (Node) _nodes.get(i);

            if (node.isNumber()) {
                if (numIndex < strNum.length()) {
                    addRadixPoint(toAppend);
                    toAppend.append(strNum.charAt(numIndex));
                    numIndex++;
                } else {
                    if (node.getType() == 2) {
                        toAppend.append(' ');
                    } else if (node.getType() == 0) {
                        addRadixPoint(toAppend);
                        toAppend.append('0');
                    }
                }
            } else {
                if (node.getType() == 24) {
                    addRadixPoint(toAppend);
                    toAppend.append(node.getText());
                    repeatIndex = toAppend.length() - 1;
                } else {
                    addRadixPoint(toAppend);
                    toAppend.append(new StringBuilder(node.getText()));
                }
            }
        }

        return repeatIndex;
    }

    /**
     * Returns null for non-numeric, non-date values unless forEdit is set, and also for VT_NULL or
     * a SyntaxErrorException. format turns that null into NullResult.
     */
    private String toStringNumber(Variant variant, boolean forEdit) {
        if ((forEdit) || (variant.isNumber()) || (variant.isDate())) {
        } else {
            return null;
        }

        if (variant.getVt() == Variant.VT_NULL) {
            return null;
        }

        try {
            BigDecimal bd = null;
            if (this._isPercent) {
                bd = variant.toBigDecimal().multiply(BigDecimal.valueOf(100L));
            } else {
                bd = variant.toBigDecimal();
            }
            String pattern = toRealPattern(this._pattern);

            int decIndex = pattern.indexOf('.');

            // The number of pattern characters after '.' sets the scale, with '0' and '?' counted
            // like '#'. For example, 2.345 with pattern "0.00" rounds half-up to 2.35, which is
            // then passed to Util.reduceScale.
            if (decIndex == -1) {
                bd = bd.setScale(0,BigDecimal.ROUND_HALF_UP);
            } else {
                bd = bd.setScale(pattern.length() - decIndex - 1,BigDecimal.ROUND_HALF_UP);
                bd = Util.reduceScale(bd);
            }

            DecimalFormatSymbols symbols = CtrlFormatUtilities.getDecimalFormatSymbols();
            char decimalSeparator = symbols.getDecimalSeparator();
            char groupingSeparator = symbols.getGroupingSeparator();

            String ret = Util.bigDecimalToPlainString(bd);

            // The minus sign is removed while separators are inserted, so it cannot be counted as
            // an integer digit, and it is restored afterwards.
            boolean bminus = ret.indexOf('-') == 0;
            if (bminus) {
                ret = ret.substring(1);
            }
            if (hasGroupSep()) {
                int index = ret.indexOf('.');
                if (index < 0) {
                    index = ret.length();
                } else {
                    ret = ret.replace('.', decimalSeparator);
                }

                if (index > 3) {
                    StringBuilder sb = new StringBuilder(ret);
                    // Inserts right to left so that earlier insert positions stay valid. For
                    // "1234567.5", index 7 inserts at 4 and then at 1, giving "1,234,567.5" with
                    // the locale's separators.
                    for (int i = index - 3; i > 0; i -= 3) {
                        sb.insert(i, groupingSeparator);
                    }
                    ret = sb.toString();
                }
            } else {
                int index = ret.indexOf('.');
                if (index > 0) {
                    ret = ret.replace('.', decimalSeparator);
                }
            }
            if (bminus) {
                ret = '-' + ret;
            }

            return ret;
        } catch (SyntaxErrorException e) {
        }
        return null;
    }

    /**
     * Also clears _hasRadixPoint, so toStringNumber must run before getPointRight within each
     * format call.
     */
    private String toRealPattern(String pattern) {
        this._hasRadixPoint = false;
        String newPattern = pattern.replace('0', '#');
        newPattern = newPattern.replace('?', '#');
        return newPattern;
    }

    private void addRadixPoint(StringBuilder toAppend) {
        DecimalFormatSymbols symbols = CtrlFormatUtilities.getDecimalFormatSymbols();
        char decimalSeparator = symbols.getDecimalSeparator();
        if (!this._hasRadixPoint) {
            this._hasRadixPoint = true;
            toAppend.append(decimalSeparator);
        }
    }

    /**
     * Print formatting always yields EmptyResult for this format, whatever the value.
     */
    @Override
    public FormatResult format4Print(Variant value, boolean ignoreCheck) {
        return FormatResult.EmptyResult;
    }
}
