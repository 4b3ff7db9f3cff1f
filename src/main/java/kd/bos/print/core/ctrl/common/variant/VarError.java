/*
 * Rejects addition and division whose left operand has the VT_ERROR type, reporting a BadValue
 * error with a localized message in both cases.
 */
package kd.bos.print.core.ctrl.common.variant;

import kd.bos.dataentity.resource.ResManager;

class VarError extends VarBase {
    // 不支持VT_ERROR数据类型的运算。
    private String getNotVtError() {
        // loadKDString takes the default text, the resource key Variant_6 and the project name;
        // the empty array supplies no placeholder arguments.
        return ResManager.loadKDString("不支持VT_ERROR数据类型的运算。", "Variant_6",
                "bos-print-core", new Object[]{});
    }

    protected void add(final Variant left, final Variant right,
                       final Variant result) throws SyntaxErrorException {
        ExprErr.goError(ExprErr.BadValue, getNotVtError());
    }

    // 不支持VT_ERROR数据类型的运算。
    protected void divide(final Variant left, final Variant right,
                          final Variant result) throws SyntaxErrorException {
        ExprErr.goError(ExprErr.BadValue, getNotVtError());
    }
}
