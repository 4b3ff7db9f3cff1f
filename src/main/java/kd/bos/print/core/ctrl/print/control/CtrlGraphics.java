package kd.bos.print.core.ctrl.print.control;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * 子区域画笔
 */
public class CtrlGraphics {

	/**
	 * 复制画笔，原点移到 (x, y)；由调用者 dispose。
	 * 不按 (w, h, extend) 裁剪：各 render 自行裁剪到内容区，不换行且不裁剪的文字要能画出控件
	 * （AdjustHeightRender 按 parentX 延伸宽度），要裁剪的 Canvas 自己裁剪（isClipBounds）
	 */
	public static Graphics createGraphics(Graphics g, float x, float y, float w, float h, float extend) {
		Graphics2D realGra = (Graphics2D) g.create();
		realGra.translate(x, y);
		return realGra;
	}
}
