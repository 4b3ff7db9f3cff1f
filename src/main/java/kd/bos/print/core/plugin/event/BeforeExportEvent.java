/*
 * Holds the export file template name, which stays null until a handler sets it.
 */
package kd.bos.print.core.plugin.event;

/**
 * 导出前事件
 */
public class BeforeExportEvent {

    /**
     * 导出文件模板名称
     */
    private String fileTplName;

    public String getFileTplName() {
        return fileTplName;
    }

    public void setFileTplName(String fileTplName) {
        this.fileTplName = fileTplName;
    }
}
