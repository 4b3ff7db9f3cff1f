/*
 * Defines the stages a widget runner goes through: bind a widget, run it with an execution helper,
 * cache its output and end output. The relative context can be set from outside, so a container's
 * runner can hand its context to its children's runners.
 */
package kd.bos.print.core.model.widget.runner;

import java.util.List;

import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;

/**
 * 输出运行器
 */
public interface IRunner {

    void setWidget(IPrintWidget widget);

    RelativeContext getRelativeContext();

    void setRelativeContext(RelativeContext relativeContext);

    void beginOutput(AbstractPrintWidget outputWidget);

    void cacheOutput(AbstractPrintWidget output);

    void endOutput(AbstractPrintWidget outputWidget);

    void execute(IWidgetExecuteHelper helper);

    IWidgetExecuteHelper getWidgetHelper();

    /**
     * Runs the given children of a container widget.
     */
    void executeChildren(IPrintWidgetContainer container, List<IPrintWidget> children);
}
