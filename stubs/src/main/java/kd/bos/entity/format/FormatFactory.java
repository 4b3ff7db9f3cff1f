// Stand-in for the platform's kd.bos.entity.format.FormatFactory: number formats built on java.text.DecimalFormat.
package kd.bos.entity.format;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Locale;

public class FormatFactory {
    public static IFormatFactory get(FormatTypes type) {
        return FormatFactory::numberFormat;
    }

    /** Exactly minimumFractionDigits decimals (HALF_UP), with the object's decimal and grouping symbols. */
    static Format numberFormat(FormatObject formatObject) {
        NumberFormatObject nf = formatObject == null ? null : formatObject.getNumberFormat();
        if (nf == null) {
            nf = new NumberFormatObject();
        }
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ROOT);
        String point = nf.getDecimalPoint();
        symbols.setDecimalSeparator(point == null || point.isEmpty() ? '.' : point.charAt(0));
        String grouping = nf.getGroupingSymbols();
        boolean grouped = grouping != null && !grouping.isEmpty() && nf.getGroupingSize() > 0;
        if (grouped) {
            symbols.setGroupingSeparator(grouping.charAt(0));
        }
        DecimalFormat df = new DecimalFormat("0", symbols);
        df.setGroupingUsed(grouped);
        if (grouped) {
            df.setGroupingSize(nf.getGroupingSize());
        }
        int digits = Math.max(0, nf.getMinimumFractionDigits());
        df.setMinimumFractionDigits(digits);
        df.setMaximumFractionDigits(digits);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df;
    }
}
