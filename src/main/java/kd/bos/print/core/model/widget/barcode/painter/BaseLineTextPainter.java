/*
 * Draws barcode text centred as one string in a font named "monospace", sized by font size times
 * bar width with no height cap. It clears a white band of 5% of the height at the top and a band
 * of 0.8 font heights at the bottom, then draws the text in black.
 */
package kd.bos.print.core.model.widget.barcode.painter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

public class BaseLineTextPainter extends BaseTextPainter {

    @Override
    public void doPaint(BarcodeContext barcodeContext) {
        String text = barcodeContext.getText();
        double width = barcodeContext.getWidth();
        double height = barcodeContext.getHeight();
        double barWidth = barcodeContext.getBarWidth();
        int fontSize = barcodeContext.getFontSize();

        GraphicsForBarcode g = barcodeContext.getGraphics();

        // Unlike the adjusting painter, this size is not limited, so large bar widths can give
        // text taller than the area.
        Font font = new Font("monospace", Font.PLAIN, round(fontSize * barWidth));
        g.setFont(font);
        FontMetrics fontMetrics = g.getFontMetrics();

        double rawStringWidth = fontMetrics.stringWidth(text);
        double fh = fontMetrics.getHeight();
        //居中效果
        double x = (width - rawStringWidth) / 2;

        g.setColor(Color.WHITE);
        //顶部预留5%高度
        g.fillRect(0, 0, width, height * 0.05);
        //底部填充
        g.fillRect(0, height - fh * 0.8, width, fh * 0.8);
        //画笔切换为黑色
        g.setColor(Color.BLACK);
        //校正基线
        g.drawString(text, x, height - fh * 0.2);
    }

    private static int round(final double d) {
        return (int) Math.round(d);
    }
}
