// Stand-in for the platform's kd.bos.entity.MainEntityType: a bill or form with its entries.
package kd.bos.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class MainEntityType extends EntityType {
    private final Map<String, EntityType> allEntities = new LinkedHashMap<>();

    public MainEntityType(String name) {
        super(name);
        allEntities.put(name, this);
    }

    /** All entities by name, this one included. */
    public Map<String, EntityType> getAllEntities() {
        return allEntities;
    }

    /** Adds an entry or subentry; its parent defaults to this entity. */
    public void addEntity(EntityType entity) {
        if (entity.getParent() == null) {
            entity.setParent(this);
        }
        allEntities.put(entity.getName(), entity);
    }

    /** The fields of all entities by name. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new HashMap<>();
        for (EntityType entity : allEntities.values()) {
            for (IDataEntityProperty prop : entity.getProperties()) {
                fields.put(prop.getName(), prop);
            }
        }
        return fields;
    }
}
