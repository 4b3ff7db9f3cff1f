/*
 * Arithmetic for a Variant holding a Calendar. add offsets it through Util.addCalendar by the
 * right operand as a BigDecimal. divide turns the quotient, kept to 7 places, into a Calendar via
 * Util.getMillis2BaseDate.
 */
package kd.bos.print.core.ctrl.common.variant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

class VarCalendar extends VarBase {
	@Override
	protected void add(Variant v1, Variant v, Variant rtn)
			throws SyntaxErrorException {
		Calendar cal = (Calendar) v1.getValue();
		rtn.setObject(Util.addCalendar(cal, v.toBigDecimal()));
	}

	@Override
	protected void divide(Variant v1, Variant v, Variant rtn)
			throws SyntaxErrorException {
		double rightval = v.doubleValue();
		if (rightval == 0) {
			ExprErr.goError(ExprErr.Div0, null);
		}
		
		BigDecimal days = v1.toBigDecimal().divide(v.toBigDecimal(), 7, RoundingMode.HALF_UP);
		long leftval = Util.getMillis2BaseDate(days);
		// If rtn already holds a Calendar, that object is updated in place, so other holders of it
		// see the new time.
		if (rtn.getVt() == Variant.VT_CALENDAR) {
			((Calendar) rtn.getValue()).setTimeInMillis(leftval);
		} else {
			Calendar cldr = Calendar.getInstance();
			cldr.setTimeInMillis(leftval);
			rtn.setObject(cldr, Variant.VT_CALENDAR);
		}
	}
}
