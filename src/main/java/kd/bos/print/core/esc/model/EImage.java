/*
 * Holds an image block: a BufferedImage plus the bit-image mode used to print it, which defaults
 * to 24-dot double density. The image stays null until setImage is called.
 */
package kd.bos.print.core.esc.model;

import java.awt.image.BufferedImage;

import kd.bos.print.core.esc.EscPosConst;

public class EImage extends EBlock {

	private BufferedImage image;

	protected EscPosConst.BitImageMode mode = EscPosConst.BitImageMode._24DotDoubleDensity_Default;

	public EImage() {
	}

	public EscPosConst.BitImageMode getMode() {
		return mode;
	}

	public void setMode(EscPosConst.BitImageMode mode) {
		this.mode = mode;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}
}
