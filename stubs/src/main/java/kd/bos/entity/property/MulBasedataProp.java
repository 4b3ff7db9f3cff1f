// Stand-in for the platform's kd.bos.entity.property.MulBasedataProp: a multi-select basedata reference.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityProperty;
import kd.bos.entity.BasedataEntityType;

public class MulBasedataProp extends DataEntityProperty {
    private BasedataEntityType complexType = new BasedataEntityType("");

    public MulBasedataProp() {
    }

    public MulBasedataProp(String name) {
        setName(name);
    }

    /** The referenced basedata type, always a BasedataEntityType. */
    public IDataEntityType getComplexType() {
        return complexType;
    }

    public void setComplexType(BasedataEntityType complexType) {
        this.complexType = complexType;
    }
}
