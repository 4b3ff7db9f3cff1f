/*
 * Declares a renderer that can be switched into black-and-white output.
 */
package kd.bos.print.core.ctrl.kdf.util.render;

/**
 * 支持黑白渲染的渲染器
 * 
 */
public interface ISupportBlackWhiteRender extends IBasicRender{
	public void setBlackWhite(boolean value);
}
