/*
 * Handles addition and division whose left operand is null, never reading the left value.
 */
package kd.bos.print.core.ctrl.common.variant;

class VarNull extends VarBase {

    // VT_NULL数据和其它数据的运算

    protected void add(final Variant left, final Variant right,
                       final Variant result) throws SyntaxErrorException {
        // null + null gives BigDecimal 0.0 with scale 1; null + x gives x as the result.
        if (right.isNull()) {
            result.setBigDecimal(java.math.BigDecimal.valueOf(0.0));
        } else {
            result.setVariant(right);
        }
    }

    protected void divide(final Variant left, final Variant right,
                          final Variant result) throws SyntaxErrorException {
        // null / null reports Div0; null divided by any non-null value gives 0.0.
        if (right.isNull()) {
            ExprErr.goError(ExprErr.Div0, null);
        } else {
            result.setBigDecimal(java.math.BigDecimal.valueOf(0.0));
        }
    }
}
