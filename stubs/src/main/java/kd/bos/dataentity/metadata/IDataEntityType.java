// Stand-in for the platform's kd.bos.dataentity.metadata.IDataEntityType: an entity type with properties.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public interface IDataEntityType {
    DataEntityPropertyCollection getProperties();

    String getDisplayName();
}
