/*
 * Exposes a distributed string key-value cache with a timeout per entry for printing.
 */
package kd.bos.print.core.service;

/**
 * 打印使用的缓存
 */
public interface ICacheService {

    DistributeCache getDistributeCache();

    interface DistributeCache {
        void put(String key, String value, int timeout);

        String get(String key);

        void remove(String key);
    }
}
