/*
 * Paints one barcode onto the graphics held in a BarcodeContext. It fills the component area white
 * and works out the code to encode and the code to show. It then encodes that code into bar sets
 * and hands the context to the bar painter and, if text is on, the text painter. The encoder and
 * the two painters are fixed at construction. Graphics settings are restored in a finally block,
 * and any exception is logged rather than thrown.
 */
package kd.bos.print.core.model.widget.barcode.painter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.RenderingHints;
import java.awt.Stroke;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteService;

import org.jbarcode.encode.BarSet;
import org.jbarcode.encode.BarcodeEncoder;

public class BarcodePainter {

    private static final Log log = LogFactory.getLog(BarcodePainter.class);

    private BarcodeEncoder barcodeEncoder;

    private BarPainter barPainter;

    private TextPainter textPainter;

    /**
     * 构造器
     */
    public BarcodePainter(BarcodeEncoder barcodeEncoder, BarPainter barPainter, TextPainter textPainter) {
        this.barcodeEncoder = barcodeEncoder;
        this.barPainter = barPainter;
        this.textPainter = textPainter;
    }

    public void paint(BarcodeContext barcodeContext) {
        String code = barcodeContext.getBarCode();
        // A null or blank code paints nothing, not even the white background.
        if (code == null || code.trim().isEmpty()) {
            return;
        }

        GraphicsForBarcode g2d = barcodeContext.getGraphics();

        //保存环境（使打印在最后可以恢复设置）
        Font originalFont = g2d.getFont();
        java.awt.Color originalColor = g2d.getColor();
        Color originalBackgroundColor = g2d.getBackground();
        Stroke originalStroke = g2d.getStroke();
        Object originalAntialising = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

        try {
            // 关闭抗锯齿
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));

            double width = barcodeContext.getWidth();
            double height = barcodeContext.getHeight();

            g2d.setColor(Color.WHITE);
            // Fills the whole component rectangle from 0,0, so earlier content does not show
            // between the bars.
            g2d.fillRect(0, 0, width, height);

            String codeToEncode = code;
            String codeToShow = code;
            if (barcodeContext.isChecksumDigits()) {
                // If code "123" gets checksum "4", "1234" is encoded and is shown only when
                // showChecksumDigits is also true; EAN128Encoder returns "", leaving the code
                // unchanged.
                codeToEncode = code + barcodeEncoder.computeCheckSum(code);

                if (barcodeContext.isShowChecksumDigits()) {
                    codeToShow = codeToEncode;
                }
            }

            // Reset before every paint; the too-small check below fires only if the bar painter
            // turned it off.
            barcodeContext.setScale(true);
            barcodeContext.setText(codeToShow);

            BarSet[] barSets = barcodeEncoder.encode(codeToEncode);

            //处理ean128-label
            if (barcodeEncoder instanceof EAN128Encoder) {
                // Replaces the text set above with the label the encoder just produced, which is
                // why this must follow encode.
                barcodeContext.setText(((EAN128Encoder) barcodeEncoder).getCodeToShow());
            }

            //条码绑定新的数据
            barcodeContext.setBarSets(barSets);

            //绘制bar
            barPainter.paint(barcodeContext);

            //绘制text
            if (barcodeContext.isShowText()) {
                textPainter.paint(barcodeContext);
            }

            //条码过小时绘制提示
            if (!barcodeContext.isScale() && MathUtils.floor(barcodeContext.getBarWidth()) <= 0) {
                // Drawn in four-character chunks, one chunk per line, at a font size of a quarter
                // of the width; width 80 gives size 20 and a first baseline at y 10.
                String warning = "print.barcode.tooSmall";
                GraphicsForBarcode g = barcodeContext.getGraphics();

                if (!warning.isEmpty()) {
                    int fontSize = (int) (width / 4f);
                    String fontName = ExecuteService.getDefaultFont().getFontName();
                    Font font = new Font(fontName, Font.PLAIN, fontSize);

                    g.setColor(Color.BLACK);
                    g.setFont(font);
                    FontMetrics metrics = g.getFontMetrics();
                    int fontHeight = metrics.getHeight();
                    for (int i = 0; i < warning.length() / 4; i++) {
                        int start = i * 4;
                        int end = start + 4;
                        end = end <= warning.length() ? end : warning.length();
                        g.drawString(warning.substring(start, end), 0,
                                i * fontHeight + width / 8f);
                    }
                }
            }
        } catch (Exception e) {
            // Errors from encoding or painting are logged and swallowed, and the finally block
            // still restores every saved setting.
            log.error(e);
        } finally {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, originalAntialising);
            g2d.setStroke(originalStroke);
            g2d.setBackground(originalBackgroundColor);
            g2d.setColor(originalColor);
            g2d.setFont(originalFont);
        }
    }
}
