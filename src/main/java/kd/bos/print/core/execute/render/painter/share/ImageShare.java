/*
 * Keeps a bounded in-memory cache of images of type T keyed by string, while subclasses supply how
 * an image is loaded and how its size is measured. getOrGenImage checks the cache first. It then
 * locks on an interned copy of the key, so concurrent callers for the same key load it once while
 * different keys load in parallel. The inner map evicts its oldest inserted entries once the entry
 * count or the summed size passes its limits. release empties the map and drops it.
 */
package kd.bos.print.core.execute.render.painter.share;

import com.google.common.collect.Interner;
import com.google.common.collect.Interners;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public abstract class ImageShare<T> {

    private Log log = LogFactory.getLog(getClass());


    private ImageCache imageCache = new ImageCache();

    /**
     * Weak interning returns one shared String instance for equal keys, so synchronizing on it
     * serializes work per key without keeping keys alive forever.
     */
    private Interner<String> interner = Interners.newWeakInterner();

    @SuppressWarnings("serial")
    private class ImageCache extends LinkedHashMap<String, T> {
        // 所有图片缓存最大 100M
        private final static long maxMemSize = 100 * 1024 * 1024;
        // 单个图片最大 20M
        private final static long maxItemSize = 20 * 1024 * 1024;
        // 最大缓存 50 个图片
        private final static int maxItems = 50;

        /**
         * Running sum of getSize over stored values: put adds to it and eviction subtracts from
         * it.
         */
        private long memSize = 0L;

        @Override
        public T put(String key, T value) {
            synchronized (this) {
                long size = 0L;
                if(value != null){
                    size = getSize(value);
                }
                // For example, a value measuring 20 * 1024 * 1024 + 1 = 20971521 is refused and
                // put returns null, so getOrGenImage loads it again on every later call.
                if (size > maxItemSize) {
                    // 不进行缓存
                    log.debug("打印图片文件太大，不进行缓存");
                    return null;
                }
                memSize += size;
                return super.put(key, value);
            }
        }

        @Override
        public void clear() {
            synchronized (this) {
                super.clear();
                this.memSize = 0L;
            }
        }

        /**
         * LinkedHashMap calls this after each insertion, and it drops one eldest entry per put
         * when the count exceeds 50 or the total exceeds 104857600.
         */
        @Override
        public boolean removeEldestEntry(Map.Entry eldest) {

            if (size() > maxItems || memSize > maxMemSize) {
                T image = (T) eldest.getValue();
                memSize -= ImageShare.this.getSize(image);
                return true;
            }
            return false;
        }
    }


    public T getOrGenImage(String imageKey) {
        if (imageCache.containsKey(imageKey)) {
            return imageCache.get(imageKey);
        }
        String keyInterned = interner.intern(imageKey);
        // The second containsKey check inside the lock catches an image cached by another thread
        // while this one waited.
        synchronized (keyInterned) {
            if (imageCache.containsKey(imageKey)) {
                return imageCache.get(imageKey);
            }
            T image;
            try {
                image = loadImage(imageKey);
                imageCache.put(imageKey, image);
            } catch (Exception e) {
                log.error("获取图片失败：", e);
                // Caching null on failure makes later calls for this key return null from the
                // first containsKey check without retrying the load.
                imageCache.put(imageKey, null);
                return null;
            }
            return image;
        }
    }


    public void cacheImage(String imageKey, T image) {
        imageCache.put(imageKey, image);
    }

    public T getImageFromCache(String imageKey) {
        return imageCache.get(imageKey);
    }

    public void release() {
        imageCache.clear();
        imageCache = null;
    }

    protected abstract T loadImage(String imageKey) throws Exception;

    protected abstract long getSize(T image);
}
