/*
 * Performs addition and division where the left operand holds a BigInteger, choosing the result by
 * the right operand's type code. Float and Double operands go to Util helpers as primitives.
 * BigDecimal operands give a BigDecimal result. Other non-rejected types are converted to
 * BigInteger. Results are written into rtn rather than returned.
 */
package kd.bos.print.core.ctrl.common.variant;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

class VarBigInteger extends VarBase {
	@Override
	protected void add(Variant v1, Variant v, Variant rtn) throws SyntaxErrorException{
		// Operands whose type code is VT_ARRAY or above are ignored, leaving rtn unchanged.
		if (v.getVt() >= Variant.VT_ARRAY)
			return;
		switch (v.getVt()) {
		case Variant.VT_FLOAT: // Float
			Util.add(((BigInteger)v1.getValue()).floatValue(),(Float) v.getValue(), rtn);
			break;
		case Variant.VT_DOUBLE: // Double
			Util.add(((BigInteger)v1.getValue()).doubleValue(),(Double) v.getValue(), rtn);
			break;
		case Variant.VT_BIGINTEGER: // BigInteger
			rtn.setObject(((BigInteger) v.getValue()).add((BigInteger) v1.getValue()), Variant.VT_BIGINTEGER);
			break;

		case Variant.VT_CURRENCY:
		case Variant.VT_ERROR:
		case Variant.VT_OBJECT:
			ExprErr.goError(ExprErr.BadValue, getMsgDescription());
			break;

		case Variant.VT_BIGDECIMAL: // 支持BigDecimal加Integer 返回BigDecimal
			rtn.setObject(((BigDecimal)v.getValue()).add(new BigDecimal((BigInteger)v1.getValue())), Variant.VT_BIGDECIMAL);
			break;

		default:
			// Any other type is converted with toBigInteger and added exactly.
			rtn.setObject(((BigInteger)v1.getValue()).add(v.toBigInteger()), Variant.VT_BIGINTEGER);
			break;
		}
	}

	@Override
	protected void divide(Variant v1, Variant v, Variant rtn) throws SyntaxErrorException{
		if (v.getVt() >= Variant.VT_ARRAY)
			return;
		// This zero check runs before dispatch and covers every numeric type, compared through
		// BigDecimal.
		if (v.isNumber() && v.toBigDecimal().signum() == 0)
			ExprErr.goError(ExprErr.Div0, null);
		switch (v.getVt()) {
		case Variant.VT_FLOAT: // Float
			Util.divide(((BigInteger)v1.getValue()).floatValue(),(Float) v.getValue(), rtn);
			break;
		case Variant.VT_DOUBLE: // Double
			Util.divide(((BigInteger)v1.getValue()).doubleValue(),(Double) v.getValue(), rtn);
			break;
		case Variant.VT_BIGINTEGER: // BigInteger
			// Integer division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3.
			rtn.setObject(((BigInteger) v1.getValue()).divide((BigInteger) v.getValue()), Variant.VT_BIGINTEGER);
			break;

		case Variant.VT_CURRENCY:
		case Variant.VT_ERROR:
		case Variant.VT_OBJECT:
			ExprErr.goError(ExprErr.BadValue, getMsgDescription());
			break;

		case Variant.VT_BIGDECIMAL: // 除以BigDecimal 返回BigDecimal
			// The quotient keeps 16 decimal places rounded half up, so 1 / 3 gives
			// 0.3333333333333333.
			rtn.setObject(new BigDecimal((BigInteger)v1.getValue()).divide((BigDecimal)v.getValue(), 16, RoundingMode.HALF_UP), Variant.VT_BIGDECIMAL);
			break;

		default:
			rtn.setObject(((BigInteger)v1.getValue()).divide(v.toBigInteger()), Variant.VT_BIGINTEGER);
			break;
		}
	}
}
