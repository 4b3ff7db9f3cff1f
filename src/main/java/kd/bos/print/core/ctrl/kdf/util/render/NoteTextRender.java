/*
 * Chooses between a lightweight single-line text renderer and a full text renderer for each piece
 * of cell text, based on the cell style. Both renderers are created lazily, kept for reuse, and
 * receive this object's black-and-white setting each time they are fetched. A LineWrapParam input
 * draws its own text and hands the parameter on to the full renderer; any other non-null object is
 * drawn through its string form. Empty text draws nothing.
 */
package kd.bos.print.core.ctrl.kdf.util.render;

import java.awt.Graphics;
import java.awt.Shape;

import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.execute.ExecuteWorkFactory;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;

public class NoteTextRender extends AbstractBasicRender {

	public static NoteTextRender shareInstance() {
		return ExecuteWorkFactory.get().getNoteTextRender();
	}
    protected TextRender complexRender;
    protected SimpleTextRender simpleRender;

    TextRender getComplexRender() {
        if (complexRender == null) {
            complexRender = new TextRender();
        }
        // Copied on every fetch so a change to this object's black-and-white flag reaches the
        // cached renderer.
        complexRender.setBlackWhite(isBlackWhite());
        return complexRender;
    }

    SimpleTextRender getSimpleRender() {
        if (simpleRender == null) {
            simpleRender = new SimpleTextRender();
            // Set only at creation; SimpleTextRender.draw resets this flag from style.isClip() on
            // each draw, and the simple path is chosen only when that is false.
            simpleRender.setKeepClip(false);
        }
        simpleRender.setBlackWhite(isBlackWhite());
        return simpleRender;
    }

    /**
     * Only styles with no wrapping, shrinking, rotation, clipping, strike-through or underline
     * qualify for the simple renderer.
     */
    boolean isSimpleStyle(Style style) {
        if (!style.isWrapText() && !style.isShrinkText() && style.getRotation()==0 && !style.isClip()
                && !style.isStrikeThrough() && !style.isUnderline()) {
            return true;
        }
        return false;
    }
    
    /**
     * 设置是否采用文本收缩处理，默认为false；为true时关闭数值处理特性
     * 
     * @param isClipString
     *            新的 IsClipString 值
     */
    public void setIsClipString(boolean isClipString) {
        getSimpleRender().setIsClipString(isClipString);
    }

    /**
     * 设置文本超出区域时是否保持裁剪边界，默认为false
     * 
     * @param b
     *            新的 IsKeepClip 值
     */
    public void setKeepClip(boolean b) {
        getSimpleRender().setKeepClip(b);
    }

    @Override
    public void draw(Graphics g, Shape clip, Object object,Style style) {
        if (null == object)
            return;
        if (object instanceof LineWrapParam) {
            String text = ((LineWrapParam) object).getText();
            if (StringUtil.isEmptyString(text)) {
                return;
            }
            if (isSimpleStyle(style)) {
                getSimpleRender().draw(g, clip, text, style);
            }else {
                getComplexRender().draw(g, clip, text, style, (LineWrapParam)object);
            } 
        }else {
            String text = getText(String.valueOf(object));
            if (StringUtil.isEmptyString(text)) {
                return;
            }
            if (isSimpleStyle(style)) {
                getSimpleRender().draw(g, clip, text, style);
            }else {
                getComplexRender().draw(g, clip, text, style);
            }
        }
    }
    
    public String getText(Object text) {
        return text == null ? null : text.toString();
    }
}
