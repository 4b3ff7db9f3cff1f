/*
 * Runs a header or footer container. Each child is marked as printed in the container, shares this
 * runner's relative context, is made a non-canvas widget, is clipped to the container's bounds and
 * is then run with the same helper. After the children run, the container itself is cached under
 * the all-pages code and the runner drops its widget reference. beginOutput forces "Header" and
 * "Footer" widgets onto all pages and records their position.
 */
package kd.bos.print.core.model.widget.runner;

import java.awt.Rectangle;
import java.util.List;

import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.PWFooter;
import kd.bos.print.core.model.widget.PrintAtPage;

public class HeaderFooterRunner extends AbstractRunner<PWFooter> {

    @Override
    public void execute(IWidgetExecuteHelper helper) {
        this.helper = helper;
        PWFooter outputWidget = this.getOutputWidget();
        List<AbstractPrintWidget> children = outputWidget.getChildren();
        if (children != null && children.size() > 0) {
            // The children run before the container is cached, so their own output is registered
            // first.
            executeChildren(children);
        }
        this.cacheOutput(outputWidget);
        this.endOutput(outputWidget);
    }

    /**
     * Uses the helper field, so execute must have set it before this is called.
     */
    public void executeChildren(List<AbstractPrintWidget> children) {
        for (AbstractPrintWidget widget : children) {
            widget.setPrintAtPage(PrintAtPage.InContainer);
            IRunner runner = widget.getRunner();
            // Children share the container's relative context, so their output lands in the same
            // widget collection.
            runner.setRelativeContext(this.getRelativeContext());
            widget.setCanvasWidget(Boolean.FALSE);
            this.doBeforeExecuteChildren(widget);
            runner.execute(helper);
        }
    }

    /**
     * Example: a container 100 high and a child at y 80 with height 30 give maxHeightToAdjust 20,
     * so the child is resized to height 20 and stops at the container's bottom edge.
     */
    protected void doBeforeExecuteChildren(IPrintWidget output) {

        Rectangle rectangle = getOutputWidget().getRectangle();

        // 容器高度
        int containerHeight = rectangle.height;
        // 容器宽度
        int containerWidth = rectangle.width;

        // 防止组件超出容器底部
        int maxHeightToAdjust = containerHeight - output.getRectangle().y;
        if (maxHeightToAdjust < output.getRectangle().getHeight()) {
            output.getRectangle().setSize(output.getRectangle().width, maxHeightToAdjust);
        }

        // The limits are written both to the child's context and to the child itself.
        output.getContext().setContainerWidth(containerWidth);
        output.getContext().setContainerHeight(containerHeight);
        output.getContext().setMaxHeightToAdjust(maxHeightToAdjust);

        output.setContainerHeight(containerHeight);
        output.setContainerWidth(containerWidth);
        output.setMaxHeightToAdjust(maxHeightToAdjust);
    }

    @Override
    public void beginOutput(AbstractPrintWidget outputWidget) {
        // 页眉页脚组件，需要将组件的输出页码置为全部页面，并且需要进行重复输出。

        if ("Header".equals(outputWidget.getType()) || "Footer".equals(outputWidget.getType())) {
            outputWidget.setPrintAtPage(PrintAtPage.All);
            this.getRelativeContext().recordPosition(outputWidget);
        }

    }

    @Override
    public void cacheOutput(AbstractPrintWidget outputWidget) {
        // The container is always filed under the all-pages code, whatever its own print-at-page
        // setting is.
        this.getRelativeContext().addWidget(PrintAtPage.All.getCode(), outputWidget);
    }

    @Override
    public void endOutput(AbstractPrintWidget outputWidget) {

        this.outputWidget = null;
    }

}
