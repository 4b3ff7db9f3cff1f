/*
 * Adds a draw overload with an extra object, plus flags telling callers whether to clip, fill the
 * background and draw borders.
 */
package kd.bos.print.core.ctrl.kdf.util.render;

import java.awt.Graphics;
import java.awt.Shape;

import kd.bos.print.core.ctrl.kdf.util.style.Style;

public interface IExtBasicRender extends IBasicRender{

	public void draw(Graphics g, Shape clip, Object object, Style cellStyle, Object extObj);

	/**
	 * 是否需要clip
	 */
	public boolean isClip();
	
	/**
	 * 是否绘制背景色
	 */
	public boolean isFillBackground();
	
	/**
	 * 是否绘制边框
	 */
	public boolean isDrawBorder();
}
