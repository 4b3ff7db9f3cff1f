/*
 * Writes the human-readable digits over the bottom of an EAN-8 barcode, with doPaint moving the
 * origin to the bar zone's start around _doPaint and restoring it in a finally block. _doPaint
 * whitens top and bottom strips and a box behind each half, then writes the first four characters
 * centred under the left half and the rest under the right. The text needs at least four
 * characters.
 */
package kd.bos.print.core.model.widget.barcode.painter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

public class EAN8TextPainter extends BaseTextPainter{

	@Override
	public void doPaint(BarcodeContext barcodeContext) {
    	GraphicsForBarcode g = barcodeContext.getGraphics();
		double startx = barcodeContext.getBarZoneStartX();
		g.translate(startx, 0);
		try {
			_doPaint(barcodeContext);
		} finally {
			g.translate(-startx, 0);
		}
	}
	
	public void _doPaint(BarcodeContext barcodeContext){
		double width = barcodeContext.getBarZoneWidth();
		double height = barcodeContext.getHeight();
		double barWidth = barcodeContext.getBarWidth();
		int fontSize = barcodeContext.getFontSize();
		fontSize = fontSize < 11 ? fontSize : 11;
		GraphicsForBarcode g = barcodeContext.getGraphics();
		String text = barcodeContext.getText();
		Font font = new Font("monospace", Font.PLAIN, round(fontSize * barWidth));
		g.setFont(font);
		
		FontMetrics fontMetrics = g.getFontMetrics();
		double totalWidth = barWidth * 28;
		double fontHeight = fontMetrics.getHeight();
		
		// Centres a four-digit string in 28 bar widths, shifted right by one bar width.
		double textOffsetX = (totalWidth - fontMetrics.stringWidth("0000") + barWidth * 2D) / 2D;
		double textY = height - fontHeight * 0.2D;
		
		double sideX = barWidth * 13D;
		double barTop = height - fontHeight * 0.8D;
		
		g.setColor(Color.WHITE);
		g.fillRect(0.0D, 0.0D, width, height * 1D / 20D);
		g.fillRect(0.0D, height - fontHeight / 3D, width, fontHeight / 3D);
		g.fillRect(sideX, barTop, totalWidth + barWidth / 2D, fontHeight);
		g.setColor(Color.BLACK);
		g.drawString(text.substring(0, 4), sideX + textOffsetX, textY);
		
		sideX = barWidth * 46D;
		g.setColor(Color.WHITE);
		// Rounds both edges before subtracting, so the box covers the whole rounded pixel gap;
		// e.g. bar width 3 puts sideX at 138 and the left edge at 136.5, which rounds to 137, so
		// the box widens by 1.
		double eraseWidth = round(sideX) - round(sideX - barWidth / 2D);
		g.fillRect(sideX - barWidth / 2D, barTop, totalWidth + eraseWidth, fontHeight);
		g.setColor(Color.BLACK);
		g.drawString(text.substring(4), sideX + textOffsetX, textY);
	}
	
    private static int round(double d) {
        return (int) Math.round(d);
    }
}
