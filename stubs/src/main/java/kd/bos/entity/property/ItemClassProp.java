// Stand-in for the platform's kd.bos.entity.property.ItemClassProp: a basedata field whose basedata type varies by row.
package kd.bos.entity.property;

public class ItemClassProp extends BasedataProp {
    public ItemClassProp() {
    }

    public ItemClassProp(String name) {
        super(name);
    }
}
