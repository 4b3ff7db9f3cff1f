/*
 * Base of every printable block, holding its box and its distances to the preceding blocks. EscPos
 * feeds by trd and positions horizontally from x, lrd and, for text runs, w; it does not read y or
 * h.
 */
package kd.bos.print.core.esc.model;

import kd.bos.print.core.esc.EscPosConst;

/**
 * 打印块基类, 位置尺寸单位 0.1mm
 */
public abstract class EBlock {

	protected int x;
	protected int y;
	protected int w;
	protected int h;
	/** 与左边前一个块的距离 */
	protected int lrd;
	/** 与上边前一个块的距离 */
	protected int trd;
	/**
	 * Treated as Left_Default by EscPos when null.
	 */
	protected EscPosConst.Align align;
	/**
	 * Sent as 0 when a text run is written with this unset.
	 */
	protected EscPosConst.ColorMode colorMode;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public int getLrd() {
		return lrd;
	}

	public void setLrd(int lrd) {
		this.lrd = lrd;
	}

	public int getTrd() {
		return trd;
	}

	public void setTrd(int trd) {
		this.trd = trd;
	}

	public EscPosConst.Align getAlign() {
		return align;
	}

	public void setAlign(EscPosConst.Align align) {
		this.align = align;
	}

	public EscPosConst.ColorMode getColorMode() {
		return colorMode;
	}

	public void setColorMode(EscPosConst.ColorMode colorMode) {
		this.colorMode = colorMode;
	}
}
