/*
 * Translates an image cell into an XlsImageCell and resolves the picture when the cell holds only
 * a key. If the paint context has a shared image store, the image comes from that store; otherwise
 * its bytes are loaded from the attachment service and decoded. The scale mode is copied, and a
 * container parent is marked as holding a picture.
 */
package kd.bos.print.core.ctrl.print.xls.translater;

import java.awt.Image;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.ctrl.print.xls.widget.IXlsNode;
import kd.bos.print.core.ctrl.print.xls.widget.XlsContainer;
import kd.bos.print.core.ctrl.print.xls.widget.XlsImageCell;
import kd.bos.print.core.ctrl.reportone.r1.print.common.ImageUtil;
import kd.bos.print.core.execute.render.painter.share.AwtImageShare;
import kd.bos.print.core.execute.render.painter.share.ShareResource;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.ImageCell;

/**
 * 图片转译器
 */
public class ImageCell_V2X extends AR1PNode_V2X {

	@Override
	protected IXlsNode createXlsNode() {

		return new XlsImageCell();
	}

	@Override
	protected void exportSpecial(IPainter painter, IXlsNode xlsObj) {
		ImageCell cell = (ImageCell) painter;
		XlsImageCell xlsCell = (XlsImageCell) xlsObj;
		Image image = cell.getImage();
		String imageKey = cell.getImageKey();
		ShareResource shareResource = getPaintContext().getShareResource();
		// An image already on the cell, or a blank key, skips both lookups and leaves the image as
		// it is, possibly null.
		if (shareResource != null && shareResource.getImageShare() != null) {
			if (image == null && StringUtils.isNotBlank(imageKey)) {
				AwtImageShare.ImageExt orGenImage = (AwtImageShare.ImageExt) shareResource.getImageShare().getOrGenImage(imageKey);
				image = orGenImage.getImage();
			}
		} else {
			if (image == null && StringUtils.isNotBlank(imageKey)) {
				// Null bytes leave the image null, and the cell is still exported without a
				// picture.
				byte[] byteImage = ExecuteService.getAttachService().getImage(imageKey);
				if (byteImage != null) {
					image = ImageUtil.makeImage(byteImage);
				}
			}
		}
		xlsCell.setImage(image);
		xlsCell.setScaleModel(cell.getScale());
		IXlsNode parent = xlsObj.getParent();
		if (parent instanceof XlsContainer) {
			((XlsContainer) parent).setPicContianer();
		}
	}

}
