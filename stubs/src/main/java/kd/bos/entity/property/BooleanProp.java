// Stand-in for the platform's kd.bos.entity.property.BooleanProp: a check box field.
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {
    public BooleanProp() {
    }

    public BooleanProp(String name) {
        super(name);
    }
}
