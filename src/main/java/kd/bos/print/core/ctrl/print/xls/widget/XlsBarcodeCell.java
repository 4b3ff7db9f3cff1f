/*
 * Export cell for a barcode. Alongside the XlsCell geometry it holds a raw configuration map and a
 * paint rectangle, which it only stores and returns.
 */
package kd.bos.print.core.ctrl.print.xls.widget;

import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * Xls条码单元格
 */
public class XlsBarcodeCell extends XlsCell {
	private Map _config;
	private Rectangle2D.Float _painBounds;

	public void setConfig(Map config) {
		_config = config;
	}

	public Map getConfig() {
		return _config;
	}

	public void setPainBounds(Rectangle2D.Float painBounds) {
		_painBounds = painBounds;
	}

	public Rectangle2D.Float getPainBounds() {
		return _painBounds;
	}
}
