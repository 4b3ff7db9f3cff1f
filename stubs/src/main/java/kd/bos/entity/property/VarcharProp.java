// Stand-in for the platform's kd.bos.entity.property.VarcharProp: a varchar column (string primary keys).
package kd.bos.entity.property;

public class VarcharProp extends FieldProp {
    public VarcharProp() {
    }

    public VarcharProp(String name) {
        super(name);
    }
}
