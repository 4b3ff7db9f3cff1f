/*
 * Adds a Long left operand to a scalar right operand, chosen by the right operand's type code, and
 * writes the sum into result. Small numeric and date-like operands go through Util.add, strings
 * and BigDecimals give an exact VT_BIGDECIMAL sum, and BigIntegers stay exact as VT_BIGINTEGER.
 */
package kd.bos.print.core.ctrl.common.variant;

class VarLong extends VarBase {

    protected void add(final Variant left, final Variant right,
                       final Variant result) throws SyntaxErrorException {
        final long leftval = ((Long) left.getValue()).longValue();
        // Only type codes below VT_ARRAY are dispatched; for codes at or above it, result is left
        // untouched.
        if (right.getVt() < Variant.VT_ARRAY) {
            switch (right.getVt()) {
                case Variant.VT_NULL:
                    // Null counts as zero, so the left Long itself becomes the result.
                    result.setVariant(left);
                    break;

                case Variant.VT_BOOLEAN: {
                    int rightval;
                    rightval = Util.booleanToInt(((Boolean) right.getValue()).booleanValue());
                    Util.add(leftval, rightval, result);
                }
                break;

                case Variant.VT_CHARACTER:
                    Util.add(leftval, ((Character) right.getValue()).charValue(),
                            result);
                    break;

                case Variant.VT_CALENDAR:
                    Util.add(leftval, right.longValue(), result);
                    break;

                case Variant.VT_VARIANT:
                    // Unwraps the nested variant one level and dispatches the addition again on
                    // its real type.
                    left.add((Variant) right.getValue(), result);
                    break;
                case Variant.VT_DATE:
                    // The date counts as its epoch milliseconds, and both values are longs when
                    // passed to Util.add.
                    Util.add(leftval, ((java.util.Date) right.getValue()).getTime(), result);
                    break;
                case Variant.VT_STRING:
                    // BigDecimal.valueOf keeps the long exact, so 3 + "0.25" gives 3.25; a
                    // non-numeric string throws NumberFormatException.
                    result.setObject(new java.math.BigDecimal(
                            (java.lang.String) right.getValue()).add(
                            java.math.BigDecimal.valueOf(leftval)),
                            Variant.VT_BIGDECIMAL);
                    break;
                case Variant.VT_BIGDECIMAL:
                    result.setObject(
                            ((java.math.BigDecimal) right.getValue()).add(
                                    java.math.BigDecimal.valueOf(leftval)),
                            Variant.VT_BIGDECIMAL);
                    break;
                case Variant.VT_BIGINTEGER:
                    // Exact sum with no overflow: Long.MAX_VALUE + 1 gives 9223372036854775808 as
                    // VT_BIGINTEGER.
                    result.setObject(
                            ((java.math.BigInteger) right.getValue()).add(
                                    java.math.BigInteger.valueOf(leftval)),
                            Variant.VT_BIGINTEGER);
                    break;
                default:
                    ExprErr.goError(ExprErr.BadValue, getMsgDescription());
                    break;
            }
        }
    }

    // Division is not handled for this type.
    protected void divide(final Variant left, final Variant right,
                          final Variant result) throws SyntaxErrorException {
    }
}
