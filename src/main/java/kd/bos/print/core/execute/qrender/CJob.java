/*
 * Serializable envelope for one batch sent to the print client: task id and name, job name, a
 * typed payload, a sequence number and an end flag. The class holds no logic, and serialization
 * succeeds only if the payload type is itself serializable.
 */
package kd.bos.print.core.execute.qrender;

import java.io.Serializable;

/**
 * 发送给打印客户端的一批打印任务
 */
public class CJob<T> implements Serializable {
    private String taskId;
    private String taskName;
    private String jobName;
    private T info;
    private int seq;
    private boolean end;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
