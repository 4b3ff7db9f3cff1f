package kd.bos.print.core.plugin;

import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.AfterOutputRowEvent;
import kd.bos.print.core.plugin.event.AfterOutputWidgetEvent;
import kd.bos.print.core.plugin.event.BeforeExportEvent;
import kd.bos.print.core.plugin.event.BeforeInitWidgetEvent;
import kd.bos.print.core.plugin.event.BeforeLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeOutputRowEvent;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;
import kd.bos.print.core.plugin.event.CustomDataLoadEvent;
import kd.bos.print.core.plugin.event.EndExportEvent;
import kd.bos.print.core.plugin.event.ExpFileEvent;
import kd.bos.print.core.plugin.event.LineWrapEvent;
import kd.bos.print.core.plugin.event.ParseRichImgEvent;
import kd.sdk.annotation.SdkPlugin;

/**
 * 新打印插件接口
 *
 */
@SdkPlugin(name = "新打印-打印插件接口")
public interface IPrintPlugin {

    /**
     * 取数前事件
     */
    public void beforeLoadData(BeforeLoadDataEvent evt);

    /**
     * 取数后事件
     */
    public void afterLoadData(AfterLoadDataEvent evt);

    /**
     * 自定义数据加载事件
     */
    public void loadCustomData(CustomDataLoadEvent evt);

    /**
     * 在模板开始初始化前触发事件
     */
    public default void beforeInitWidget(BeforeInitWidgetEvent evt) {

    }


    /**
     * 在输出组件前触发
     */
    public void beforeOutputWidget(BeforeOutputWidgetEvent evt);

    /**
     * 在输出组件后触发
     */
    public void afterOutputWidget(AfterOutputWidgetEvent evt);

    /**
     * 在输出行前触发
     */
    public void beforeOutputRow(BeforeOutputRowEvent evt);

    /**
     * 在输出行后触发
     */
    public void afterOutputRow(AfterOutputRowEvent evt);

    /**
     * 在导出之前触发
     */
    public void beforeExport(BeforeExportEvent evt);

    /**
     * 在导出结束后触发
     */
    public void endExport(EndExportEvent evt);

    /**
     * 在导出文件之前触发
     */
    public void beforeExpFile(ExpFileEvent evt);

    /**
     * 富文本图片解析事件
     */
    public void parseRichImg(ParseRichImgEvent evt);

    /**
     * 在换行处理前触发
     */
    public void beforeLineWrap(LineWrapEvent evt);

}
