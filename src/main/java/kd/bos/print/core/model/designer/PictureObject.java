/*
 * Picture element that holds an image expression, raw image bytes and the decoded Image built from
 * them, plus a scale mode and a linked-field flag. Setting the bytes immediately rebuilds the
 * Image through ImageUtil.makeImage, so getImage reflects the last setImageContent call.
 */
package kd.bos.print.core.model.designer;

import java.awt.Image;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.ctrl.reportone.r1.print.common.ImageUtil;
import kd.bos.print.core.model.designer.common.AbstractR1PrintObjectWidthData;

public class PictureObject extends AbstractR1PrintObjectWidthData {
    public static final int ZOOM_NONE = 0;
    public static final int ZOOM_SCALE = 3;
    private String imageExpression;
    private byte[] imageContent;
    private Image img = null;
    private int scale = ZOOM_NONE;
    private boolean isLinkedField = false;
    
    public String getIdPrefix() {
		return "picture";
	}
	public String getTypePrompt() {
		return ResManager.loadKDString("图片", "PictureObject_0", "bos-print-core");
	}
    
	public String getImageExpression() {
		return imageExpression;
	}

	public void setImageExpression(String imageExpression) {
		this.imageExpression = imageExpression;
	}

	public byte[] getImageContent() {
		return imageContent;
	}

	/**
	 * Passing null clears both the bytes and the decoded image. Otherwise decoding happens here,
	 * once per set, not on each getImage.
	 */
	public void setImageContent(byte[] imageBytes) {
		this.imageContent = imageBytes;

		if (imageContent == null) {
			img = null;
		} else {
			img = ImageUtil.makeImage(imageContent);
		}
	}

	public Image getImage() {
		return img;
	}

	public boolean isLinked() {
		return isLinkedField;
	}

	public void setLinked(boolean isLinked) {
		this.isLinkedField = isLinked;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	@Override
	public String getType() {
		return "Picture";
	}

}
