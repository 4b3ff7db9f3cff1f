/*
 * Painter cell that holds an image, an optional key for it and an integer scale mode starting at
 * 0; updateView installs an ImageCellView.
 */
package kd.bos.print.core.model.ui.component;

import java.awt.Image;

import kd.bos.print.core.model.ui.view.ImageCellView;

public class ImageCell extends PainterCell {
	private Image image;

	private String imageKey;

	private int scale = 0;

	public ImageCell() {
		// Both constructors put the cell on layer 50, the same as BasicPainter's default.
		layer = 50;
	}

	public ImageCell(Image ima) {
		layer = 50;
		image = ima;
	}

	public void updateView() {
		setPainterView(ImageCellView.createPainterView());
	}

	public void setImage(Image ima) {
		image = ima;
	}

	public Image getImage() {
		return image;
	}

	/*
	 * The scale mode of the image
	 */
	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getImageKey() {
		return imageKey;
	}

	public void setImageKey(String imageKey) {
		this.imageKey = imageKey;
	}

}
