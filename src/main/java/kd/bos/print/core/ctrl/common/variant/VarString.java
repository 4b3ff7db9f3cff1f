package kd.bos.print.core.ctrl.common.variant;

class VarString extends VarBase {
    // / <summary>
    // / Add two value
    // / </summary>
    // / <param name="left">left value</param>
    // / <param name="right">right value</param>
    // / <param name="result">resault value</param>
    protected void add(final Variant left, final Variant right,
                       final Variant result) throws SyntaxErrorException {
        final Variant vleft = new Variant();
        final Variant vright = new Variant();

        // The numeric test comes first, so two numeric strings are added rather than concatenated;
        // isNumeric fills vleft and vright with the converted values.
        if (left.isNumeric(vleft) && right.isNumeric(vright)) {
            result.setVariant(vleft.add(vright));
        } else if (right.getVt() == Variant.VT_STRING) {
            result.setObject(((String) left.getValue()).concat((String) right.getValue()), Variant.VT_STRING);
        } else {
            // Any other right operand is appended as its toString text.
            result.setObject(((String) left.getValue()).concat(right.toString()), Variant.VT_STRING);
        }

    }

    // / <summary>
    // / Divide two value
    // / less: left / right
    // / </summary>
    // / <param name="left">left value</param>
    // / <param name="right">right value</param>
    // / <param name="result">resault value</param>
    protected void divide(final Variant left, final Variant right,
                          final Variant result) throws SyntaxErrorException {
        final Variant vleft = new Variant();
        final Variant vright = new Variant();

        // Division needs both sides numeric; anything else is a BadValue error.
        if (left.isNumeric(vleft) && right.isNumeric(vright)) {
            result.setVariant(vleft.divide(vright));
        } else {
            ExprErr.goError(ExprErr.BadValue, getMsgDescription());
        }
    }
}
