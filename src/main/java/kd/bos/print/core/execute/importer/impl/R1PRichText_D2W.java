/*
 * Converts a designer rich-text object into a PWRichText widget that takes its datasource and bind
 * field from the design node and is marked as a canvas widget. The static dTextProp2W copies
 * number and text formatting options from any ITextSupport onto a PWText.
 */
package kd.bos.print.core.execute.importer.impl;

import kd.bos.print.core.execute.importer.AR1PNode_D2W;
import kd.bos.print.core.model.designer.RichTextObject;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.model.designer.common.ITextSupport;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.PWRichText;
import kd.bos.print.core.model.widget.PWText;

public class R1PRichText_D2W extends AR1PNode_D2W {

    @Override
    protected IPrintWidget createWidget(IReportObject node) {
        return new PWRichText();
    }

    @Override
    protected void importSpecial(IReportObject design, IPrintWidget widget) {
        RichTextObject node = (RichTextObject) design;
        PWRichText widgetText = (PWRichText) widget;

        String ds = node.getDatasource();
        // The datasource is copied as it is, even when null or blank, while the picture importer
        // checks for blank first.
        widgetText.setDatasource(ds);
        widgetText.setBindField(node.getBindField());
        widgetText.setCanvasWidget(true);
    }

    /**
     * Copies character division, zero suppression, text and currency format, precision, thousand
     * separator and negative display settings field by field. Compared with the text importer's
     * version, it leaves out uppercase type, formula data, line wrap rule, word flex and anchor
     * links.
     */
    static void dTextProp2W(PWText widgetText, ITextSupport textSupport) {
        widgetText.setDivideCharNums(textSupport.getDivideCharNums());
        widgetText.setDivideModel(textSupport.getDivideModel());
        widgetText.setIgnoreZero(textSupport.isIgnoreZero());
        widgetText.setIgnoreTailZero(textSupport.isIgnoreTailZero());

        widgetText.setTextFormat(textSupport.getTextFormat());
        widgetText.setAdjustHeight(textSupport.isAdjustHeight());
        widgetText.setCurrencyFormat(textSupport.getCurrencyFormat());
        widgetText.setFormat(textSupport.getFormat());
        widgetText.setPrecision(textSupport.getPrecision());
        widgetText.setThousandSplit(textSupport.isThousandSplit());

        widgetText.setNegativeType(textSupport.getNativeType()); //纠正 (拼写错误)NativeType->拼写为NegativeType
        widgetText.setShowRedNegative(textSupport.isShowRedNegative());
        widgetText.setShowPercentage(textSupport.isShowPercentage());
    }
}
