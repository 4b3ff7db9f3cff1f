/*
 * Builds painters for text widgets and fills them from the widget's output. createViewt returns a
 * VariantLabelCell for text of the form "&[...]" and an R1PLabelCell for anything else.
 * exportSpecial fills only R1PLabelCell views: it sets the text, using the runner-formatted output
 * value when the text is blank, plus split settings, line-wrap bounds, any adjust-height result
 * and the PWText link and currency flags. getPageWidth gives the printable width, paper width
 * minus the left and right margins, which serves as the largest width text may wrap to.
 */
package kd.bos.print.core.execute.exporter.impl;

import java.awt.Rectangle;

import kd.bos.print.core.ctrl.reportone.r1.print.common.IAdjustHeightRenderSupport;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.DelayVarProvider;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.execute.exporter.AR1PNode_W2V;
import kd.bos.print.core.execute.exporter.R1PrintW2VExporter;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapRule;
import kd.bos.print.core.execute.render.painter.BasePainter;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.R1PLabelCell;
import kd.bos.print.core.model.ui.component.VariantLabelCell;
import kd.bos.print.core.model.widget.AbstractPrintWidgetText;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.model.widget.StyleAccess;
import kd.bos.print.core.model.widget.runner.TextRunner;
import kd.bos.print.core.model.widget.runner.util.AdjustHeightUtil;
import kd.bos.util.StringUtils;

/**
 * 这里处理标签、文本、下划线
 */
class StringNode_W2V extends AR1PNode_W2V {
	
	@Override
	protected IPainter createViewt(IPrintWidget node) {
		AbstractPrintWidgetText widgetText = (AbstractPrintWidgetText) node;
		String text = widgetText.getOutputText();

		// For example "&[amount]" is stored unchanged in a VariantLabelCell; null or other text
		// gets a plain R1PLabelCell.
		if(text !=null && text.startsWith("&[") && text.endsWith("]")){
			VariantLabelCell vlc = new VariantLabelCell();
			vlc.setText(text);
			return vlc;
		}
		return new R1PLabelCell();
	}

	@Override
	protected void exportSpecial(IPrintWidget widget, IPainter view) {
		if (view instanceof R1PLabelCell) {
			AbstractPrintWidgetText widgetText = (AbstractPrintWidgetText) widget;
			R1PLabelCell labelCell = (R1PLabelCell) view;

			String outputText = widgetText.getOutputText();
			// A blank text falls back to the output value formatted by the widget's runner, which
			// is cast to TextRunner.
			if (StringUtils.isBlank(outputText)) {
				Field outputValue = widgetText.getOutputValue();
				if (outputValue != null) {
					TextRunner runner = (TextRunner) widgetText.getRunner();
					outputText = runner.formatOutputValue(outputValue).toString();
				}
			}

			labelCell.setText(outputText);
			labelCell.setDivideCharNums(widgetText.getDivideCharNums());
			labelCell.setDivideModel(widgetText.getDivideModel());

			if(widgetText instanceof PWText){
				PWText pwText = (PWText) widgetText;
				labelCell.setTextHeight(pwText.getTextHeight());
				// 自动换行
				Rectangle rect;
				// Wrapping is set only when there is a rectangle: width may grow from the
				// rectangle width up to the larger of that width and the page width, and height
				// from the rectangle height up to the container height. With a 300-wide rectangle
				// and a page width of 0, both width bounds are 300.
				if ((rect = pwText.getRectangle()) != null) {
					labelCell.setLineWrapParam(
							new LineWrapParam.Builder(pwText.getOutputText(),
									LineWrapRule.getRule(pwText.getLineWrapRule()))
									.style(StyleAccess.getStyle(pwText))
									.wordFlex(pwText.isWordFlex())
									.minW(rect.width).maxW(Math.max(rect.width, getPageWidth()))
									.minH(rect.height).maxH(pwText.getContainerHeight()).build());
					labelCell.setFlexOffset(pwText.getFlexOffset());
				}
			}

			// 自动调整高度
			if(widget instanceof IAdjustHeightRenderSupport){
				boolean useAdjustHeightRender = ((IAdjustHeightRenderSupport) widget).isUseAdjustHeightRender();
				// 自动调整高度
				if(useAdjustHeightRender && DelayVarProvider.isBindDelayVar(widget)){
					Rectangle rectangle = widget.getRectangle();

					int height = (int)rectangle.getHeight();
					int width = (int)rectangle.getWidth();

					AdjustHeightUtil.AdjustInfo adjustInfo = AdjustHeightUtil.getInstance()
							.adjustHeight(new LineWrapParam.Builder(outputText, ((IAdjustHeightRenderSupport) widget).getLineWrapRule())
							.style(StyleAccess.getStyle(widget))
							.minW(width).maxW(Math.max(width, getPageWidth()))
							.minH(height).maxH(height)
							.build());

					labelCell.setTextHeight(adjustInfo.getTextHeight());
					labelCell.setText(adjustInfo.getUsedText());
				}

				// The flag is stored on the cell even when no adjustment was made.
				labelCell.setUseAdjustHeightRender(useAdjustHeightRender);
			}

			if (widgetText instanceof PWText) {
				PWText text = (PWText) widgetText;
				// Currency-column support is on only when the text format is exactly "Amount".
				labelCell.setCurrencyColumnSupport("Amount".equals(text.getTextFormat()));
				labelCell.setAnchor(text.isAnchor());
				labelCell.setLinkUrl(text.getLinkUrl());
			}
		}
	}

	/**
	 * Returns 0 when the exporter, painter, paper info or print info is missing. For example, a
	 * paper 2100 wide with margins of 100 and 100 gives 1900, with any fraction cut off by the int
	 * cast.
	 */
	private int getPageWidth(){
		R1PrintW2VExporter exporter = getExporter();
		if(exporter != null){
			BasePainter basePainter = exporter.getBasePainter();
			if(basePainter != null){
				PaintPaperInfo paperInfo = basePainter.getPaperInfo();
				if(paperInfo != null){
					R1PrintInfo printInfo = paperInfo.getR1PrintInfo();
					if(printInfo != null){
						return (int) (printInfo.getPaperSize().getWidth() - printInfo.getMarginLeft() - printInfo.getMarginRight());
					}
				}
			}
		}
		return 0;
	}

}
