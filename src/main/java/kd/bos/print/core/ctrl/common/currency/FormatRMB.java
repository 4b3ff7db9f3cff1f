/*
 * Formats a Variant amount as RMB text. The format pattern is chosen from Formats by locale, and a
 * localized prefix is added when requested. The chosen Format is stored in a field that is
 * overwritten on every call.
 */
package kd.bos.print.core.ctrl.common.currency;

import java.util.Locale;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.ctrl.common.digitalstyle.Format;
import kd.bos.print.core.ctrl.common.digitalstyle.FormatResult;
import kd.bos.print.core.ctrl.common.digitalstyle.Formats;
import kd.bos.print.core.ctrl.common.variant.Variant;

public class FormatRMB implements ICurrencyUpperFunction {
    private Format formatField;

    public FormatRMB() {
    }

    /**
     * Always uses the simplified Chinese RMB pattern, and calls format rather than format4Print.
     */
    public String format(Variant variant) {
        this.formatField = Formats.getFormat("[Rmb]G/通用格式;[Rmb](负数)G/通用格式");
        FormatResult result = this.formatField.format(variant);
        return result.toString();
    }

    @Override
    public String format(Locale locale, Variant variant, boolean isAddPrefix) {
        String result = null;
        // Locales are compared by identity, so an equal but distinct Locale instance fails these
        // checks and ends in the exception.
        if (locale == Locale.ENGLISH) {
            this.formatField = Formats.getFormat("[ENG-RMB]g/通用格式");
        } else if (locale == Locale.SIMPLIFIED_CHINESE) {
            this.formatField = Formats.getFormat("[Rmb]G/通用格式;[Rmb](负数)G/通用格式");
        } else {
            // Any locale other than English, simplified or traditional Chinese throws before
            // formatting.
            if (locale != Locale.TRADITIONAL_CHINESE) {
                throw new RuntimeException("Not support language: " + locale);
            }

            this.formatField = Formats.getFormat("[CHT-Rmb]G/通用格式;[CHT-Rmb](负数)G/通用格式");
        }

        result = this.formatField.format4Print(variant).toString();
        // English output is returned without a prefix; both Chinese locales wrap the result in the
        // localized "FormatRMB_3" resource through String.format.
        if (isAddPrefix) {
            if (locale == Locale.ENGLISH) {
                return result;
            }

            if (locale == Locale.SIMPLIFIED_CHINESE) {
                result = String.format(ResManager.loadKDString("人民币%s", "FormatRMB_3", "bos-print-core", new Object[0]), result);
            } else {
                if (locale != Locale.TRADITIONAL_CHINESE) {
                    throw new RuntimeException("Not support language: " + locale);
                }

                result = String.format(ResManager.loadKDString("人民币%s", "FormatRMB_3", "bos-print-core", new Object[0]), result);
            }
        }

        return result;
    }
}
