// Stand-in for the platform's kd.bos.entity.property.MulComboProp: a multi-select drop-down field.
package kd.bos.entity.property;

public class MulComboProp extends ComboProp {
    public MulComboProp() {
    }

    public MulComboProp(String name) {
        super(name);
    }
}
