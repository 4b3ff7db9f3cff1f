/*
 * Paints one object into a clip shape with a style, and allows lambda implementations.
 */
package kd.bos.print.core.ctrl.kdf.util.render;

import java.awt.Graphics;
import java.awt.Shape;

import kd.bos.print.core.ctrl.kdf.util.style.Style;

@FunctionalInterface
public interface IBasicRender {

	public void draw(Graphics g, Shape clip, Object object, Style cellStyle);

}
