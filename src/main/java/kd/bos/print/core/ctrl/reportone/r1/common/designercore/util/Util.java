/*
 * Converts lengths between lometric units, screen pixels and pound units (72 per inch) at the
 * current screen DPI, on single values or in place on points and rectangles, and tests whether a
 * value lies near a target.
 */
package kd.bos.print.core.ctrl.reportone.r1.common.designercore.util;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import kd.bos.print.core.ctrl.common.KDToolkit;
import kd.bos.print.core.ctrl.kdf.util.style.Rect;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;

@Deprecated
public class Util {
	public static final Color COLOR_INSETS_BACKGROUND = new Color(234, 234, 234);
	public static final Color COLOR_INSETS_LINE = COLOR_INSETS_BACKGROUND;
	/**
	 * Computed once when the class loads, so a later change in the reported DPI is not seen by any
	 * conversion here.
	 */
	private static final float PIXEL_PER_LOMETRIC = KDToolkit
			.getCurrentDpi() / KPrintUtil.LOMETRIC_PER_INCH;
	private static final float PIXEL_PER_POUND =  KDToolkit.getCurrentDpi()/72.0f;

	public static final int lom2Pixel(int lom) {
		// Adding 0.5 before the int cast rounds non-negative values half up, while negative values
		// are truncated toward zero.
		return (int) (lom * PIXEL_PER_LOMETRIC + 0.5);
	}

	public static final int pixel2Lom(int pixel) {
		return (int) (pixel / PIXEL_PER_LOMETRIC + 0.5);
	}
	/**
	 * Type 0 rounds up, type 1 rounds down, and any other type rounds to nearest through the
	 * one-argument overload.
	 */
	public static final int pixel2Lom(int pixel,int type) {
		if(type==0 ){
			return (int) Math.ceil(pixel/PIXEL_PER_LOMETRIC);
		}else if(type==1){
			return (int) Math.floor(pixel / PIXEL_PER_LOMETRIC );
		}else {
			return pixel2Lom(pixel);
		}
	}

	public static final int pound2Pixel(int pound) {
		// At 96 DPI the factor is 96/72 = 1.333, so 10 becomes 13.83 + 0.5, cast to 13.
		return (int) (pound * PIXEL_PER_POUND + 0.5);
	}

	public static final int pixel2Pound(int pixel) {
		return (int) (pixel / PIXEL_PER_POUND + 0.5);
	}
	public static final void lom2Pixel(Point pt) {
		pt.x = lom2Pixel(pt.x);
		pt.y = lom2Pixel(pt.y);
	}

	public static final void lom2Pixel(Rectangle rect) {
		rect.x = lom2Pixel(rect.x);
		rect.y = lom2Pixel(rect.y);
		rect.width = lom2Pixel(rect.width);
		rect.height = lom2Pixel(rect.height);
	}

	public static final void pound2Pixel(Point pt) {
		pt.x = pound2Pixel(pt.x);
		pt.y = pound2Pixel(pt.y);
	}
	/**
	 * Each edge is read, converted and written back through its own setter, so the Rect is changed
	 * in place.
	 */
	public static final void pound2Pixel(Rect rect) {
		rect.setTop(pound2Pixel(rect.getTop()));
		rect.setBottom(pound2Pixel(rect.getBottom()));
		rect.setLeft(pound2Pixel(rect.getLeft()));
		rect.setRight(pound2Pixel(rect.getRight()));
	}

	/**
	 * Both bounds are strict: with target 100 and radii 5, only 96 to 104 count as near, and radii
	 * 0 or less never matches.
	 */
	public static boolean isNearEnough(int value, int target, int radii) {
		return value > target - radii && value < target + radii;
	}
}
