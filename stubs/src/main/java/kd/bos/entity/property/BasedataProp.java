// Stand-in for the platform's kd.bos.entity.property.BasedataProp: a reference to basedata.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityType;

public class BasedataProp extends FieldProp {
    private IDataEntityType complexType;

    public BasedataProp() {
    }

    public BasedataProp(String name) {
        super(name);
    }

    /** The referenced basedata type; may be null. */
    public IDataEntityType getComplexType() {
        return complexType;
    }

    public void setComplexType(IDataEntityType complexType) {
        this.complexType = complexType;
    }
}
