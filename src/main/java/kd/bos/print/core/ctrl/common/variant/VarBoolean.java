/*
 * Boolean arithmetic. The left value is mapped to an int with Util.booleanToInt. Two Booleans
 * combine directly as ints. Any other right operand is handled by wrapping that int in a temporary
 * Variant and re-dispatching through Variant.add or Variant.divide.
 */
package kd.bos.print.core.ctrl.common.variant;

class VarBoolean extends VarBase {

	@Override
	protected void add(Variant v1, Variant v, Variant rtn)
			throws SyntaxErrorException {
		int leftval = Util.booleanToInt((Boolean) v1.getValue());
		if (v.getVt() >= Variant.VT_ARRAY)
			return;
		if (v.getVt() == Variant.VT_BOOLEAN) {
			boolean rightval = (Boolean) v.getValue();
			rtn.setInt(leftval + Util.booleanToInt(rightval));
		} else {
			Variant temp = new Variant();
			temp.setInt(leftval);
			temp.add(v, rtn);
		}
	}

	@Override
	protected void divide(Variant v1, Variant v, Variant rtn)
			throws SyntaxErrorException {
		int leftval = Util.booleanToInt((Boolean) v1.getValue());
		if (v.getVt() >= Variant.VT_ARRAY)
			return;
		if (v.getVt() == Variant.VT_BOOLEAN) {
			int rightval = Util.booleanToInt((Boolean) v.getValue());
			// A right value mapped to 0 is reported as Div0 instead of dividing.
			if (rightval != 0) {
				rtn.setInt(leftval / rightval);
			} else {
				ExprErr.goError(ExprErr.Div0, null);
			}
		} else {
			Variant temp = new Variant();
			temp.setInt(leftval);
			temp.divide(v, rtn);
		}
	}
}
