package kd.bos.print.core.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * 数据行集
 *
 */
@SdkPublic
public class DataRowSet {

	/**
	 * 字段-字段值
	 */
	private Map<String, Field> row = new HashMap<String, Field>();

	private static Field nullField = NullField.get();

	/**
	 * 获取字段
	 * 
	 * @param fieldKey
	 *            字段名
	 * @return 字段值
	 */
	public Field getField(String fieldKey) {
		Field field = row.get(fieldKey);
		if (field == null) {
			return nullField;
		}
		return field;
	}

	/**
	 * 移除字段
	 * 
	 * @param fieldKey
	 *            字段名
	 * @return 被移除的字段
	 */
	public Field remove(String fieldKey) {
		return row.remove(fieldKey);
	}

	/**
	 * 获取二维表的字段
	 * 
	 * @param fieldKey
	 *            字段名
	 * @return 集合型字段
	 */
	public CollectionField getCollectionField(String fieldKey) {
		Field field = row.get(fieldKey);
		if (field instanceof CollectionField) {
			return (CollectionField) field;
		}
		return new CollectionField();
	}

	/**
	 * 是否包含某个字段
	 * 
	 * @param fieldKey
	 *            字段名
	 * @return 是否包含该字段
	 */
	public boolean containerKey(String fieldKey) {
		return row.containsKey(fieldKey);
	}

	/**
	 * 添加字段
	 * 
	 * @deprecated 建议改用{@link DataRowSet#put(String, Field)}
	 * @param fieldKey
	 *            字段名
	 * @param field
	 *            字段
	 */
	@Deprecated
	@SdkInternal
	public void add(String fieldKey, Field field) {
		put(fieldKey, field);
	}

	/**
	 * 添加字段
	 * 
	 * @param fieldKey
	 *            字段名
	 * @param field
	 *            字段
	 */
	public void put(String fieldKey, Field field) {
		row.put(fieldKey, field);
	}

	/**
	 * 数据行的深拷贝，拷贝后的对象和之前的对象互不影响
	 *
	 * @return 新的对象
	 */
	public DataRowSet deepCopy() {
		DataRowSet dataRowSet = new DataRowSet();
		for (Map.Entry<String, Field> entry : row.entrySet()) {
			Field value = entry.getValue();
			dataRowSet.put(entry.getKey(), value.copy());
		}
		return dataRowSet;
	}

	/**
	 * 获取数据行集中包含的字段标识
	 *
	 * @return 字段标识集合
	 */
	public Set<String> getFieldKeys() {
		return row.keySet();
	}

}
