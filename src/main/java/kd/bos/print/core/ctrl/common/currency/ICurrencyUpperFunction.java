/*
 * Contract for turning a Variant amount into locale-specific currency text, with a prefix flag.
 */
package kd.bos.print.core.ctrl.common.currency;

import java.util.Locale;

import kd.bos.print.core.ctrl.common.variant.Variant;

@FunctionalInterface
public interface ICurrencyUpperFunction {
    String format(Locale locale, Variant variant, boolean isAddPrefix);
}
