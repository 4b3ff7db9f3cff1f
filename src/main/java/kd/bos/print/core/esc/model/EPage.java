/*
 * Page model for EscPos.write(EPage): blocks are written in list order, and a null list writes
 * none.
 */
package kd.bos.print.core.esc.model;

import java.util.List;

/**
 * 打印页, 宽高单位 0.1mm
 */
public class EPage {

	/**
	 * Width and height are not read when EscPos writes the page.
	 */
	private int width;
	private int height;
	private List<EBlock> blocks;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public List<EBlock> getBlocks() {
		return blocks;
	}

	public void setBlocks(List<EBlock> blocks) {
		this.blocks = blocks;
	}
}
