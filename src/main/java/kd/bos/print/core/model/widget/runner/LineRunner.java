/*
 * Runs a line widget, which has no value to resolve. After the plugin's BeforeOutputWidgetEvent,
 * it only caches the widget and ends output. When the event marks the widget hidden, both steps
 * are skipped.
 */
package kd.bos.print.core.model.widget.runner;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;

public class LineRunner extends AbstractRunner {

    @Override
    public void execute(IWidgetExecuteHelper helper) {
        AbstractPrintWidget outputWidget = this.getOutputWidget();
        PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
        if (pluginProxy != null) {
            BeforeOutputWidgetEvent evt = new BeforeOutputWidgetEvent<>(outputWidget);
            pluginProxy.fireBeforeOutputWidget(evt);
            if (evt.isHidden()) {
                return;
            }
        }
        // The widget is cached exactly as configured; unlike the barcode runner, no output value
        // is computed first.
        this.cacheOutput(outputWidget);
        this.endOutput(outputWidget);
    }
}
