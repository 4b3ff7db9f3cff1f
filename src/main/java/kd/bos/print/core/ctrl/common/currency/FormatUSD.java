/*
 * Formats a Variant amount as US dollar text, choosing a pattern from Formats by locale and
 * storing it in a field that each call overwrites. Unlike the RMB formatter, no prefix is added.
 */
package kd.bos.print.core.ctrl.common.currency;

import java.util.Locale;

import kd.bos.print.core.ctrl.common.digitalstyle.Format;
import kd.bos.print.core.ctrl.common.digitalstyle.FormatResult;
import kd.bos.print.core.ctrl.common.digitalstyle.Formats;
import kd.bos.print.core.ctrl.common.variant.Variant;

public class FormatUSD implements ICurrencyUpperFunction {
    private Format formatField;

    public FormatUSD() {
    }

    /**
     * Uses the simplified Chinese dollar pattern and format4Print.
     */
    public String format(Variant variant) {
        this.formatField = Formats.getFormat("[Dollar]G/通用格式;[Dollar](负数)G/通用格式");
        FormatResult result = this.formatField.format4Print(variant);
        return result.toString();
    }

    @Override
    public String format(Locale locale, Variant variant, boolean isAddPrefix) {
        String result = null;
        // Locales are matched by identity against the Locale constants.
        if (locale == Locale.ENGLISH) {
            this.formatField = Formats.getFormat("[ENG-USD]g/通用格式");
        } else if (locale == Locale.SIMPLIFIED_CHINESE) {
            this.formatField = Formats.getFormat("[Dollar]G/通用格式;[Dollar](负数)G/通用格式");
        } else {
            // Any other locale throws before any formatting happens.
            if (locale != Locale.TRADITIONAL_CHINESE) {
                throw new RuntimeException("Not support language: " + locale);
            }

            this.formatField = Formats.getFormat("[CHT-USD]G/通用格式;[CHT-USD](负数)G/通用格式");
        }

        result = this.formatField.format4Print(variant).toString();
        return result;
    }
}
