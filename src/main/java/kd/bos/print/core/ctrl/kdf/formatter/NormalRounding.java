/*
 * Rounds a decimal half-up to the given scale; a negative scale rounds to the left of the decimal
 * point.
 */
package kd.bos.print.core.ctrl.kdf.formatter;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NormalRounding implements IRounding {

	@Override
	public BigDecimal round(BigDecimal source, int scale) {
		if (source == null) {
			throw new IllegalArgumentException("source can not be null");
		}
		if (scale >= 0) {
			return source.setScale(scale, RoundingMode.HALF_UP);
		} else {
			// For example, 1250 at scale -2 becomes 12.50, rounds to 13, then 1300.
			return source.movePointLeft(-scale)
					     .setScale(0, RoundingMode.HALF_UP)
					     .movePointRight(-scale);
		}
	}

}
