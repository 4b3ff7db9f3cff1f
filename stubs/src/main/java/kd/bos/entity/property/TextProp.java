// Stand-in for the platform's kd.bos.entity.property.TextProp: a text field.
package kd.bos.entity.property;

public class TextProp extends FieldProp {
    public TextProp() {
    }

    public TextProp(String name) {
        super(name);
    }
}
