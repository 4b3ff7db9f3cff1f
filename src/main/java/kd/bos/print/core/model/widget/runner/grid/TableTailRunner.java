/*
 * Runs a table head or tail container by executing its child widgets directly inside it. execute
 * first sizes the container itself, then runs each child's own runner with the container's
 * relative context, helper and page index, and finally caches and ends the output.
 * doBeforeExecuteChildren gives each widget the container's width and height, plus a
 * maxHeightToAdjust equal to the container height minus the widget's top offset. It sets these
 * values both on the widget and on its context.
 */
package kd.bos.print.core.model.widget.runner.grid;

import java.awt.Rectangle;
import java.util.List;

import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.PrintAtPage;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.tabletail.PWTableTail;
import kd.bos.print.core.model.widget.runner.AbstractRunner;
import kd.bos.print.core.model.widget.runner.IRunner;

/**
 * 表格首尾的Runner，手动执行其子节点
 */
public class TableTailRunner extends AbstractRunner<PWTableTail> {
	
	@Override
	public void execute(IWidgetExecuteHelper helper) {
		this.helper = helper;
		PWTableTail outputWidget = this.getOutputWidget();
		doBeforeExecuteChildren(outputWidget);
		List<AbstractPrintWidget> children = outputWidget.getChildren();
		if (children != null && children.size() > 0) {
			executeChildren(children);
		}
		cacheOutput(outputWidget);
		endOutput(outputWidget);
	}
	
	public void executeChildren(List<AbstractPrintWidget> children) {
		for (AbstractPrintWidget widget : children) {
			// Children are forced to print inside the container and are marked as non-canvas, and
			// grids lose whole-row paging; all of this is set before runner.execute reads it.
			widget.setPrintAtPage(PrintAtPage.InContainer);
			if(widget instanceof AbstractPWGrid){
				((AbstractPWGrid)widget).setWholeRowPage(false);
			}
			IRunner runner = widget.getRunner();
			runner.setRelativeContext(getRelativeContext());
			widget.setCanvasWidget(Boolean.FALSE);
			doBeforeExecuteChildren(widget);
			widget.setPageIndex(getOutputWidget().getPageIndex());
			runner.execute(helper);
		}
	}

	protected void doBeforeExecuteChildren(IPrintWidget output) {
		Rectangle rectangle = getOutputWidget().getRectangle();
		int containerHeight = rectangle.height;
		int containerWidth = rectangle.width;
		// For example, a container height of 200 and a child at y 50 leave 150 to grow into; when
		// execute passes the container itself, its own y is subtracted.
		int maxHeightToAdjust = containerHeight - output.getRectangle().y;
		output.getContext().setContainerWidth(containerWidth);
		output.getContext().setContainerHeight(containerHeight);
		output.getContext().setMaxHeightToAdjust(maxHeightToAdjust);

		output.setContainerHeight(containerHeight);
		output.setContainerWidth(containerWidth);
		output.setMaxHeightToAdjust(maxHeightToAdjust);
	}

	@Override
	public void beginOutput(AbstractPrintWidget outputWidget) {
		// 记录起始位置
		if(outputWidget.isCanvasWidget()) {
			fireBeforeInitWedget(outputWidget);
			getRelativeContext().recordPosition(outputWidget);
			getRelativeContext().flowTargetWidget(outputWidget, getOutputWidget().getParentGridId());
		}
	}

}
