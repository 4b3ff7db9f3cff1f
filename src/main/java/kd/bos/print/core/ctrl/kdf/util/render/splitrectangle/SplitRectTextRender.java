/*
 * Draws content by handing each call to a render implementation that the constructor loads by
 * class name through reflection; the wrapper keeps no drawing state of its own.
 */
package kd.bos.print.core.ctrl.kdf.util.render.splitrectangle;

import java.awt.Graphics;
import java.awt.Shape;

import kd.bos.print.core.ctrl.kdf.util.render.AbstractBasicRender;
import kd.bos.print.core.ctrl.kdf.util.style.Style;

/**
 * 已废弃的render类，通过反射方式加载实际实现并委托其绘制
 */
@Deprecated
public class SplitRectTextRender extends AbstractBasicRender {

	private AbstractBasicRender splitRectTextRenderImp = null;
	
	public SplitRectTextRender() {
		Class<?> clazz;
		try {
			clazz = Class.forName("");
			splitRectTextRenderImp = (AbstractBasicRender)clazz.newInstance();
		} catch (Exception e) {
			// Any loading, instantiation or cast failure is rethrown unchecked, so a
			// SplitRectTextRender is never built without a delegate.
			throw new RuntimeException(e);
		} 
	}

	@Override
	public void draw(Graphics g, Shape pageSpace, Object content, Style s) {
		
		splitRectTextRenderImp.draw(g, pageSpace, content, s);
		
	}

}
