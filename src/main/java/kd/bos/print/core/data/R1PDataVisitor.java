/*
 * Gives print controls access to one data source's rows. The rows are fetched from the data
 * service on first access and kept until reset. A cursor walks them one at a time for single-row
 * reads, and getCollectionField returns a filtered, optionally sorted copy of all rows. Sub data
 * sources found in the form data source's child tree only supply conditions and sort fields; the
 * rows always come from this visitor's cache. Iterator offers a second, independent pass.
 */
package kd.bos.print.core.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.data.datasource.FormDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.datasource.prop.Condition;
import kd.bos.print.core.data.datasource.prop.SortField;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.utils.FilterUtil;

/**
 * 数据源访问器：从数据服务取出数据源的数据行并缓存，按游标逐行访问
 */
public class R1PDataVisitor {

	protected PrtDataSource dataSource;

	// 缓存的数据行，为null时在首次访问时加载
	protected List<DataRowSet> cacheRows;

	// 当前行
	protected int cursor;

	public R1PDataVisitor(PrtDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public PrtDataSource getDataSource() {
		return dataSource;
	}

	/**
	 * 通过打印数据服务加载数据行，游标归零
	 */
	protected void init() {
		List<DataRowSet> rows = ExecuteContext.get().getServiceProxy().getDataService().getData(dataSource);
		// A null result becomes an empty list, so the cache counts as loaded and hasNext is false.
		cacheRows = rows == null ? new ArrayList<>() : rows;
		cursor = 0;
	}

	/**
	 * 清空缓存，下次访问时重新加载
	 */
	public void reset() {
		// Clearing to null, not to an empty list, makes the next access call init again.
		cacheRows = null;
		cursor = 0;
	}

	public boolean hasNext() {
		// Goes through getRowsCount, which triggers the lazy load.
		return cursor < getRowsCount();
	}

	public void next() {
		cursor++;
	}

	public List<DataRowSet> getRows() {
		if (cacheRows == null) {
			init();
		}
		return cacheRows;
	}

	public int getRowsCount() {
		return getRows().size();
	}

	/**
	 * @return 当前行的字段，没有时为 NullField
	 */
	public Field getField(String fieldKey) {
		// getRowsCount loads the cache first, so cacheRows is non-null past this check; a cursor
		// moved past the last row yields NullField.
		if (cursor < 0 || cursor >= getRowsCount()) {
			return NullField.get();
		}
		return cacheRows.get(cursor).getField(fieldKey);
	}

	public Field getField(String dsKey, String fieldKey) {
		// Reads the current row by field key only; dsKey is not consulted.
		return getField(fieldKey);
	}

	public CollectionField getCollectionField(String dsKey) {
		return getCollectionField(dsKey, true);
	}

	public CollectionField getCollectionField(String dsKey, boolean sortAble) {
		return getCollectionField(dsKey, sortAble, null);
	}

	public CollectionField getCollectionField(String dsKey, String controlKey) {
		return getCollectionField(dsKey, true, controlKey);
	}

	/**
	 * 全部数据行，按控件的过滤条件过滤，再按需排序
	 */
	public CollectionField getCollectionField(String dsKey, boolean sortAble, String controlKey) {
		// An empty row set returns early, before any data source lookup.
		if (getRowsCount() == 0) {
			return new CollectionField();
		}
		PrtDataSource ds = searchDs(dsKey);
		if (ds == null) {
			// An unknown or null key falls back to this visitor's own data source for conditions
			// and sort fields.
			ds = dataSource;
		}
		// Copied so that filtering and sorting never reorder the cached rows that the cursor
		// walks.
		List<DataRowSet> rows = new ArrayList<>(cacheRows);
		List<Condition> conditionList = ds.getConditionList(controlKey);
		if (!CollectionUtils.isEmpty(conditionList)) {
			rows = FilterUtil.filter(conditionList, rows);
		}
		return new CollectionField(sortAble ? executeSort(rows, ds, controlKey) : rows);
	}

	/**
	 * 在表单数据源的子数据源树中按名称查找，没有时返回null
	 */
	public PrtDataSource searchDs(String dsKey) {
		return searchDs(dataSource, dsKey);
	}

	private static PrtDataSource searchDs(PrtDataSource parent, String dsKey) {
		if (!(parent instanceof FormDataSource) || dsKey == null) {
			return null;
		}
		for (PrtDataSource child : ((FormDataSource) parent).getChildrenDs()) {
			// Depth-first: a child whose name matches wins; otherwise its own subtree is searched
			// before the next sibling, and non-form children end the search at once.
			PrtDataSource found = dsKey.equals(child.getDsName()) ? child : searchDs(child, dsKey);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * 按数据源为控件配置的排序字段排序，没有排序字段时原样返回
	 */
	protected List<DataRowSet> executeSort(List<DataRowSet> rows, PrtDataSource childDs, String controlKey) {
		// Fewer than two rows need no sort.
		if (rows == null || rows.size() < 2 || childDs == null) {
			return rows;
		}
		Comparator<DataRowSet> comparator = SortField.buildComparators(childDs.getSortFields(controlKey));
		if (comparator == null) {
			return rows;
		}
		// Sorted in a new list, so the input list keeps its order.
		List<DataRowSet> sorted = new ArrayList<>(rows);
		sorted.sort(comparator);
		return sorted;
	}

	public Iterator iterator() {
		return new Iterator();
	}

	/**
	 * 数据行迭代器，不移动访问器的游标
	 */
	public class Iterator {

		/**
		 * Starts at 0 and moves independently of the visitor's cursor.
		 */
		private int index;

		public boolean hasNext() {
			return index < getRowsCount();
		}

		public void next() {
			index++;
		}

		public Field getField(String fieldKey) {
			return hasNext() ? cacheRows.get(index).getField(fieldKey) : NullField.get();
		}
	}
}
