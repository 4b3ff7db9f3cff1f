/*
 * Splits a list of main-entity primary keys into query batches so that the combined entry-row
 * count of each batch stays within a limit. doBatchCalculate first runs one SQL count per
 * first-level entry table and stores how many rows each pk has. The caller then fills the live
 * list from getBatchPks and calls getQueryPks again and again; each call removes and returns the
 * longest leading run of pks that fits. A single document whose count exceeds the per-document
 * limit stops the process with a PrintException.
 */
package kd.bos.print.core.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.VarcharProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.data.datasource.MainDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.exception.PrintException;

/**
 * 按分录数量限制对主实体主键分批，外部调用者按批次多次取出要查询的主键
 */
public class QueryPkBatcher {

    private static Log log = LogFactory.getLog(QueryPkBatcher.class);

    /**
     * A live list that the caller fills directly through getBatchPks; getQueryPks removes the pks
     * it returns.
     */
    private List batchPks = new ArrayList(); // 当前准备执行的id

    private int maxBatchEntrySize = MainDataVisitor.MAX_BATCH_ENTRY_SIZE;

    /**
     * Per-document entry-row limit, checked against each pk as getQueryPks reaches it.
     */
    private int maxSingleEntrySize;

    /**
     * Maps a pk to its entry-row count summed over all counted entry tables. A pk with no rows has
     * no key and counts as 0.
     */
    private Map<Object, Integer> pkMap = new HashMap<>();

    private void reset() {
        batchPks.clear();
        pkMap.clear();
    }

    public QueryPkBatcher(int maxSingleEntrySize) {
        this.maxSingleEntrySize = maxSingleEntrySize;
    }

    public void doBatchCalculate(MainDataSource mainDataSource, List pkIds) {
        // Clears earlier counts, which would otherwise be added to the new ones.
        this.reset();

        // 统计各单据的分录数
        List<PrtDataSource> childrenDs = mainDataSource.getChildrenDs();
        for (PrtDataSource dataSource : childrenDs) {
            EntityType entityType = getEntityType(mainDataSource, dataSource.getDsName());
            // Only first-level entries are counted; sub-entries are excluded here and again in
            // collectionPks.
            if (entityType instanceof EntryType && !(entityType instanceof SubEntryType)) {
                this.collectionPks((EntryType) entityType, pkIds);
            }
        }
    }

    /**
     * 取出本批次需要查询的ids，并从待执行列表中移除
     * @return 需要查询的pk
     */
    public List getQueryPks() {
        if (batchPks.isEmpty()) {
            return Collections.emptyList();
        }

        List useIpks = new ArrayList();
        int count = 0;
        // 单位是条
        Iterator iterator = batchPks.iterator();
        while (iterator.hasNext()) {
            Object pk = iterator.next();
            // 分录的数量大小
            Integer pkCount = pkMap.get(pk);
            pkCount = null == pkCount ? 0 : pkCount;
            // Running total of entry rows for the batch built so far.
            count += pkCount;
            // 当前单据的分录已经超过了限制，直接报错
            if (pkCount > maxSingleEntrySize) {
                // 单张分录数据超出{0}。暂不支持打印。请适当调整分录大小。
                throw new PrintException("-1",
                        String.format(ResManager.loadKDString("单张分录数据超出%s。暂不支持打印。请适当调整分录大小。", "QueryPkBatcher_0", "bos-print-core", new Object[0]),
                                maxSingleEntrySize));
            }

            // Example with a 100000 limit and counts 60000, 30000, 20000: the totals 60000 and
            // 90000 fit, 110000 does not, so the first two pks are returned and the third waits
            // for the next call.
            if (count <= maxBatchEntrySize) {
                useIpks.add(pk);
                pkMap.remove(pk);
                iterator.remove();
            } else {
                // 本批次为空时至少执行当前这一张单据
                if (useIpks.size() == 0) {
                    // Reached only when a single document's count alone exceeds the batch limit,
                    // so each call still makes progress.
                    useIpks.add(pk);
                    pkMap.remove(pk);
                    iterator.remove();
                }
                // count - pkCount is the entry total of the pks actually returned.
                log.debug(String.format("分录总数太大(%s)，将减小批次，本次执行%s张单，共计分录%s条", count, useIpks.size(), count - pkCount));
                break;
            }
        }
        return useIpks;
    }

    /**
     * 统计每张单据的分录行数
     * 
     * @param entryType
     *            实体类型
     * @param pks
     *            单据id列表
     */
    private void collectionPks(EntryType entryType, List pks) {
        // An entry without an alias has no table to count, so it adds nothing to pkMap.
        if (entryType instanceof SubEntryType || pks.isEmpty() || StringUtils.isEmpty(entryType.getAlias())) {
            return;
        }

        // The parent's primary-key alias is used as the column in the entry table, both to select
        // and to filter on.
        String entityPk = entryType.getParent().getPrimaryKey().getAlias();

        String countSql = "select %s from %s where %s in (%s)";
        // One placeholder per pk, bound in the same order from params.
        String inValues = String.join(",", Collections.nCopies(pks.size(), "?"));
        Object[] params = pks.toArray();
        // The check is on the entry's own primary key type, and when it matches every parameter is
        // converted to a string.
        if (entryType.getPrimaryKey() instanceof VarcharProp) {
            // 字符串主键逐个按字符串传参
            for (int i = 0; i < params.length; i++) {
                params[i] = String.valueOf(params[i]);
            }
        }
        countSql =
                String.format(countSql, entityPk, entryType.getAlias(), entityPk, inValues);

        // Each returned row adds one to its parent pk's count, so the total equals that document's
        // row count in this table.
        DB.query(DBRoute.of(entryType.getDBRouteKey()), countSql, params, rSet -> {
            while (rSet.next()) {
                Object key = rSet.getObject(1);
                Integer count = this.pkMap.get(key);
                if (count == null) {
                    count = 1;
                } else {
                    count++;
                }
                this.pkMap.put(key, count);
            }
            return null;
        });
    }

    // 按数据源名称的最后一段取实体类型
    private EntityType getEntityType(MainDataSource mainDataSource, String dsName) {
        Map<String, EntityType> allEntities = mainDataSource.getMainEntityType().getAllEntities();
        // For "a.b.entry" the key is "entry"; a name without a dot is used whole, because
        // lastIndexOf returns -1.
        String dsKey = dsName.substring(dsName.lastIndexOf('.') + 1);
        return allEntities.get(dsKey);
    }

    public List getBatchPks() {
        return this.batchPks;
    }

    public int getMaxBatchEntrySize() {
        return maxBatchEntrySize;
    }

    public void setMaxBatchEntrySize(int maxBatchEntrySize) {
        this.maxBatchEntrySize = maxBatchEntrySize;
    }
}
