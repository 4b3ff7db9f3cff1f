package kd.bos.print.core.ctrl.common.variant;

class VarVariant extends VarBase {
    // / <summary>
    // / Add two value
    // / less: left + right
    // / </summary>
    // / <param name="left">left value</param>
    // / <param name="right">right value</param>
    // / <param name="result">resault value</param>
    protected void add(final Variant left, final Variant right,
                       final Variant result) throws SyntaxErrorException {
        ((Variant) left.getValue()).add(right, result);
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
        ((Variant) left.getValue()).divide(right, result);
    }
}
