/*
 * Design page with a footer height and an optional background image and its offsets; getType
 * reports "Page".
 */
package kd.bos.print.core.model.designer;

/**
 * 设计页
 */
public class R1PrintPage extends AbstractR1Page {
	/**
	 * Stored and returned unchanged; nothing here checks it against the page size.
	 */
	private int footerHeight;
	/**
	 * 背景图片及其偏移(lom)
	 */
	private byte[] imageContent;
	/**
	 * Both offsets are plain ints that default to 0 when not set.
	 */
	private int pictureOffSetX;
	private int pictureOffSetY;

	@Override
	public String getType() {
		return "Page";
	}

	public int getFooterHeight() {
		return footerHeight;
	}

	public void setFooterHeight(int footerHeight) {
		this.footerHeight = footerHeight;
	}

	public byte[] getImageContent() {
		return imageContent;
	}

	public void setImageContent(byte[] imageContent) {
		this.imageContent = imageContent;
	}

	public int getPictureOffSetX() {
		return pictureOffSetX;
	}

	public void setPictureOffSetX(int pictureOffSetX) {
		this.pictureOffSetX = pictureOffSetX;
	}

	public int getPictureOffSetY() {
		return pictureOffSetY;
	}

	public void setPictureOffSetY(int pictureOffSetY) {
		this.pictureOffSetY = pictureOffSetY;
	}
}
