/*
 * Static numeric helper with a floor that tolerates small floating-point error.
 */
package kd.bos.print.core.model.widget.barcode.painter;

public class MathUtils {

	/** 向下取整到整像素，容许浮点误差（如 2.9999999 取 3） */
	public static double floor(double d) {
		return Math.floor(d + 1E-6);
	}
}
