package kd.bos.print.core.ctrl.common.variant;

import java.math.BigDecimal;
import java.math.RoundingMode;

class VarBigDecimal extends VarBase {

    @Override
    protected void add(Variant v1, Variant v, Variant rtn) throws SyntaxErrorException {
        if (v.getVt() >= 512)
            return;
        switch ((byte) v.getVt()) {
        case 11: // 字符串
            Variant vleft = new Variant();
            Variant vright = new Variant();
            if (v1.isNumeric(vleft) && v.isNumeric(vright))
                rtn.setVariant(vleft.add(vright));
            else
                rtn.setObject(v1.toString().concat((String) v.getValue()), 11);
            break;
        case 14:
        case 16:
        case 17:
            ExprErr.goError(ExprErr.BadValue, getMsgDescription());
            break;
        default:
            rtn.setObject(((BigDecimal) v1.getValue()).add(v.toBigDecimal()), 10);
            break;
        }
    }

    @Override
    protected void divide(Variant v1, Variant v, Variant rtn) throws SyntaxErrorException {
        if (v.getVt() >= 512)
            return;
        switch ((byte) v.getVt()) {
        case 14:
        case 16:
        case 17:
            ExprErr.goError(ExprErr.BadValue, getMsgDescription());
            return;
        default: // 其余类型转换为BigDecimal后相除
            BigDecimal r = v.toBigDecimal();
            if (r.signum() == 0) {// 此处会抛出除0错误
                ExprErr.goError(ExprErr.Div0, null);
            }
            BigDecimal dividend = (BigDecimal) v1.getValue();
            BigDecimal divisor = v.toBigDecimal();
            rtn.setObject(dividend.divide(divisor, 16, RoundingMode.HALF_UP), 10);
            return;
        }
    }

}
