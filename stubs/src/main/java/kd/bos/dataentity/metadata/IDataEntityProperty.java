// Stand-in for the platform's kd.bos.dataentity.metadata.IDataEntityProperty: a property of an entity.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();

    String getDisplayName();

    IDataEntityType getParent();
}
