// Stand-in for the platform's kd.bos.extension.ConcurrentHashSet: a thread-safe Set backed by a ConcurrentHashMap.
package kd.bos.extension;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentHashSet<E> extends AbstractSet<E> {
    private final Set<E> set;

    public ConcurrentHashSet(int initialCapacity) {
        set = ConcurrentHashMap.newKeySet(initialCapacity);
    }

    @Override
    public boolean add(E e) {
        return set.add(e);
    }

    @Override
    public Iterator<E> iterator() {
        return set.iterator();
    }

    @Override
    public int size() {
        return set.size();
    }
}
