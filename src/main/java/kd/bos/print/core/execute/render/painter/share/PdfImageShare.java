/*
 * Follows the same loading path as the AWT variant, but builds an iText PDF Image from the fetched
 * bytes and measures its size as the length of that image's raw data; a null image counts as zero.
 */
package kd.bos.print.core.execute.render.painter.share;

import com.lowagie.text.Image;

import kd.bos.print.core.ctrl.reportone.r1.print.common.ImageUtil;

public class PdfImageShare extends ImageShare<Image> {

    @Override
    protected Image loadImage(String imageKey) throws Exception {
        byte[] imageByte = ImageUtil.getImageByUrl(imageKey);
        Image image = Image.getInstance(imageByte);
        return image;
    }

    @Override
    protected long getSize(Image image) {
        if (image == null) return 0L;
        return image.getRawData().length;
    }
}
