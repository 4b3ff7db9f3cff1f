/*
 * Passes a proposed export file name and its fixed index to a plugin. The plugin may replace the
 * name but cannot change the index.
 */
package kd.bos.print.core.plugin.event;

import java.io.Serializable;

import kd.sdk.annotation.SdkPublic;

/**
 * 导出文件前事件，可修改文件名
 */
@SdkPublic
public class ExpFileEvent implements Serializable {

    private String fileName;

    /**
     * 文件序号，从1开始
     */
    private final int fileIndex;

    public ExpFileEvent(String fileName, int fileIndex) {
        this.fileName = fileName;
        this.fileIndex = fileIndex;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * 空文件名忽略
     */
    public void setFileName(String fileName) {
        // A null, empty or whitespace-only name such as "  " leaves the current name unchanged.
        // Any other value is stored as given, without trimming.
        if (fileName != null && !fileName.trim().isEmpty()) {
            this.fileName = fileName;
        }
    }

    public int getFileIndex() {
        return fileIndex;
    }
}
