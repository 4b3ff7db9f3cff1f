package kd.bos.print.core.ctrl.kdf.util.render;

import java.awt.Graphics;
import java.awt.Shape;

import kd.bos.print.core.ctrl.kdf.util.style.Style;

/**
 * 带绘制边界的渲染器
 * 
 */
public interface IRenderRect {
	
	/**
	 * 获取首选宽度
	 * @param g
	 * @param clip
	 * @param obj
	 * @param style
	 * @param lineWrapParam
	 */
	public float getPreferredWidth(Graphics g, Shape clip, String obj, Style style, Object lineWrapParam);

	/**
	 * 获取首选高度
	 * @param g
	 * @param clip
	 * @param obj
	 * @param style
	 * @param lineWrapParam
	 */
	public float getPreferredHeight(Graphics g, Shape clip, String obj, Style style, Object lineWrapParam);
}
