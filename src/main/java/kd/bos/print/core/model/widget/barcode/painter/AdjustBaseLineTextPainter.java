/*
 * Paints the human-readable text line under a barcode. The font size is scaled by bar width and
 * capped at 35% of the height, then white bands are cleared at the top and bottom of the area.
 * Short text is spread so it spans 80% of the bar zone, and longer text is drawn centred as one
 * string.
 */
package kd.bos.print.core.model.widget.barcode.painter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.ctrl.swing.KDFont;

public class AdjustBaseLineTextPainter extends BaseTextPainter {

    @Override
    public void doPaint(BarcodeContext barcodeContext) {
        String text = barcodeContext.getText();
        double width = barcodeContext.getWidth();
        double height = barcodeContext.getHeight();
        double barWidth = barcodeContext.getBarWidth();
        int fontSize = barcodeContext.getFontSize();

        GraphicsForBarcode g = barcodeContext.getGraphics();

        // The size scales with bar width, e.g. fontSize 10 and barWidth 2 give 20; with height 40
        // the cap 40*0.35=14 then applies.
        int newFontSize = round(fontSize * barWidth);
        if (newFontSize > (height * .35)) {
            newFontSize = round((height * .35));
        }

        // The font name comes from the default font, but the face is loaded through KDFont from
        // the JAR.
        String fontName = ExecuteService.getDefaultFont().getFontName();
        Font font = createFont(fontName, newFontSize);
        g.setFont(font);
        FontMetrics fontMetrics = g.getFontMetrics();

        double rawStringWidth = fontMetrics.stringWidth(text);
        double fh = fontMetrics.getHeight();

        // The bottom band is 0.9 of the font height, slightly taller than the 0.8 used by
        // BaseLineTextPainter.
        g.setColor(Color.WHITE);
        //顶部预留5%高度
        g.fillRect(0, 0, width, height * 0.05);
        //底部填充
        g.fillRect(0, height - fh * 0.9, width, fh * 0.9);
        //画笔切换为黑色
        g.setColor(Color.BLACK);

        //实际条码宽度
        double totalBarsWidth = barcodeContext.getBarZoneWidth();
        //校正基线
        double x = (width - rawStringWidth) / 2;
        // The baseline sits 0.2 font heights above the bottom so descenders stay inside the
        // cleared band.
        double y = height - fh * 0.2;//基线预留

        /**
         * 根据宽度调整字符间距
         * 当字符绘制宽度达到条码宽度的百分之八十时，不调整字符间距，否则自适应
         */
        if (rawStringWidth >= totalBarsWidth * .8) {
            //字体绘制宽度占条码宽度百分之八十 或 超出条码宽度
            g.drawString(text, x, y);
        } else {
            //字体绘制宽度低于条码宽度百分之八十，字符间距调整，固定最小宽度百分之八十为基底
            double length = text.length();
            // The spare width is split over the gaps between characters, e.g. zone 200 gives a
            // target of 160; text width 100 over 6 chars gives gap (160-100)/5=12.
            double gap = (totalBarsWidth * .8 - rawStringWidth) / (length - 1d);
            // Starting at the centred 80% span makes the last character end near that span's right
            // edge.
            x = (width - totalBarsWidth * .8) / 2;
            for (int k = 0; k < text.length(); k++) {
                String s = text.substring(k, k + 1);
                g.drawString(s, x, y);
                //单个字符宽度
                double rawCharWidth = fontMetrics.charWidth(s.charAt(0));
                // Advancing by each character's own width plus the fixed gap keeps proportional
                // glyphs evenly spaced.
                x = x + rawCharWidth + gap;
            }
        }
    }

    /**
     * 字体创建逻辑
     */
    private static Font createFont(String fontName, final float fontSize) {
        return KDFont.loadFontFromJAR(fontName, Font.PLAIN, fontSize);
    }

    private static int round(final double d) {
        return (int) Math.round(d);
    }
}
