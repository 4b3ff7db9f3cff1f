package kd.bos.print.core.model.widget;

import java.util.HashMap;
import java.util.Map;

/**
 * 扩展属性map
 * 
 *
 */
public class ExtPropertyMap {

	private Map _map = new HashMap();

	/**
	 * 添加到扩展属性map，以key为键。
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, Object value) {
		_map.put(key, value);
	}

	/**
	 * 从扩展属性中取得key所对应的 {@link Object} 值。
	 * 
	 * @param key
	 * @return
	 */
	public Object get(String key) {
		Object temp = _map.get(key);
		return temp;
	}

	/**
	 * 从扩展属性中取得key所对应的int类型的值。
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public int getInt(String key, int defaultValue) {
		Object temp = _map.get(key);
		if (temp instanceof Integer) {
			return (Integer) temp;
		}
		return defaultValue;
	}

	/**
	 * 从扩展属性中取得key所对应的 {@link Boolean}类型的值。
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		Object temp = _map.get(key);
		if (temp instanceof Boolean) {
			return (Boolean) temp;
		}
		return defaultValue;
	}
}
