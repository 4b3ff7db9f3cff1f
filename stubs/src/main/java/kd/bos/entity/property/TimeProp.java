// Stand-in for the platform's kd.bos.entity.property.TimeProp: a time field (seconds of the day).
package kd.bos.entity.property;

public class TimeProp extends DecimalProp {
    private String relateTimeRange;

    public TimeProp() {
    }

    public TimeProp(String name) {
        super(name);
    }

    /** Relative range; non-blank means not filterable. */
    public String getRelateTimeRange() {
        return relateTimeRange;
    }

    public void setRelateTimeRange(String relateTimeRange) {
        this.relateTimeRange = relateTimeRange;
    }
}
