/*
 * Loads an image from its key as bytes through ImageUtil and wraps it as an AWT Image, reporting
 * to ImageShare a size equal to the byte length of the fetched data rather than the pixel
 * dimensions.
 */
package kd.bos.print.core.execute.render.painter.share;

import java.awt.Image;

import kd.bos.print.core.ctrl.reportone.r1.print.common.ImageUtil;

public class AwtImageShare extends ImageShare<AwtImageShare.ImageExt> {

    @Override
    protected ImageExt loadImage(String imageKey) throws Exception {
        byte[] imageByte = ImageUtil.getImageByUrl(imageKey);
        return new ImageExt(imageByte);
    }

    @Override
    protected long getSize(ImageExt image) {
        // A null image counts as zero bytes.
        if (image == null) return 0L;
        return image.size;
    }

    public static class ImageExt {
        private Image image;
        private long size;

        public ImageExt(byte[] imageByte) {
            image = ImageUtil.makeImage(imageByte);
            size = imageByte.length;
        }

        public Image getImage() {
            return image;
        }
    }
}
