/*
 * Measures how much height a piece of wrapped text needs in a print cell. Callers pass text, style
 * and size limits, either directly or as a LineWrapParam. The limits are converted into the units
 * AdjustHeightRenderUtil works in, that renderer lays the text out, and its pixel results are
 * converted back. The results are packed into an AdjustInfo with the used height, text height,
 * used and remaining text and flex offsets. One shared instance is handed out by getInstance, and
 * the class keeps no other state between calls.
 */
package kd.bos.print.core.model.widget.runner.util;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.util.Util;
import kd.bos.print.core.execute.render.common.AdjustHeightInfo;
import kd.bos.print.core.execute.render.common.AdjustHeightRenderUtil;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapRule;

public class AdjustHeightUtil {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile AdjustHeightUtil _instance = null;

    public static AdjustHeightUtil getInstance() {
        if (_instance == null) {
            synchronized (AdjustHeightUtil.class) {
                if (_instance == null) {
                    _instance = new AdjustHeightUtil();
                }
            }
        }
        return _instance;
    }


    /**
     * 按分块折行规则计算文本占用的高度
     */
    public AdjustInfo adjustHeight(String text, Style style, int minW, int minH, int maxH) {
        // Wraps the arguments in a LineWrapParam with the ChunkLine rule; no maximum width is set
        // here, so whatever maxW the builder holds is used.
        return this.adjustHeight(new LineWrapParam.Builder(text, LineWrapRule.ChunkLine).style(style).minW(minW).minH(minH).maxH(maxH).build());
    }

    public  AdjustInfo adjustHeight(LineWrapParam param){
        String text = param.getText();
        int minW = param.getMinW();
        param.getStyle();
        int minH = param.getMinH();
        int maxH = param.getMaxH();

        int originalMaxH = maxH;
        // Heights go through Util.lom2Pixel and are then reduced by one; the used height below
        // adds that one back before converting to the caller's units.
        minH = Util.lom2Pixel(minH) - 1;
        maxH = Util.lom2Pixel(maxH) - 1;

        minW = (int) KPrintUtil.lomToPrintPoint(minW);
        int maxW = (int) KPrintUtil.lomToPrintPoint(param.getMaxW());

        // Null text is measured as an empty string.
        if (text == null) {
            text = "";
        }
        // The converted limits are applied through param's chained calls, so the renderer sees
        // pixel heights and print-point widths.
        AdjustHeightInfo adjustHeightInfo = AdjustHeightRenderUtil.adjustHeight(param.text(text).minW(minW).maxW(maxW).minH(minH).maxH(maxH));

        int realHeight = 0;
        // A used height of zero stays zero instead of being converted; otherwise the pixel taken
        // off maxH is added back, e.g. 99 pixels are converted as 100.
        if (adjustHeightInfo.getUsedHeight() != 0) {
            realHeight = Util.pixel2Lom(adjustHeightInfo.getUsedHeight() + 1, 0);
        }
        // The cap uses maxH as read from param before conversion, so the result stays in the
        // caller's units.
        if (realHeight > originalMaxH) {
            //高度不超过最大高度
            realHeight = originalMaxH;
        }

        AdjustInfo adjustInfo = new AdjustInfo(realHeight, adjustHeightInfo.getUsedText(), adjustHeightInfo.getRemainText());
        int textH = 0;
        // Text height is converted without the extra pixel that used height gets.
        if (adjustHeightInfo.getTextHeight() != 0) {
            textH = Util.pixel2Lom(adjustHeightInfo.getTextHeight());
        }
        adjustInfo.setTextHeight(textH);
        adjustInfo.setFlexOffset(adjustHeightInfo.getFlexOffset());
        return adjustInfo;
    }

    public AdjustInfo getAdjustInfo(String text, Style style, int minW, int minH, int maxH){
        return this.adjustHeight(new LineWrapParam.Builder(text, LineWrapRule.ChunkLine).style(style).minW(minW).minH(minH).maxH(maxH).build());
    }


    /**
     * Result of one measurement: heights in the caller's units, plus the used and remaining text
     * and flex offsets as returned by the renderer.
     */
    public static class AdjustInfo {
        /**
         * 实际使用高度
         */
        private int usedHeight;
        /**
         * 文字高度
         */
        private int textHeight;

        private String usedText;
        private String remainText;
        private float[] flexOffset;

        public AdjustInfo(int usedHeight, String usedText, String remainText) {
            this.usedHeight = usedHeight;
            this.usedText = usedText;
            this.remainText = remainText;
        }

        public int getUsedHeight() {
            return usedHeight;
        }

        public void setUsedHeight(int usedHeight) {
            this.usedHeight = usedHeight;
        }

        public String getUsedText() {
            return usedText;
        }

        public void setUsedText(String usedText) {
            this.usedText = usedText;
        }

        public String getRemainText() {
            return remainText;
        }

        public void setRemainText(String remainText) {
            this.remainText = remainText;
        }

        public int getTextHeight() {
            return textHeight;
        }

        public void setTextHeight(int textHeight) {
            this.textHeight = textHeight;
        }

        public float[] getFlexOffset() {
            return flexOffset;
        }

        /**
         * Stores the given array reference as it is.
         */
        public void setFlexOffset(float[] flexOffset) {
            this.flexOffset = flexOffset;
        }
    }
}
