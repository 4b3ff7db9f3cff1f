/*
 * Holds the three batch limits a plugin may change before the data visitor starts, each starting
 * at the matching MainDataVisitor constant. Only the bill count per query is guarded against
 * values below 1.
 */
package kd.bos.print.core.plugin.event;

import java.io.Serializable;

import kd.bos.print.core.data.MainDataVisitor;
import kd.sdk.annotation.SdkPublic;

/**
 * 初始化DataVisitor前事件，可修改单次查询的单据数和分录数上限(默认值同MainDataVisitor)
 */
@SdkPublic
public class DataVisitorEvent implements Serializable {
    /**
     * 单次查询的单据数量
     */
    private int maxQuerySize = MainDataVisitor.MAX_QUERY_SIZE;
    /**
     * 单张单据最大分录数
     */
    private int maxEntrySize = MainDataVisitor.MAX_ENTRY_SIZE;
    /**
     * 单次查询最大分录数
     */
    private int maxBatchEntrySize = MainDataVisitor.MAX_BATCH_ENTRY_SIZE;

    public int getMaxQuerySize() {
        return maxQuerySize;
    }

    /**
     * 小于1的值忽略(为0时分批取数无法前进)
     */
    public void setMaxQuerySize(int maxQuerySize) {
        if (maxQuerySize > 0) {
            this.maxQuerySize = maxQuerySize;
        }
    }

    public int getMaxEntrySize() {
        return maxEntrySize;
    }

    public void setMaxEntrySize(int maxEntrySize) {
        // Stored as given; PrintJobsTest lowers it to 10 so that a bill with 40 entries stops.
        this.maxEntrySize = maxEntrySize;
    }

    public int getMaxBatchEntrySize() {
        return maxBatchEntrySize;
    }

    public void setMaxBatchEntrySize(int maxBatchEntrySize) {
        this.maxBatchEntrySize = maxBatchEntrySize;
    }
}
