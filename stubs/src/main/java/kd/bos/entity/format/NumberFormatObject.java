// Stand-in for the platform's kd.bos.entity.format.NumberFormatObject: number format settings.
package kd.bos.entity.format;

public class NumberFormatObject {
    private String decimalPoint = ".";
    /** Empty means no grouping. */
    private String groupingSymbols = "";
    private int groupingSize = 3;
    private int minimumFractionDigits;

    public String getDecimalPoint() {
        return decimalPoint;
    }

    public void setDecimalPoint(String decimalPoint) {
        this.decimalPoint = decimalPoint;
    }

    public String getGroupingSymbols() {
        return groupingSymbols;
    }

    public void setGroupingSymbols(String groupingSymbols) {
        this.groupingSymbols = groupingSymbols;
    }

    public int getGroupingSize() {
        return groupingSize;
    }

    public void setGroupingSize(int groupingSize) {
        this.groupingSize = groupingSize;
    }

    public int getMinimumFractionDigits() {
        return minimumFractionDigits;
    }

    public void setMinimumFractionDigits(int minimumFractionDigits) {
        this.minimumFractionDigits = minimumFractionDigits;
    }
}
