package kd.bos.print.core.execute;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.service.ICacheService;
import kd.bos.util.StringUtils;

/**
 * 任务生命周期：终止、异常与心跳。按任务id共享给宿主、计算线程和消费线程；
 * 注册了缓存服务时，终止标记与心跳也写入分布式缓存（其他节点可据此终止或探活）
 */
public class ExecuteLife {
    private static final Map<String, ExecuteLife> LIVES = new ConcurrentHashMap<>();
    private static final String STOP_KEY = "bos_print_stop_";
    private static final String HEART_KEY = "bos_print_heartbeat_";
    private static final int HEART_INTERVAL = 5000;
    private static final int CACHE_TIMEOUT = 3600;
    // 超过该时长无心跳的任务在创建新任务时清除（宿主未调用remove时）
    private static final long IDLE_EXPIRE = 2 * 3600 * 1000L;

    private final String taskId;
    private final ICacheService.DistributeCache cache;
    private volatile boolean stop;
    private volatile boolean stopCompute;
    private volatile boolean computeErr;
    private volatile boolean consumeErr;
    private volatile long heartBeatTime = System.currentTimeMillis();
    private volatile long heartBeatPutTime;

    public ExecuteLife(String taskId) {
        this.taskId = taskId;
        ICacheService cacheService = ExecuteService.getCacheService();
        this.cache = taskId == null || cacheService == null ? null : cacheService.getDistributeCache();
    }

    /**
     * 取当前任务（ExecuteContext的taskId）的生命周期对象，没有则创建
     */
    public static ExecuteLife getOrCreate() {
        String taskId = ExecuteContext.get().getTaskId();
        if (StringUtils.isEmpty(taskId)) {
            return new ExecuteLife(null);
        }
        ExecuteLife life = LIVES.get(taskId);
        if (life == null) {
            long now = System.currentTimeMillis();
            LIVES.values().removeIf(l -> now - l.heartBeatTime > IDLE_EXPIRE);
            life = LIVES.computeIfAbsent(taskId, ExecuteLife::new);
        }
        return life;
    }

    public static ExecuteLife get(String taskId) {
        return taskId == null ? null : LIVES.get(taskId);
    }

    /**
     * 任务结束后释放
     */
    public static void remove(String taskId) {
        ExecuteLife life = get(taskId);
        if (life != null) {
            LIVES.remove(taskId);
            if (life.cache != null) {
                life.cache.remove(STOP_KEY + taskId);
                life.cache.remove(HEART_KEY + taskId);
            }
        }
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * 终止整个任务
     */
    public void stop() {
        stop = true;
        if (cache != null) {
            cache.put(STOP_KEY + taskId, "1", CACHE_TIMEOUT);
        }
    }

    public boolean isStop() {
        if (!stop && cache != null && "1".equals(cache.get(STOP_KEY + taskId))) {
            stop = true;
        }
        return stop;
    }

    /**
     * 只停止计算（如达到页数上限），已算出的页继续输出
     */
    public void stopCompute() {
        stopCompute = true;
    }

    public boolean isStopCompute() {
        return stopCompute;
    }

    public void setComputeErr() {
        computeErr = true;
    }

    public boolean isComputeErr() {
        return computeErr;
    }

    public void setConsumeErr() {
        consumeErr = true;
    }

    public boolean isConsumeSuccess() {
        return !consumeErr;
    }

    public void doHeartBeat() {
        long now = System.currentTimeMillis();
        heartBeatTime = now;
        if (cache != null && now - heartBeatPutTime >= HEART_INTERVAL) {
            heartBeatPutTime = now;
            cache.put(HEART_KEY + taskId, String.valueOf(now), CACHE_TIMEOUT);
        }
    }

    public long getHeartBeatTime() {
        return heartBeatTime;
    }
}
