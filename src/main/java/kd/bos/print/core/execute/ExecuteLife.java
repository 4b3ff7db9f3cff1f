/*
 * Shared per-task state for cancelling and monitoring a print job. The static registry maps each
 * task id to one instance, so every thread of the task reads the same volatile flags and
 * heartbeat. remove must be called when the task ends, or the entry stays in the map.
 */
package kd.bos.print.core.execute;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.print.core.ExecuteContext;
import kd.bos.util.StringUtils;

/**
 * 任务生命周期：终止、异常与心跳。按任务id共享给宿主、计算线程和消费线程
 */
public class ExecuteLife {
    private static final Map<String, ExecuteLife> LIVES = new ConcurrentHashMap<>();

    private volatile boolean stop;
    private volatile boolean stopCompute;
    private volatile boolean computeErr;
    private volatile boolean consumeErr;
    /**
     * Starts at construction time, so a new instance counts as just alive.
     */
    private volatile long heartBeatTime = System.currentTimeMillis();

    /**
     * 取当前任务（ExecuteContext的taskId）的生命周期对象，没有则创建
     */
    public static ExecuteLife getOrCreate() {
        String taskId = ExecuteContext.get().getTaskId();
        if (StringUtils.isEmpty(taskId)) {
            // Without a task id the instance is not registered, so flags set on it are seen only
            // by its holder.
            return new ExecuteLife();
        }
        // computeIfAbsent makes concurrent first calls for one task agree on a single instance.
        return LIVES.computeIfAbsent(taskId, id -> new ExecuteLife());
    }

    public static ExecuteLife get(String taskId) {
        // Unlike getOrCreate, this never creates; unknown or null ids give null.
        return taskId == null ? null : LIVES.get(taskId);
    }

    /**
     * 任务结束后释放
     */
    public static void remove(String taskId) {
        if (taskId != null) {
            LIVES.remove(taskId);
        }
    }

    /**
     * 终止整个任务
     */
    public void stop() {
        // Flags are only ever set, never cleared, for the lifetime of the instance.
        stop = true;
    }

    public boolean isStop() {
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
        // Reads true until setConsumeErr is called.
        return !consumeErr;
    }

    public void doHeartBeat() {
        heartBeatTime = System.currentTimeMillis();
    }

    public long getHeartBeatTime() {
        return heartBeatTime;
    }
}
