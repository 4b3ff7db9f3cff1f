/*
 * Converts a designer text object into a PWText widget. importSpecial copies the datasource, bind
 * field and formula data, then dTextProp2W copies the formatting options from the same node
 * through its ITextSupport view. That static helper can fill any PWText from any ITextSupport, and
 * it adds anchor link settings when the source also implements IAnchorSupport.
 */
package kd.bos.print.core.execute.importer.impl;

import kd.bos.print.core.execute.importer.AR1PNode_D2W;
import kd.bos.print.core.model.designer.TextObject;
import kd.bos.print.core.model.designer.common.IAnchorSupport;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.model.designer.common.ITextSupport;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.PWText;

public class R1PText_D2W extends AR1PNode_D2W {

    @Override
    protected IPrintWidget createWidget(IReportObject node) {
        return new PWText();
    }

    @Override
    protected void importSpecial(IReportObject design, IPrintWidget widget) {
        TextObject node = (TextObject) design;
        PWText widgetText = (PWText) widget;

        String ds = node.getDatasource();
        widgetText.setDatasource(ds);
        widgetText.setBindField(node.getBindField());
        // Formula data is set again inside dTextProp2W from the same node, so the value from that
        // later call is the one the widget keeps.
        widgetText.setFormulaData(node.getFormulaData());

        dTextProp2W(widgetText, node);

    }

    /**
     * Unlike the rich-text variant, this copy also carries uppercase type, the JiaoZheng flag,
     * formula data, line wrap rule and word flex.
     */
    static void dTextProp2W(PWText widgetText, ITextSupport textSupport) {
        widgetText.setDivideCharNums(textSupport.getDivideCharNums());
        widgetText.setDivideModel(textSupport.getDivideModel());
        widgetText.setIgnoreZero(textSupport.isIgnoreZero());
        widgetText.setIgnoreTailZero(textSupport.isIgnoreTailZero());

        widgetText.setTextFormat(textSupport.getTextFormat());
        widgetText.setAdjustHeight(textSupport.isAdjustHeight());
        widgetText.setCurrencyFormat(textSupport.getCurrencyFormat());
        widgetText.setUppercaseType(textSupport.getUppercaseType());
        widgetText.setFormat(textSupport.getFormat());
        widgetText.setPrecision(textSupport.getPrecision());
        widgetText.setThousandSplit(textSupport.isThousandSplit());
        widgetText.setJiaoZheng(textSupport.isJiaoZheng());

        widgetText.setNegativeType(textSupport.getNativeType()); //纠正 (拼写错误)NativeType->拼写为NegativeType
        widgetText.setShowRedNegative(textSupport.isShowRedNegative());
        widgetText.setShowPercentage(textSupport.isShowPercentage());

        widgetText.setFormulaData(textSupport.getFormulaData());

        widgetText.setLineWrapRule(textSupport.getLineWrapRule());
        widgetText.setWordFlex(textSupport.isWordFlex());

        // Link settings are copied only when the source implements IAnchorSupport; otherwise the
        // widget's anchor fields keep whatever values they already had.
        if (textSupport instanceof IAnchorSupport) {
            IAnchorSupport anchorSupport = (IAnchorSupport) textSupport;
            widgetText.setAnchor(anchorSupport.isAnchor());
            widgetText.setLinkUrl(anchorSupport.getLinkUrl());
            widgetText.setLinkField(anchorSupport.getLinkFiled());
            widgetText.setLinkDs(anchorSupport.getLinkDs());
            widgetText.setLinkDsType(anchorSupport.getLinkDsType());
        }
    }
}
