/*
 * Builds a label render node from a text widget: its output text, a converted style, the divide
 * character count, an optional inner divider border, and a text rule code chosen from the wrap
 * mode and overflow settings.
 */
package kd.bos.print.core.execute.qrender.convert;

import kd.bos.print.core.ctrl.kdf.util.render.r1print.DivideModel;
import kd.bos.print.core.ctrl.kdf.util.style.Border;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.execute.qrender.CLabel;
import kd.bos.print.core.execute.qrender.CStyle;
import kd.bos.print.core.execute.qrender.constant.CRenderConstant;
import kd.bos.print.core.model.widget.PWText;

public class CLabelConvert<T extends PWText> extends CRenderConvert<T, CLabel> {

    public CLabelConvert(CPageConvert pageConvert) {
        super(pageConvert);
    }

    @Override
    protected CLabel createCRender() {
        return new CLabel();
    }

    @Override
    protected CLabel parseFormWidget(T widget) {
        CLabel cLabel = createCRender();
        super.fillBaseProperty(widget, cLabel);
        cLabel.setText(widget.getOutputText());
        CStyle style = fromPWStyle(widget);
        int lineWrapRule = widget.getLineWrapRule();
        Style pwStyle = widget.getStyle();
        cLabel.setdN(widget.getDivideCharNums());
        DivideModel divideModel = widget.getDivideModel();
        // When divider lines show, the divider's style attributes become one border string in the
        // same format as a single side from parseSingleBorder.
        if(divideModel.isShowLine()){
            StyleAttributes ssa = divideModel.getSSA();
            Border pwBorder = new Border(divideModel.showOtherLine(), Styles.getStyle(ssa));
            StringBuilder builder = new StringBuilder();
            parseSingleBorder(pwBorder, builder);
            cLabel.setiBorder(builder.toString());
        }
        // adjustHeight may already have been turned off by the grid converter for rows that do not
        // adjust height.
        boolean adjustHeight = widget.isAdjustHeight();
        boolean shrinkText = pwStyle.isShrinkText();
        boolean clip = pwStyle.isClip();
        // Auto-wrap truncation is the default, kept for wrap rules other than 0, 1 and 3.
        String textRule = CRenderConstant.Label_AutoWrap_Truncate;
        if(lineWrapRule == 3){//不换行，超出部分如何显示，(裁切、缩小字体、不处理)
            // Within each mode shrinking takes precedence, then clipping or adjust height; e.g. no
            // wrap with clip but no shrink gives '11'.
            if(shrinkText) textRule = CRenderConstant.Label_NoWrap_Shrink;
            else if(clip) textRule = CRenderConstant.Label_NoWrap_Truncate;
            else textRule = CRenderConstant.Label_NoWrap_NoTruncate;
        }else if(lineWrapRule == 1){//强制换行，超出部分如何显示，(裁切、缩小字体、自适应高)
            if(shrinkText) textRule = CRenderConstant.Label_ForcedWrap_Shrink;
            else if(adjustHeight) textRule = CRenderConstant.Label_ForcedWrap_AdjustH;
            else textRule = CRenderConstant.Label_ForcedWrap_Truncate;
        }else if(lineWrapRule == 0){//自动换行，超出部分如何显示，(自适应高、缩小字体、不处理)
            if(shrinkText) textRule = CRenderConstant.Label_AutoWrap_Shrink;
            else if(adjustHeight) textRule = CRenderConstant.Label_AutoWrap_AdjustH;
            else textRule = CRenderConstant.Label_AutoWrap_Truncate;
        }
        cLabel.setRule(textRule);
        cLabel.setStyle(style);
        return cLabel;
    }

    /**
     * Delegates to the inherited Style-based conversion with the widget's style.
     */
    private CStyle fromPWStyle(PWText pwText) {
        CStyle cStyle = fromPWStyle(pwText.getStyle());
        return cStyle;
    }
}
