// Stand-in for the platform's kd.bos.entity.property.ComboProp: a drop-down field.
package kd.bos.entity.property;

public class ComboProp extends FieldProp {
    public ComboProp() {
    }

    public ComboProp(String name) {
        super(name);
    }
}
