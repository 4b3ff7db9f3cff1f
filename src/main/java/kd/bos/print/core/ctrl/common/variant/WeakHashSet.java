/*
 * Interns equal objects: add stores each object as both the key and a weakly referenced value in a
 * WeakHashMap. get(probe) then returns the stored equal instance until nothing else holds it and
 * its entry drops out.
 */
package kd.bos.print.core.ctrl.common.variant;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 弱引用集合，用于共享（驻留）相等的对象：元素不再被引用时自动移除
 */
public class WeakHashSet {

	private final WeakHashMap<Object, WeakReference<Object>> map = new WeakHashMap<>();

	/**
	 * @return 集合中与 probe 相等的元素，没有时返回 null
	 */
	public Object get(Object probe) {
		WeakReference<Object> ref = map.get(probe);
		// The referent can already be cleared before the map expunges the entry, so null is
		// possible here even when the key was found.
		return ref == null ? null : ref.get();
	}

	public void add(Object obj) {
		map.put(obj, new WeakReference<>(obj));
	}

	public int size() {
		return map.size();
	}

	/**
	 * @return 各项的 key 为元素
	 */
	public Set<Map.Entry<Object, WeakReference<Object>>> entrySet() {
		return map.entrySet();
	}
}
