/*
 * Paints the human-readable text onto a barcode image through one shared instance: it blanks a top
 * margin and a bottom band with white, then draws the string centred in black in the default font
 * at size 14.
 */
package kd.bos.print.core.model.widget.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import kd.bos.print.core.ExecuteService;

import org.jbarcode.paint.TextPainter;

public class CustomTextPainter implements TextPainter {

    private static CustomTextPainter instance = new CustomTextPainter();

    public static CustomTextPainter getInstance() {
        return instance;
    }

    @Override
    public void paintText(BufferedImage image, String str, int barcodeWidth) {
        Graphics graphics = image.getGraphics();
        Font font = new Font(ExecuteService.getDefaultFont().getFontCode(), Font.PLAIN, 14);
        graphics.setFont(font);
        FontMetrics fontMetrics = graphics.getFontMetrics();

        int fheight = fontMetrics.getHeight();
        int fwidth = fontMetrics.stringWidth(str);
        // Text wider than the image gives a negative x, so it is clipped evenly on both sides.
        int fx = (image.getWidth() - fwidth) / 2;
        // 清空顶部边距和底部文字区域
        graphics.setColor(Color.WHITE);
        // For an image height of 100 and a font height of 20, rows 0 to 4 (100 / 20 = 5) and rows
        // 82 to 99 (20 * 9 / 10 = 18) are cleared, and the baseline sits at 100 - 2 - 1 = 97.
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight() * 1 / 20);
        graphics.fillRect(0, image.getHeight() - fheight * 9 / 10, image.getWidth(), fheight * 9 / 10);

        // 文字绘制到图片上
        graphics.setColor(Color.BLACK);
        graphics.drawString(str, fx, image.getHeight() - fheight / 10 - 1);

    }
}
