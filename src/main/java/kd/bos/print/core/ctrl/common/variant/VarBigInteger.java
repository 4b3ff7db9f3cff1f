package kd.bos.print.core.ctrl.common.variant;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

class VarBigInteger extends VarBase {
	@Override
	protected void add(Variant v1, Variant v, Variant rtn) throws SyntaxErrorException{
		if (v.getVt() >= 512)
			return;
		switch (v.getVt()) {
		case 5: // Float
			Util.add(((BigInteger)v1.getValue()).floatValue(),(Float) v.getValue(), rtn);
			break;
		case 6: // Double
			Util.add(((BigInteger)v1.getValue()).doubleValue(),(Double) v.getValue(), rtn);
			break;
		case 9: // BigInteger
			rtn.setObject(((BigInteger) v.getValue()).add((BigInteger) v1.getValue()), 9);
			break;

		case 14:
		case 16:
		case 17:
			ExprErr.goError(ExprErr.BadValue, getMsgDescription());
			break;

		case 10: // 支持BigDecimal加Integer 返回BigDecimal
			rtn.setObject(((BigDecimal)v.getValue()).add(new BigDecimal((BigInteger)v1.getValue())), 10);
			break;

		default:
			rtn.setObject(((BigInteger)v1.getValue()).add(v.toBigInteger()), 9);
			break;
		}
	}

	@Override
	protected void divide(Variant v1, Variant v, Variant rtn) throws SyntaxErrorException{
		if (v.getVt() >= 512)
			return;
		switch (v.getVt()) {
		case 5: // Float
			Util.divide(((BigInteger)v1.getValue()).floatValue(),(Float) v.getValue(), rtn);
			break;
		case 6: // Double
			Util.divide(((BigInteger)v1.getValue()).doubleValue(),(Double) v.getValue(), rtn);
			break;
		case 9: // BigInteger
			rtn.setObject(((BigInteger) v1.getValue()).divide((BigInteger) v.getValue()), 9);
			break;

		case 14:
		case 16:
		case 17:
			ExprErr.goError(ExprErr.BadValue, getMsgDescription());
			break;

		case 10: // 除以BigDecimal 返回BigDecimal
			rtn.setObject(new BigDecimal((BigInteger)v1.getValue()).divide((BigDecimal)v.getValue(), 16, RoundingMode.HALF_UP), 10);
			break;

		default:
			rtn.setObject(((BigInteger)v1.getValue()).divide(v.toBigInteger()), 9);
			break;
		}
	}
}
