// Stand-in for the platform's kd.bos.entity.EntryType: an entry (detail rows) of a bill.
package kd.bos.entity;

public class EntryType extends EntityType {
    public EntryType(String name) {
        super(name);
    }
}
