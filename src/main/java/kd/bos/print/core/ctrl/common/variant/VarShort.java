package kd.bos.print.core.ctrl.common.variant;

class VarShort extends VarBase {

    // VT Data+Short运算

    protected void add(final Variant left, final Variant right,
                       final Variant result) throws SyntaxErrorException {
        final int leftval = ((Short) left.getValue()).shortValue();

        if (right.getVt() < 512) {
            // type codes: 7 char, 8 boolean, 9 BigInteger, 10 BigDecimal, 11 string, 12 date, 15 nested variant
            switch (right.getVt()) {
                case 8: {
                    int rightval;
                    rightval = Util.booleanToInt(((Boolean) right.getValue()).booleanValue());
                    Util.add(leftval, rightval, result);
                }
                break;

                case 7:
                    Util.add(leftval, ((Character) right.getValue()).charValue(), result);
                    break;

                case 13:
                    Util.add(leftval, right.longValue(), result);
                    break;

                case 15:
                    left.add((Variant) right.getValue(), result);
                    break;

                case 12:
                    Util.add(leftval, ((java.util.Date) right.getValue()).getTime(), result);
                    break;

                case 10:
                    result.setObject(
                            ((java.math.BigDecimal) right.getValue()).add(
                                    java.math.BigDecimal.valueOf(leftval)),
                            10);
                    break;
                case 11:
                    result.setObject(
                            (new java.math.BigDecimal((String) right.getValue())).add(
                                    java.math.BigDecimal.valueOf(leftval)),
                            10);
                    break;

                case 9:
                    result.setObject(
                            ((java.math.BigInteger) right.getValue()).add(
                                    java.math.BigInteger.valueOf(leftval)),
                            9);
                    break;
                default:
                    ExprErr.goError(64L, getMsgDescription());
                    break;
            }
        }
    }

    // Division is not handled for this type.
    protected void divide(final Variant left, final Variant right,
                          final Variant result) throws SyntaxErrorException {
    }
}
