/*
 * Arithmetic for a Variant whose left value is a BigDecimal. add and divide pick a path by the
 * right operand's type code, return without touching rtn when that code is VT_ARRAY or higher, and
 * report currency, error and object operands as BadValue.
 */
package kd.bos.print.core.ctrl.common.variant;

import java.math.BigDecimal;
import java.math.RoundingMode;

class VarBigDecimal extends VarBase {

    @Override
    protected void add(Variant v1, Variant v, Variant rtn) throws SyntaxErrorException {
        if (v.getVt() >= Variant.VT_ARRAY)
            return;
        switch ((byte) v.getVt()) {
        case Variant.VT_STRING: // 字符串
            Variant vleft = new Variant();
            Variant vright = new Variant();
            // When isNumeric accepts both operands, the numeric values it writes into vleft and
            // vright are added; otherwise the left side's text is joined with the right string, so
            // a non-numeric pair concatenates.
            if (v1.isNumeric(vleft) && v.isNumeric(vright))
                rtn.setVariant(vleft.add(vright));
            else
                rtn.setObject(v1.toString().concat((String) v.getValue()), Variant.VT_STRING);
            break;
        case Variant.VT_CURRENCY:
        case Variant.VT_ERROR:
        case Variant.VT_OBJECT:
            ExprErr.goError(ExprErr.BadValue, getMsgDescription());
            break;
        default:
            rtn.setObject(((BigDecimal) v1.getValue()).add(v.toBigDecimal()), Variant.VT_BIGDECIMAL);
            break;
        }
    }

    @Override
    protected void divide(Variant v1, Variant v, Variant rtn) throws SyntaxErrorException {
        if (v.getVt() >= Variant.VT_ARRAY)
            return;
        switch ((byte) v.getVt()) {
        case Variant.VT_CURRENCY:
        case Variant.VT_ERROR:
        case Variant.VT_OBJECT:
            ExprErr.goError(ExprErr.BadValue, getMsgDescription());
            return;
        default: // 其余类型转换为BigDecimal后相除
            BigDecimal r = v.toBigDecimal();
            if (r.signum() == 0) {// 此处会抛出除0错误
                ExprErr.goError(ExprErr.Div0, null);
            }
            BigDecimal dividend = (BigDecimal) v1.getValue();
            BigDecimal divisor = v.toBigDecimal();
            // Quotients are kept to 16 decimal places, rounding half up: 2 divided by 3 gives
            // 0.6666666666666667.
            rtn.setObject(dividend.divide(divisor, 16, RoundingMode.HALF_UP), Variant.VT_BIGDECIMAL);
            return;
        }
    }

}
