/*
 * Loads a main entity's documents in batches of primary keys and serves them as rows through
 * hasNext. setPkIds must run first: it lets print plugins adjust the query limits, then has a
 * QueryPkBatcher count the entry rows of every document. Each init takes the next batch from that
 * batcher, sets it as the data source's sort order and id filter, and hands loading to the parent
 * class. pkIndex marks how far through pkIds the batches have reached, and hasNext uses it to
 * decide whether another batch is needed.
 */
package kd.bos.print.core.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.data.datasource.MainDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.DataVisitorEvent;

/**
 * 以主实体为基准生成数据清单集合，按主键分批查询主实体数据
 */
public class MainDataVisitor extends FormDataVisitor {

	// 每次查询主实体表的数量
	public static final int MAX_QUERY_SIZE = 100;

	// 单张单据最大分录数量
	public static final int MAX_ENTRY_SIZE = 10000;

	// 最大分录查询数量
	public static final int MAX_BATCH_ENTRY_SIZE = 100000;

	/**
	 * 单据pks，打印执行id集合
	 */
	private List<Object> pkIds;

	/**
	 * Counts the pks already handed out in batches. Zero means nothing has been loaded yet, which
	 * hasNext treats as the trigger for the first init.
	 */
	private int pkIndex = 0;

	/**
	 * 当前批次查询的单据pks
	 */
	private List<Object> currentQueryPks = Collections.emptyList();

	/**
	 * 一次最大查询数量
	 */
	private int maxQuerySize = MAX_QUERY_SIZE;

	/**
	 * 单张单据最大分录条次
	 */
	private int maxEntrySize = MAX_ENTRY_SIZE;

	/**
	 * 最大单次分录查询条次
	 */
	private int maxBatchEntrySize = MAX_BATCH_ENTRY_SIZE;

	/**
	 * Built in setPkIds and used by getQueryPks only when pkIds is non-empty, so setPkIds must run
	 * before iterating over a non-empty pk list.
	 */
	private QueryPkBatcher queryPkBatcher = null;

	public MainDataVisitor(PrtDataSource dataSource) {
		super(dataSource);
	}

	public void setPkIds(List<Object> pkIds) {
		this.pkIds = pkIds;
		// Without a plugin proxy the class defaults stay in force; with one, all three limits are
		// read back from the event after the plugins have handled it.
		PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
		if (pluginProxy != null) {
			DataVisitorEvent evt = new DataVisitorEvent();
			// 合并打印时放宽单次查询的单据数量
			Set<String> printSets = ExecuteContext.get().getHasMergePrintDsMap().getOrDefault(ExecuteContext.get().getTplKey(), new HashSet<>(0));
			if (!printSets.isEmpty()) {
				// Set before the plugins are fired, so a plugin can still override the merge-print
				// cap.
				evt.setMaxQuerySize(5000);
			}
			pluginProxy.fireBeforeInitDataVisitor(evt);
			maxQuerySize = evt.getMaxQuerySize();
			maxEntrySize = evt.getMaxEntrySize();
			maxBatchEntrySize = evt.getMaxBatchEntrySize();
		}
		// Created only after the limits are final, because it keeps its own copies of both entry
		// limits.
		queryPkBatcher = new QueryPkBatcher(maxEntrySize);
		queryPkBatcher.setMaxBatchEntrySize(maxBatchEntrySize);

		// 预先统计各单据的分录数，之后按额度分批取单据
		queryPkBatcher.doBatchCalculate((MainDataSource) dataSource, pkIds);
	}

	public DataRowSet getDataRow() {
		int size = getRowsCount();
		if (size == 0) {
			return new DataRowSet();
		}
		return cacheRows.get(cursor);
	}

	public Object getCurrentPkId() {
		// Rows and currentQueryPks line up by position because init passes the batch as the sort
		// order; outside the current batch this returns null.
		if (pkIds != null && cursor >= 0 && cursor < currentQueryPks.size()) {
			return currentQueryPks.get(cursor);
		}
		return null;
	}

