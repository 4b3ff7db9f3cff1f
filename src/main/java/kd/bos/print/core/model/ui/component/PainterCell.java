/*
 * Base cell whose constructor calls updateView so subclasses can install their painter view; the
 * editor, selection and XML hooks are no-op defaults.
 */
package kd.bos.print.core.model.ui.component;

import java.awt.Point;

/**
 * 第三步：允许设置样式（大小、对齐、颜色、字体等）；
 * <p>
 * (说明) Painter相当于一个容器，所涉及到的Painter类的属性都直接对等有对应的对象来维护；
 * 
 */

public class PainterCell extends BasicPainter {

	public PainterCell() {

		// Runs before subclass field initializers, so overrides must not rely on subclass instance
		// fields.
		updateView();
	}

	public boolean isMouseSelected(Point point) {
		return false;
	}

	public void activedEditor() {
	}

	public void destroyedEditor() {
	}

	// 更新得到相关的PainterView
	public void updateView() {
	}

	public <IXmlTranslate> IXmlTranslate createXmlTrans() {
		return null;
	}
}
