/*
 * Character arithmetic on UTF-16 code units: the right operand is converted with charValue and the
 * result is stored back as a char.
 */
package kd.bos.print.core.ctrl.common.variant;

class VarCharacter extends VarBase {
	@Override
	protected void add(Variant v1, Variant v, Variant rtn)
			throws SyntaxErrorException {
		char leftval = (Character) v1.getValue();
		if (v.getVt() >= Variant.VT_ARRAY)
			return;
		char rightval = v.charValue();
		// Sums above 65535 wrap around in the cast to char.
		rtn.setChar((char) (leftval + rightval));
	}

	@Override
	protected void divide(Variant v1, Variant v, Variant rtn)
			throws SyntaxErrorException {
		char leftval = (Character) v1.getValue();
		if (v.getVt() >= Variant.VT_ARRAY)
			return;
		char rightval = v.charValue();
		if (rightval == 0) {
			ExprErr.goError(ExprErr.Div0, null);
		} else {
			// Integer division: 'd' (100) over '2' (50) gives the char with code 2.
			rtn.setChar((char) (leftval / rightval));
		}
	}
}
