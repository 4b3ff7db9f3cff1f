/*
 * Arithmetic for a Variant holding a Byte on the left. add widens the byte to int and chooses a
 * result type from the right operand. BigInteger and BigDecimal keep their type, numeric strings
 * become BigDecimal, and dates and calendars are combined with their millisecond value. divide is
 * never supported and always reports BadFunction.
 */
package kd.bos.print.core.ctrl.common.variant;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;

class VarByte extends VarBase {
	@Override
	protected void add(Variant v1, Variant v, Variant rtn)
			throws SyntaxErrorException {
		int leftval = ((Byte) v1.getValue()).byteValue();
		if (v.getVt() >= Variant.VT_ARRAY)
			return;
		switch (v.getVt()) {
		case Variant.VT_BOOLEAN: // Boolean
			int rightval = Util.booleanToInt((Boolean) v.getValue());
			Util.add(leftval, rightval, rtn);
			break;

		case Variant.VT_CHARACTER: // Character
			Util.add(leftval, ((Character) v.getValue()).charValue(), rtn);
			break;

		case Variant.VT_BIGINTEGER: // BigInteger
			BigInteger r = (BigInteger) v.getValue();
			rtn.setObject(r.add(BigInteger.valueOf(leftval)),
					Variant.VT_BIGINTEGER);
			break;

		case Variant.VT_BIGDECIMAL: // BigDecimal
			BigDecimal r2 = (BigDecimal) v.getValue();
			rtn.setObject(r2.add(BigDecimal.valueOf(leftval)),
					Variant.VT_BIGDECIMAL);
			break;

		case Variant.VT_STRING: // 支持与数字字符串相加
			// new BigDecimal throws NumberFormatException when the string is not a number; for
			// byte 5 plus "2.5" the result is BigDecimal 7.5.
			BigDecimal bigDecimal = new BigDecimal((String) (v.getValue()));
			rtn.setObject(bigDecimal.add(BigDecimal.valueOf(leftval)),
					Variant.VT_BIGDECIMAL);
			break;

		case Variant.VT_DATE: // Date
			Util.add(leftval, ((Date) v.getValue()).getTime(), rtn);
			break;

		case Variant.VT_CALENDAR:
			Util.add(leftval, v.longValue(), rtn);
			break;

		case Variant.VT_VARIANT: // 值为Variant时取内部的Variant再相加
			// The wrapped Variant is unwrapped and the add is re-dispatched with it as the right
			// operand.
			v1.add((Variant) v.getValue(), rtn);
			break;
		default:
			ExprErr.goError(ExprErr.BadValue, ResManager.loadKDString(getMsgDescription(), "Variant_0", "bos-print-core"));
			break;
		}

	}

	@Override
	protected void divide(Variant v1, Variant v, Variant rtn)
			throws SyntaxErrorException {
		ExprErr.goError(ExprErr.BadFunction, ResManager.loadKDString("错误调用。", "Variant_1", "bos-print-core"));
	}
}
