/*
 * Rejects addition and division for a left operand of unknown type, reporting a BadValue error
 * with a localized message in both cases.
 */
package kd.bos.print.core.ctrl.common.variant;

import kd.bos.dataentity.resource.ResManager;

class VarObject extends VarBase {
    // 不支持未知数据类型的运算。
    private String getNotSupportUnkonow() {
        // Loads the text under resource key Variant_8 of the bos-print-core project, falling back
        // to the given default text; no placeholder arguments.
        return ResManager.loadKDString("不支持未知数据类型的运算。", "Variant_8",
                "bos-print-core", new Object[]{});
    }

    // 不支持未知数据类型的运算

    protected void add(final Variant left, final Variant right,
                       final Variant result) throws SyntaxErrorException {
        ExprErr.goError(ExprErr.BadValue, getNotSupportUnkonow());
    }

    // 不支持未知数据类型的运算
    protected void divide(final Variant left, final Variant right,
                          final Variant result) throws SyntaxErrorException {
        ExprErr.goError(ExprErr.BadValue, getNotSupportUnkonow());
    }
}
