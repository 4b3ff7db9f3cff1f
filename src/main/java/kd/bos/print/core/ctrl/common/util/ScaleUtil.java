/*
 * Defines image scaling modes as int constants and maps them to names and back. It also computes
 * the drawn size and zoom factor for a mode. Each constant's value is its index into scales, so
 * FILL is "fill" and FILL_Y is "filly". makeScale changes the Dimension it is given in place.
 */
package kd.bos.print.core.ctrl.common.util;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * 图片缩放工具类
 */
public class ScaleUtil {
	public static final int NORMAL = 0;

	public static final int FILL = 1;

	public static final int TILE = 2;

	public static final int FIT = 3;

	public static final int FIT_X = 4;

	public static final int FIT_Y = 5;

	public static final int FILL_X = 6;

	public static final int FILL_Y = 7;

	private static String[] scales = new String[] { "", "fill", "tile",
			"fit", "fitx", "fity", "fillx", "filly" };

	public static boolean isValid(int scale) {
		return (scale >= 0 && scale < scales.length);
	}

	public static String toScaleName(int scale) {
		// The assert runs only when assertions are enabled; otherwise an invalid scale fails on
		// the array index.
		assert (isValid(scale));
		return scales[scale];
	}

	/**
	 * Null, unknown names and the empty name all give NORMAL.
	 */
	public static int toScaleEnum(String name) {
		if (name != null) {
			for (int i = 0; i < scales.length; i++)
				if (scales[i].equals(name))
					return i;
		}
		return NORMAL;
	}

	/**
	 * 生成适合缩放比,如果图片内容进行缩放，则修改传入的size
	 * 
	 * @param mode
	 *            缩放模式
	 * @param size
	 *            当前图片的尺寸
	 * @param clip
	 *            图片填充后的域
	 * @return 缩放比,为1.0表示不用缩放
	 */
	public static double makeScale(int mode, Dimension size, Rectangle clip) {
		// NORMAL, TILE and unknown modes leave size alone. The FILL modes stretch size to the clip
		// but still return 1.0.
		double zoom = 1.0;
		switch (mode) {
		case FILL: {
			size.width = clip.width;
			size.height = clip.height;
			break;
		}
		case FIT: {
			// The image is fitted to whichever side of the clip limits it. A 400x200 image in a
			// 200x200 clip has a wider ratio (2.0 against 1.0), so zoom is 0.5 and size becomes
			// 200x100.
			if (((double) clip.width / clip.height) < ((double) size.width / size.height)) {
				zoom = (double) clip.width / size.width;
				// The compound assignment multiplies as double and truncates back to int.
				size.height *= zoom;
				size.width = clip.width;
				break;
			} else {
				zoom = (double) clip.height / size.height;
				size.width = (int) (size.width * zoom);
				size.height = clip.height;
				break;
			}
		}
		case FIT_X: {
			zoom = (double) clip.width / size.width;
			size.height *= zoom;
			size.width = clip.width;
			break;
		}
		case FIT_Y: {
			zoom = (double) clip.height / size.height;
			size.width = (int) (size.width * zoom);
			size.height = clip.height;
			break;
		}
		case FILL_X: {
			size.width = clip.width;
			break;
		}
		case FILL_Y: {
			size.height = clip.height;
			break;
		}

		}
		return zoom;
	}

}
