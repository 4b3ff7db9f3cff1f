/*
 * Arithmetic for a Variant holding a Date. add converts it to a Calendar for Util.addCalendar and
 * returns a Date. divide works on raw epoch milliseconds.
 */
package kd.bos.print.core.ctrl.common.variant;

import java.util.Calendar;
import java.util.Date;

class VarDate extends VarBase {

	@Override
	protected void add(Variant v1, Variant v,Variant rtn)
			throws SyntaxErrorException {
		Calendar cal = Calendar.getInstance();
		cal.setTime((Date)v1.getValue());
		rtn.setObject(Util.addCalendar(cal, v.toBigDecimal()).getTime());
	}

	@Override
	protected void divide(Variant v1, Variant v, Variant rtn)
			throws SyntaxErrorException {
		long rightval = v.longValue();
		if (rightval == 0) {
			ExprErr.goError(ExprErr.Div0, null);
		} else {
			// Integer division of the epoch millis truncates; an existing Date in rtn is reused
			// and reset in place.
			long leftval = ((Date)v1.getValue()).getTime() / rightval;
			if (rtn.getVt() == Variant.VT_DATE) {
				((Date) rtn.getValue()).setTime(leftval);
			} else {
				rtn.setObject(new Date(leftval), Variant.VT_DATE);
			}
		}
	}
}
