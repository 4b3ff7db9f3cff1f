/*
 * Rounds a BigDecimal to the requested number of decimal places.
 */
package kd.bos.print.core.ctrl.kdf.formatter;

import java.math.BigDecimal;

@FunctionalInterface
interface IRounding {
	BigDecimal round(BigDecimal source, int scale);
}
