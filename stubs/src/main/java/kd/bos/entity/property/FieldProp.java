// Stand-in for the platform's kd.bos.entity.property.FieldProp: base of the column-backed field properties.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.clr.DataEntityProperty;

public class FieldProp extends DataEntityProperty implements ISimpleProperty {
    private String alias;
    private int dbType;

    public FieldProp() {
    }

    public FieldProp(String name) {
        setName(name);
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** java.sql.Types code; -5 (BIGINT) for long keys. */
    public int getDbType() {
        return dbType;
    }

    public void setDbType(int dbType) {
        this.dbType = dbType;
    }
}
