/*
 * Scales the transparency of an image by a percentage: filter wraps the source in a per-pixel
 * filter that multiplies each pixel's existing alpha by a 0–255 factor, and returns the image
 * unchanged at 100.
 */
package kd.bos.print.core.ctrl.kdf.util.render.filter;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

public class AlphaFilter implements IFilter{
    
    private int alpha = 100;

    public AlphaFilter(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public Image filter(Image sourceImage) {
        if (alpha != 100) {
            // At alpha 50 the factor is 50*255/100 = 127, so an opaque pixel ends at alpha 127.
            sourceImage = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(sourceImage.getSource(),
                    new ImageAlphaFilter(alpha * 255 / 100)));
        }
        return sourceImage;
    }

    public int getAlpha(){
        return this.alpha;
    }

    public void setAlpha(int alpha){
        if(alpha >= 0 && alpha <= 100){
            this.alpha = alpha;
        }else{
            alpha = 0 - alpha;
            this.alpha = alpha % 100;
        }
    }

    static class ImageAlphaFilter extends RGBImageFilter {

        private int iAlpha;

        public ImageAlphaFilter() {
            // filterRGB ignores x and y, so the filter may be applied to palette entries.
            canFilterIndexColorModel = true;
            iAlpha = 255;
        }

        public ImageAlphaFilter(int alpha) {
            canFilterIndexColorModel = true;
            if (alpha < 0) {
                alpha *= -1;
            }
            iAlpha = alpha % 256;
        }

        @Override
        public int filterRGB(int x, int y, int rgb) {
            // Keeps the RGB bits and replaces the top byte with the old alpha times iAlpha/255.
            return (rgb & 0x00FFFFFF) | ((((rgb >>> 24) & 0xFF) * iAlpha / 255) << 24);
        }
    }

}
