/*
 * Export cell whose value is an image, with an integer scale mode that is stored as given and not
 * interpreted here.
 */
package kd.bos.print.core.ctrl.print.xls.widget;

import java.awt.Image;

/**
 * Xls图片单元格，值为图片
 */
public class XlsImageCell extends XlsCell {
	private int _scaleModel;

	public void setImage(Image image) {
		_value = image;
	}

	public void setScaleModel(int scaleModel) {
		_scaleModel = scaleModel;
	}

	public int getScaleModel() {
		return _scaleModel;
	}
}
