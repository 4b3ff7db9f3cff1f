// Stand-in for the platform's kd.bos.dataentity.metadata.ISimpleProperty: a column-backed property.
package kd.bos.dataentity.metadata;

public interface ISimpleProperty extends IDataEntityProperty {
    /** java.sql.Types code of the column. */
    int getDbType();

    /** DB column name. */
    String getAlias();
}
