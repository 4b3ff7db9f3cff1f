/*
 * Draws a cell's text by converting the object with String.valueOf and passing it to one of three
 * lazily created renderers chosen by getStyleType. Empty text is skipped. Each delegate getter
 * copies this renderer's black-and-white flag into the delegate on every fetch, so a flag change
 * made after creation still reaches it. shareInstance offers one lazily created shared instance,
 * whose clip settings are therefore shared by every caller that uses it.
 */
package kd.bos.print.core.ctrl.kdf.util.render;

import java.awt.Graphics;
import java.awt.Shape;

import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.kdf.util.style.Style;

/**
 * Title:描绘表格text类
 * 
 * Description:此类负责绘制单元格的文字及文本框文字。
 */
@SuppressWarnings("serial")
public class CellTextRender extends AbstractBasicRender {
	protected TextRender complexRender;
	protected SimpleTextRender simpleRender;
	protected TextAreaRender textAreaRender;
	private static CellTextRender instance = null;
	
	public static CellTextRender shareInstance(){
		if(instance == null){
			instance = new CellTextRender();
		}
		return instance;
	}

	private TextRender getComplexRender() {
		if (complexRender == null) {
			complexRender = new TextRender();
		}
		// Copied on every fetch, not only at creation, so the delegate always follows this
		// renderer's current mode.
		complexRender.setBlackWhite(this.isBlackWhite());  //黑白模式
		return complexRender;
	}

	private SimpleTextRender getSimpleRender() {
		if (simpleRender == null) {
			simpleRender = new SimpleTextRender();
		}
		simpleRender.setBlackWhite(this.isBlackWhite());  //黑白模式
		return simpleRender;
	}

	private TextAreaRender getTextAreaRender() {
		if (textAreaRender == null) {
			textAreaRender = new TextAreaRender();
		}
		textAreaRender.setBlackWhite(this.isBlackWhite());  //黑白模式
		return textAreaRender;
	}

	/**
	 * Returns 2 (complex) for shrink, rotation, strikethrough or underline; these win over the
	 * wrap and clip flags. It returns 0 (simple, with ellipsis) for no wrap with clip, and 1 (text
	 * area) otherwise. For example, no wrap, clip and underline gives 2.
	 */
	private int getStyleType(Style style) {
		if (style.isShrinkText() || style.getRotation() != 0
				|| style.isStrikeThrough() || style.isUnderline()) { // 下划线，中划线，缩小字体填充，角度
			return 2;
		} else if (!style.isWrapText() && style.isClip()) {// 省略号
			return 0;
		} else { // 自动换行
			return 1;
		}
	}

	/**
	 * 设置文字是否为省略号。添加这个设置主要因为前台有可能出现字符串中部分字符超出单元格部分字符没有超出单元格的情况，所以无法通过style中的wrap属性来判断是否为省略号。
	 * 该属性只针对使用 SimleString 绘制的情况，在TextArea和 ComplexString
	 * 并无用处，会自动检测是否显示省略号。
	 * 默认的情况是前台未出现上述情况，即在TABLE中应该为false，在头中应该为true当isClipStringd时，添加 ... 。
	 * 
	 * @param isClipString
	 */
	public void setIsClipString(boolean isClipString) {
		// Affects only the simple renderer, which draw uses for style type 0.
		getSimpleRender().setIsClipString(isClipString);
	}

	public void setKeepClip(boolean b) {
		getSimpleRender().setKeepClip(b);
	}

	@Override
    public void draw(Graphics g, Shape clip, Object object, Style style) {
		if (null == object) {
			return;
		}
		// String.valueOf renders non-string objects through their toString.
		String text = getText(object);
		if (StringUtil.isEmptyString(text)) {
			return;
		}
		int type = getStyleType(style);
		if (type == 0) {
			getSimpleRender().draw(g, clip, text, style);
		} else if (type == 1) {
			getTextAreaRender().draw(g, clip, text, style);
		} else {
			getComplexRender().draw(g, clip, text, style);
		}
	}

	public String getText(Object obj) {
		return obj == null ? null : String.valueOf(obj);
	}

	public float getPreferredHeight(Graphics g, Shape clip, String text,
			Style style, Object extObj) {
		if (StringUtil.isEmptyString(text)) {
			return 0;
		}
		int type = getStyleType(style);
		// Only the text-area path, style type 1, reports a height; empty text and the other types
		// return 0.
		if (type == 1) {
			return this.getTextAreaRender().getPreferredHeight(g, clip, text,
					style);
		} else {
			return 0;
		}
	}
}
