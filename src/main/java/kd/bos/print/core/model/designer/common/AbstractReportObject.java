/*
 * Base of positioned report objects: coordinates and size in lom, fill flags in both directions, a
 * print flag and a print-at-page string, all plain stored values.
 */
package kd.bos.print.core.model.designer.common;

/**
 * 报表对象基类，位置和尺寸单位为0.1mm(lom)
 */
public abstract class AbstractReportObject extends AbstractElement implements IReportObject {
	private int xLom;
	private int yLom;
	private int widthLom;
	private int heightLom;
	private boolean horizontalFill;
	private boolean verticalFill;
	/**
	 * Defaults to false until set.
	 */
	private boolean print;
	/**
	 * Kept as the raw string; this class does not parse it.
	 */
	private String printAtPage;

	public int getXLom() {
		return xLom;
	}

	public void setXLom(int x) {
		this.xLom = x;
	}

	public int getYLom() {
		return yLom;
	}

	public void setYLom(int y) {
		this.yLom = y;
	}

	public int getWidthLom() {
		return widthLom;
	}

	public void setWidthLom(int w) {
		this.widthLom = w;
	}

	public int getHeightLom() {
		return heightLom;
	}

	public void setHeightLom(int h) {
		this.heightLom = h;
	}

	/**
	 * 宽度(lom)
	 */
	public int getWidth() {
		// Delegates to getWidthLom, so a subclass overriding that also changes this result;
		// getHeight works the same way.
		return getWidthLom();
	}

	/**
	 * 高度(lom)
	 */
	public int getHeight() {
		return getHeightLom();
	}

	public boolean isHorizontalFill() {
		return horizontalFill;
	}

	public void setHorizontalFill(boolean horizontalFill) {
		this.horizontalFill = horizontalFill;
	}

	public boolean isVerticalFill() {
		return verticalFill;
	}

	public void setVerticalFill(boolean verticalFill) {
		this.verticalFill = verticalFill;
	}

	public boolean isPrint() {
		return print;
	}

	public void setPrint(boolean print) {
		this.print = print;
	}

	public String getPrintAtPage() {
		return printAtPage;
	}

	public void setPrintAtPage(String printAtPage) {
		this.printAtPage = printAtPage;
	}
}
