package kd.bos.print.core.ctrl.common.variant;

class VarBoolean extends VarBase {

	@Override
	protected void add(Variant v1, Variant v, Variant rtn)
			throws SyntaxErrorException {
		int leftval = Util.booleanToInt((Boolean) v1.getValue());
		if (v.getVt() >= 512)
			return;
		if (v.getVt() == 8) {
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
		if (v.getVt() >= 512)
			return;
		if (v.getVt() == 8) {
			int rightval = Util.booleanToInt((Boolean) v.getValue());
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