	private List<Object> getQueryPks() {
		if (pkIds != null && !pkIds.isEmpty()) {
			// First drains pks left over from an earlier batch that the entry limit cut short, and
			// refills only once none remain. Example: 250 pks with maxQuerySize 100 fill pks 0–99;
			// if the batch is cut to 60, pkIndex becomes 60 and the next call returns the other 40
			// (pkIndex 100) before refilling from 100.
			List queryPks = queryPkBatcher.getQueryPks();
			if (queryPks.isEmpty()) {
				List batchPks = queryPkBatcher.getBatchPks();
				for (int curIndex = pkIndex; curIndex < pkIds.size() && batchPks.size() < maxQuerySize; curIndex++) {
					batchPks.add(pkIds.get(curIndex));
				}

				queryPks = queryPkBatcher.getQueryPks();
			}
			pkIndex += queryPks.size();

			return queryPks;
		}

		// Bumped so that with no pks the pkIndex == 0 check in hasNext fires only once.
		pkIndex++;

		return Collections.emptyList();
	}

	@Override
	protected void init() {
		reset();
		// 获取当前可以执行的id
		List<Object> queryPks = getQueryPks();
		currentQueryPks = queryPks;
		// 如果是合并打印且超出限制，直接报错。
		Set<String> printSets = ExecuteContext.get().getHasMergePrintDsMap().getOrDefault(ExecuteContext.get().getTplKey(), new HashSet<>(0));
		// A merge print must fit in one batch, so a batch smaller than the whole pk list means a
		// limit split it.
		if (!printSets.isEmpty() && pkIds != null && !pkIds.isEmpty() && queryPks.size() < pkIds.size()) {
			 // 合并打印已超过{0}张单据，或者单据总分录已超过{1}条，请分批勾选打印。
			throw new PrintException("-1", String.format(ResManager.loadKDString("合并打印已超过%s张单据，或者单据总分录已超过%s条，请分批勾选打印。",
					"MainDataVisitor_0", "bos-print-core", new Object[0]), maxQuerySize, maxBatchEntrySize == MAX_BATCH_ENTRY_SIZE ? "10w" : maxBatchEntrySize));
		}

		MainDataSource mainDataSource = (MainDataSource) getDataSource();
		mainDataSource.setSortPKIds(queryPks);
		// 按主键类型转换id
		MainEntityType mainEntityType = mainDataSource.getMainEntityType();
		ISimpleProperty primaryKey = mainEntityType.getPrimaryKey();
		// When pkIds is null or empty, no id filter is set here and the data source keeps whatever
		// filter it already has.
		if (primaryKey != null && pkIds != null && !pkIds.isEmpty()) {
			int bdType = primaryKey.getDbType();
			if (bdType == -5) {
				// Long类型主键，统一转换为Long
				List collect = queryPks.stream().map(p -> p instanceof Long ? p : Long.parseLong(String.valueOf(p)))
						.collect(Collectors.toList());

				List pkIds = new ArrayList(collect);
				mainDataSource.setSortPKIds(pkIds);

				mainDataSource.setQFilter(new QFilter("id", "in", collect));
			} else {
				mainDataSource.setQFilter(new QFilter("id", "in", queryPks));
			}
		}

		super.init();
	}

	public void resetPkIndex() {
		this.pkIndex = 0;
	}

	@Override
	public boolean hasNext() {
		// The first call always loads a batch and returns true, even if that batch yields no rows.
		if (pkIndex == 0) {
			// 初始化一次
			init();
			return true;
		} else if (cursor < getRows().size()) {
			return true;
		}
		// 取完数据，再去查询一次
		else if (pkIds != null && !pkIds.isEmpty()) {
			// The current rows are used up, so the next batch of pks is loaded.
			if (pkIndex < pkIds.size()) {
				init();
				return true;
			}
		}
		return false;
	}
}
