/*
 * Records the outcome of a print task: task and context identifiers, storage and export types, a
 * status, and the list of generated files. The file list starts empty and its setter never stores
 * null, so callers can add to it directly. Each file entry carries its own id, name, path, source
 * marker, sequence number and extra parameter.
 */
package kd.bos.print.core.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印结果：任务信息及生成的文件
 */
public class PrtAttach implements Serializable {
    private String taskId;
    private String taskName;
    private String orgId;
    private String appId;
    private String userId;
    private String formId;
    //文件存储类型
    private String diskType;
    //导出类型 pdf/png/xls...
    private String extType;
    private String status;
    /**
     * Starts as an empty list so addAttachDetail works before any setter is called.
     */
    private List<AttachDetail> attachDetail = new ArrayList<>();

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

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getDiskType() {
        return diskType;
    }

    public void setDiskType(String diskType) {
        this.diskType = diskType;
    }

    public String getExtType() {
        return extType;
    }

    public void setExtType(String extType) {
        this.extType = extType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<AttachDetail> getAttachDetail() {
        // Returns the live list, so adding to or removing from it changes this record.
        return attachDetail;
    }

    public void setAttachDetail(List<AttachDetail> attachDetail) {
        // Null is replaced by a new empty list, which keeps the field non-null. A non-null list is
        // kept by reference, so later changes to it show here.
        this.attachDetail = attachDetail == null ? new ArrayList<>() : attachDetail;
    }

    public void addAttachDetail(AttachDetail detail) {
        // Appends without checking for null or duplicate entries.
        attachDetail.add(detail);
    }

    /**
     * 生成的文件
     */
    public static class AttachDetail implements Serializable {
        private String attachId;
        private String fileName;
        //文件服务返回的路径
        private String filePath;
        //来源，B:后台生成
        private String source;
        //文件序号，从1开始
        private int seq;
        private String extParam;

        public String getAttachId() {
            return attachId;
        }

        public void setAttachId(String attachId) {
            this.attachId = attachId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public int getSeq() {
            return seq;
        }

        /**
         * Stores any int as given; keeping numbers starting at 1 is up to the caller.
         */
        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getExtParam() {
            return extParam;
        }

        public void setExtParam(String extParam) {
            this.extParam = extParam;
        }
    }
}
