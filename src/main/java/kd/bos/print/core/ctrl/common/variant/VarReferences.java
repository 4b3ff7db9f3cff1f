/*
 * Reference variants forward addition and division to the variant the left operand refers to,
 * which writes the outcome into result.
 */
package kd.bos.print.core.ctrl.common.variant;

class VarReferences extends VarBase {
    // 引用类型运算
    protected void add(final Variant left, final Variant right,
                       final Variant result) throws SyntaxErrorException {
        // The referenced value's own type decides how addition works.
        left.getVariant().add(right, result);
    }

    // 引用类型运算
    protected void divide(final Variant left, final Variant right,
                          final Variant result) throws SyntaxErrorException {
        // Division likewise follows the referenced value's type.
        left.getVariant().divide(right, result);
    }
}
