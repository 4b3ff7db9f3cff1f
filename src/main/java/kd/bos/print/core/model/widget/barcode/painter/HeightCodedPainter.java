/*
 * Paints a bar pattern where every bit becomes a black bar of equal width and the bit chooses its
 * height, on a white background, and records the derived bar width, zone size, start and zero
 * padding on the context.
 */
package kd.bos.print.core.model.widget.barcode.painter;

import java.awt.Color;

import org.jbarcode.encode.BarSet;

public class HeightCodedPainter extends BaseBarPainter {

	@Override
	public void doPaint(BarcodeContext barcodeContext) {
		BarSet[] barSets = barcodeContext.getBarSets();
		double width = barcodeContext.getWidth();
		double height = barcodeContext.getHeight();
		GraphicsForBarcode g = barcodeContext.getGraphics();
		
		int totalBars = 0;
		for (int i = 0; i < barSets.length; i++) {
			totalBars += barSets[i].length();
		}
		// Each bit takes a bar slot and a gap slot, and the last gap is dropped, so 52 bits give
		// 103 slots; over a width of 206 each slot is 2 wide.
		totalBars = totalBars * 2 - 1;
		
		double barWidth = width / totalBars;
		if(!barcodeContext.isScale()){
			barWidth = MathUtils.floor(barWidth);
		}
		barcodeContext.setBarWidth(barWidth);
		
		double barZoneWidth = barWidth * totalBars;
		barcodeContext.setBarZoneWidth(barZoneWidth);
		
		double barZoneHeight = height;
		barcodeContext.setBarZoneHeight(barZoneHeight);
		
		double barZoneStartX = (width - barZoneWidth) / 2D;
		barcodeContext.setBarZoneStartX(barZoneStartX);
		
		double barPaddingX = 0D;
		barcodeContext.setBarPaddingX(barPaddingX);
		
		g.setColor(Color.WHITE);
		g.fillRect(0.0D, 0.0D, width, height);
		g.setColor(Color.BLACK);
		g.setBackground(Color.WHITE);
		
		double x = barZoneStartX;
		for (int i = 0; i < barSets.length; i++) {
			BarSet barSet = barSets[i];
			for (int j = 0; j < barSet.length(); j++) {
				boolean bit = barSet.get(j);
				// A clear bit draws a short bar in the lower half and a set bit a bar of nearly
				// full height; both end 2 above the bottom edge.
				if (!bit) {
					g.fillRect(x, height / 2D, barWidth, height / 2D - 2D);
				} else {
					g.fillRect(x, 2D, barWidth, height - 4D);
				}
				x += barWidth;
				x += barWidth;
			}
		}
	}
}
