/*
 * Paints a bar pattern where each bit is one module of equal width, set bits black and clear bits
 * white, merging runs of equal bits into single rectangles. The module size comes from the bit
 * count plus a quiet zone whose size depends on the barcode type string. The result is centered,
 * and the unit, zone width, height, start and padding are recorded on the context.
 */
package kd.bos.print.core.model.widget.barcode.painter;

import java.awt.Color;

import org.jbarcode.encode.BarSet;

public class WidthCodedPainter extends BaseBarPainter {
	@Override
	public void doPaint(BarcodeContext barcodeContext) {
		BarSet[] barSets = barcodeContext.getBarSets();
		double width = barcodeContext.getWidth();
		double height = barcodeContext.getHeight();
		
		// Quiet zone of 10 modules per side, cut to 1 for the types listed in
		// nonXPaddingBarcodeTypes.
		int xPaddingBars = 10;
		if(!needXPaddings(barcodeContext)){
			xPaddingBars = 1;
		}
		
		int totalBars = xPaddingBars * 2;
		for (int i = 0; i < barSets.length; i++) {
			totalBars += barSets[i].length();
		}
		double barWidth = width / totalBars;
		if(!barcodeContext.isScale()){
			barWidth = MathUtils.floor(barWidth);
		}
		barcodeContext.setBarWidth(barWidth);
		
		double totalBarWidth = barWidth * totalBars;
		barcodeContext.setBarZoneWidth(totalBarWidth);
		
		double barZoneHeight = height;
		barcodeContext.setBarZoneHeight(barZoneHeight);
		
		double barZoneStartX = (width - totalBarWidth) / 2D;
		barcodeContext.setBarZoneStartX(barZoneStartX);
		
		double barPadding = xPaddingBars * barWidth;
		barcodeContext.setBarPaddingX(barPadding);
		
		GraphicsForBarcode g = barcodeContext.getGraphics();
		
		g.setColor(Color.WHITE);
		g.fillRect(0.0D, 0.0D, width, height);
		
		double x = barZoneStartX + xPaddingBars * barWidth;
		// prev starts true, so a leading set bit simply extends the run, while a leading clear bit
		// flushes an empty run that the width check skips.
		boolean prev = true;
		double groupWidth = 0D;
		for (int i = 0; i < barSets.length; i++) {
			BarSet barSet = barSets[i];
			for (int j = 0; j < barSet.length(); j++) {
				boolean bit = barSet.get(j);
				if (bit == prev) {
					groupWidth += barWidth;
				} else {
					// Runs that round below 1 are not painted but still advance x, so later runs
					// keep their place.
					if(round(groupWidth) >= 1){
						g.setColor(prev ? Color.BLACK: Color.WHITE);
						g.fillRect(x, 2D, groupWidth, height - 4D);
					}
					x += groupWidth;
					groupWidth = barWidth;
				}
				prev = bit;
			}
		}
		// The last run never meets a differing bit inside the loop, so it is flushed here; bits 1,
		// 1, 0 at module width 3 give black 6 wide, then white 3.
		if(round(groupWidth) >= 1){
			g.setColor(prev ? Color.BLACK : Color.WHITE);
			g.fillRect(x, 2D, groupWidth, height - 4D);
		}
		
	}
	
	private static String CODE128 = "code128";
	private static String EAN128 = "ean-128";
	private static String CODE39 = "code39";
	private static String CODE11 = "code11";
	private static String CODE39EXT = "code39-ext";
	private static String CODE93 = "code93";
	private static String CODE93EXT = "code93-ext";
	private static String EAN13 = "ean-13";
	private static String EAN8 = "ean-8";
	private static String CODABAR = "codabar";
	private static String Interleaved2of5 = "intl2of5";
	private static String MSI = "msi";
	private static String POSTNET = "postnet";
	private static String Standard2of5 = "standard2of5";
	private static String UPCA = "upc-a";
	private static String UPCE = "upc-e";
	private static String DATA_MATRIX = "datamatrix";
	
    private static String PDF417 = "pdf417";
    private static String QR = "qr";
    
    private static String[] nonXPaddingBarcodeTypes = new String[] {CODE128, EAN128, CODE93, CODE93EXT, CODE11, CODABAR, Interleaved2of5, Standard2of5, MSI};
    /**
     * Exact, case-sensitive match against the list; any other value, null included, keeps the wide
     * quiet zone.
     */
    private static boolean needXPaddings(BarcodeContext barcodeContext) {
        barcodeContext.getBarcodeType();
        for (String type : nonXPaddingBarcodeTypes) {
            if (type.equals(barcodeContext.getBarcodeType())) {
            	return false;
            }
        }
        return true;
    }
    
    private static int round(double d) {
        return (int) Math.round(d);
    }
}
