/*
 * Writes the human-readable digits over the bottom of a UPC-E barcode, with doPaint moving the
 * origin to the bar zone's start around _doPaint and restoring it in a finally block. _doPaint
 * whitens top and bottom strips and one box under the bars, then writes the first character left
 * of the bars, characters 1-6 centred beneath them and the rest right of them. The text needs at
 * least seven characters.
 */
package kd.bos.print.core.model.widget.barcode.painter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

public class UPCETextPainter extends BaseTextPainter{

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
    	String text = barcodeContext.getText();
		double width = barcodeContext.getBarZoneWidth();
		double height = barcodeContext.getHeight();
		double barWidth = barcodeContext.getBarWidth();
		int fontSize = barcodeContext.getFontSize();
		fontSize = fontSize < 11 ? fontSize : 11;
		GraphicsForBarcode g = barcodeContext.getGraphics();
		Font font = new Font("monospace", Font.PLAIN, round(fontSize * barWidth));
		g.setFont(font);
		
		FontMetrics fontMetrics = g.getFontMetrics();
		double totalWidth = barWidth * 42D;
		double fontHeight = fontMetrics.getHeight();
		
		double textOffsetX = (totalWidth - fontMetrics.stringWidth("000000") + barWidth * 2D) / 2D;
		double textY = height - fontHeight * 0.2D;
		double sideX = barWidth * 13D;
		double barTop = height - fontHeight * 0.8D;
		
		g.setColor(Color.WHITE);
		g.fillRect(0.0D, 0.0D, width, height * 1D / 20D);
		g.fillRect(0.0D, height - fontHeight / 3D, width, fontHeight / 3D);
		g.fillRect(sideX, barTop, totalWidth, fontHeight);
		g.setColor(Color.BLACK);
		// Places the single leading digit so that it ends 10 bar widths into the zone.
		g.drawString(text.substring(0, 1), barWidth * 10D - fontMetrics.stringWidth("0"), textY);
		g.drawString(text.substring(1, 7), sideX + textOffsetX, textY);
		g.drawString(text.substring(7), width - barWidth * 8D , textY);
    }
   
    private static int round(double d) {
        return (int) Math.round(d);
    }
}
