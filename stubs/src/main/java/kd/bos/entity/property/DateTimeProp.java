// Stand-in for the platform's kd.bos.entity.property.DateTimeProp: a date-time field.
package kd.bos.entity.property;

public class DateTimeProp extends FieldProp {
    private String relateDateTimeRange;

    public DateTimeProp() {
    }

    public DateTimeProp(String name) {
        super(name);
    }

    /** Relative range; non-blank means not filterable. */
    public String getRelateDateTimeRange() {
        return relateDateTimeRange;
    }

    public void setRelateDateTimeRange(String relateDateTimeRange) {
        this.relateDateTimeRange = relateDateTimeRange;
    }
}
