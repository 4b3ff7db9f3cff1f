// Stand-in for the platform's kd.bos.entity.SubEntryType: a subentry, the rows of an entry row.
package kd.bos.entity;

public class SubEntryType extends EntryType {
    public SubEntryType(String name) {
        super(name);
    }
}
