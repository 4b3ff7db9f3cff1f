package kd.bos.print.core.plugin;

import kd.bos.print.core.plugin.event.DataVisitorEvent;

/**
 * 打印高级插件基类
 * 仅继承本类的插件会收到初始化DataVisitor前事件。
 * 特别说明：KS脚本插件请使用{@link AbstractKsPrintPlugin}
 */
public class AbstractPrintSeniorPlugin extends AbstractPrintPlugin {

    /**
     * 初始化DataVisitor前事件
     */
    public void beforeInitDataVisitor(DataVisitorEvent event) {
        // do nothing
    }

}
