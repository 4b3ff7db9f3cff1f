/*
 * Draws a cell's text into a graphics context, first rebuilding the drawing rectangle for label
 * cells from their line-wrap settings. Label cells get their sizes converted to print points, a
 * rectangle inset by padding and optional per-line flex offsets. Cells reporting a positive
 * divided-character count are drawn by DivideCharacterRenderer. Any other non-empty text goes
 * through a text renderer chosen for the target and style.
 */
package kd.bos.print.core.execute.render.common;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.kdf.util.render.layout.ITextRender;
import kd.bos.print.core.ctrl.kdf.util.render.layout.param.TextRenderParam;
import kd.bos.print.core.ctrl.kdf.util.render.r1print.DivideCharacterRenderer;
import kd.bos.print.core.ctrl.kdf.util.render.r1print.IDivideCharacterSupport;
import kd.bos.print.core.ctrl.kdf.util.style.Rect;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapRule;
import kd.bos.print.core.model.ui.component.IRender;
import kd.bos.print.core.model.ui.component.R1PLabelCell;

public class AdjustHeightRender implements IRender {

    /**
     * When set, this is passed into the text render parameters for black-and-white output.
     */
    private boolean blackWhite = false;

    public void setBlackWhite(boolean isBlackWhite) {
        this.blackWhite = isBlackWhite;
    }

    /**
     * Returns a new instance on each call, so a blackWhite setting is never shared between
     * callers.
     */
    public static final AdjustHeightRender getInstance() {
        return new AdjustHeightRender();
    }


    @Override
    public void drawText(Graphics g, Rectangle rect, String text, Style style, Object targetObj) {
        // 按照控件给的矩形绘制文字会有问题，需要计算控件的大小（并可按指定的样式，如“自适应高度”“自适应宽度”计算文字换行后的位置）
        LineWrapParam lineWrapParam = null;
        float textHeight = 0;
        float[] flexOffset = null;
        int widgetWidth = 0;
        if (targetObj instanceof R1PLabelCell) {
            R1PLabelCell labelCell = (R1PLabelCell) targetObj;
            textHeight = labelCell.getTextHeight();
            lineWrapParam = labelCell.getLineWrapParam();
            if (lineWrapParam.isWordFlex()) {
                flexOffset = labelCell.getFlexOffset();
            }
            // Width and height limits are held in lom units and converted to print points here.
            int minWidth = (int) KPrintUtil.lomToPrintPoint(lineWrapParam.getMinW());
            int maxWidth = (int) KPrintUtil.lomToPrintPoint(lineWrapParam.getMaxW());
            int width = minWidth;
            // With no wrapping and no clipping, the text may run to the max width measured from
            // the cell's parent x plus its own x, and the cell is flagged to stop using this
            // render. Example: maxWidth 300, parent x 50 and x 20 give width 230.
            if (lineWrapParam.getRule() == LineWrapRule.NoWrap && !style.isClip()) {
                //不换行且不裁剪时，宽度延伸到最大宽度
                width = (int) (maxWidth - labelCell.getParentX() - labelCell.getX());
                labelCell.setUseAdjustHeightRender(false);
            }
            int minH = (int) KPrintUtil.lomToPrintPoint(lineWrapParam.getMinH());
            Rect padding = style.getPadding();
            int padWidth = padding.getLeft() + padding.getRight();
            int padHeight = padding.getTop() + padding.getBottom();
            // The rectangle is rebuilt relative to the cell, starting inside the padding. Example:
            // minWidth 100 with left padding 2 and right padding 3 gives widgetWidth 95, and also
            // rect.width 95 unless the no-wrap case widened it.
            rect.x = style.getPadding().getLeft();
            rect.y = style.getPadding().getTop();
            rect.width = width - padWidth;
            rect.height = minH - padHeight;
            widgetWidth = minWidth - padWidth;
            // Writes the converted point values back into the cell's LineWrapParam, so later
            // readers of that object see points rather than lom.
            lineWrapParam.minW(minWidth).maxW(maxWidth).minH(minH);
        }
        // -1 means no character division; only positive counts switch to the divided renderer.
        int divideCharNums = -1;
        if (targetObj instanceof IDivideCharacterSupport) {
            divideCharNums = ((IDivideCharacterSupport) targetObj).getDivideCharNums();
        }
        if (divideCharNums > 0) {
            boolean isDrawBorder = false;
            // The border flag is taken from the left border only.
            if (style != null) {
                isDrawBorder = !style.getBorderLineStyle(Styles.Position.LEFT).isNullBorder();
            }
            DivideCharacterRenderer renderer = DivideCharacterRenderer.shareInstance(divideCharNums, isDrawBorder);
            String drawText = "";
            // Null text is drawn as an empty string by the divided renderer, while the normal path
            // skips null or empty text entirely.
            if (text != null) drawText = text;
            renderer.draw(g, rect, drawText, style, targetObj);
        }
        else if (!StringUtil.isEmptyString(text)) {
            TextRenderParam renderParam = new TextRenderParam((Graphics2D) g, text, rect.getBounds(), lineWrapParam,
                    style, blackWhite);
            renderParam.setTextHeight(textHeight);
            renderParam.setFlexOffset(flexOffset);
            renderParam.setWidgetWidth(widgetWidth);
            if (targetObj instanceof R1PLabelCell) {
                R1PLabelCell labelCell = (R1PLabelCell) targetObj;
                renderParam.setAnchor(labelCell.isAnchor());
                renderParam.setLinkUrl(labelCell.getLinkUrl());
            }
            ITextRender.createRender(targetObj,style).drawText(renderParam);
        }
    }
}
