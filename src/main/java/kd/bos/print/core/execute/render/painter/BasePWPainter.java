/*
 * Makes paint(Graphics) abstract again, so each widget painter must supply its own drawing instead
 * of inheriting the empty default from BasePainter.
 */
package kd.bos.print.core.execute.render.painter;

import java.awt.Graphics;

import kd.bos.print.core.model.widget.AbstractPrintWidget;

/**
 * 控件绘制器基类
 */
public abstract class BasePWPainter<T extends AbstractPrintWidget> extends BasePainter<T> {

	@Override
	public abstract void paint(Graphics g);
}
