/*
 * Currency arithmetic handler that rejects both operations: add and divide each throw
 * SyntaxErrorException with code BadValue and a localized message, leaving rtn unchanged.
 */
package kd.bos.print.core.ctrl.common.variant;

import kd.bos.dataentity.resource.ResManager;

class VarCurrency extends VarBase {

	private String getNotCurrency() {
		return ResManager.loadKDString("不支持Currency数据类型的运算。",
				"Variant_4", "bos-print-core");
	}
	@Override
	protected void add(Variant v1, Variant v, Variant rtn)
			throws SyntaxErrorException {
		ExprErr.goError(ExprErr.BadValue, getNotCurrency());
	}

	@Override
	protected void divide(Variant v1, Variant v, Variant rtn)
			throws SyntaxErrorException {
		ExprErr.goError(ExprErr.BadValue, getNotCurrency());
	}
}
