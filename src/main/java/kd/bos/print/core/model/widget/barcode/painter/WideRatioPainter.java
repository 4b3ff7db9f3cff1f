/*
 * Paints a bar pattern where each bit sets the width of one element, two units for a set bit and
 * one for a clear bit. Elements alternate black and white in order, whatever their bit. It stores
 * the derived unit, zone and padding on the context.
 */
package kd.bos.print.core.model.widget.barcode.painter;

import java.awt.Color;

import org.jbarcode.encode.BarSet;

public class WideRatioPainter extends BaseBarPainter {
	@Override
	public void doPaint(BarcodeContext barcodeContext) {
		BarSet[] barSets = barcodeContext.getBarSets();
		double width = barcodeContext.getWidth();
		double height = barcodeContext.getHeight();
		
		// Quiet zone of 10 units on each side, dropped entirely when the context scales.
		int paddingUnit = 10;
		if(barcodeContext.isScale()){
			paddingUnit = 0;
		}
		
		//使用真实barWidth  不打标准长度1，2，3
		double totalBars = paddingUnit * 2D;
		double trueBar = 2D;
		double falseBar = 1D;
		for (int i = 0; i < barSets.length; i++) {
			BarSet barSet = barSets[i];
			for (int j = 0; j < barSet.length(); j++) {
				if (barSet.get(j)) {
					totalBars += trueBar;
				} else {
					totalBars += falseBar;
				}
			}
		}
		
		// Bits 1, 0, 1 with padding give 20 + 2 + 1 + 2 = 25 units, so a width of 100 yields a
		// unit of 4.
		double unitBarWidth = width / totalBars;
		if(!barcodeContext.isScale()){
			unitBarWidth = MathUtils.floor(unitBarWidth);
		}
		barcodeContext.setBarWidth(unitBarWidth);
		
		double barZoneWidth = unitBarWidth * totalBars;
		barcodeContext.setBarZoneWidth(barZoneWidth);
		
		double barZoneHeight = height;
		barcodeContext.setBarZoneHeight(barZoneHeight);
		
		double barZoneStartX = (width - barZoneWidth) / 2D;
		barcodeContext.setBarZoneStartX(barZoneStartX);
		
		double barPadding = paddingUnit * unitBarWidth;
		barcodeContext.setBarPaddingX(barPadding);
		
		double trueBarWidth = unitBarWidth * trueBar;
		double falseBarWidth = unitBarWidth * falseBar;
		
		GraphicsForBarcode g = barcodeContext.getGraphics();
		
		g.setColor(Color.WHITE);
		g.fillRect(0.0D, 0.0D, width, height);
		double x = barZoneStartX + barPadding;
		Color color = Color.BLACK;
		g.setColor(color);
		for (int i = 0; i < barSets.length; i++) {
			BarSet barSet = barSets[i];
			for (int j = 0; j < barSet.length(); j++) {
				double barWidth = barSet.get(j) ? trueBarWidth : falseBarWidth;
				// Position and width are rounded only when drawn; x keeps its unrounded sum, so
				// rounding errors do not build up along the row.
				g.fillRect(round(x), 2D, round(barWidth), height - 4D);
				if (Color.WHITE.equals(color)) {
					color = Color.BLACK;
				} else {
					color = Color.WHITE;
				}
				g.setColor(color);
				x += barWidth;
			}
		}
	}
	
    private static int round(double d) {
        return (int) Math.round(d);
    }
}
