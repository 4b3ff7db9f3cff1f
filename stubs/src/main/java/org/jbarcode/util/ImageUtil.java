// Stands in for org.jbarcode.util.ImageUtil (jbarcode, not served): an image as PNG bytes with its dpi, or JPEG.
package org.jbarcode.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

public class ImageUtil {
    public static byte[] encode(BufferedImage image, String format, int xDpi, int yDpi) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("png".equalsIgnoreCase(format)) {
            ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
            IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
            IIOMetadataNode phys = new IIOMetadataNode("pHYs");
            phys.setAttribute("pixelsPerUnitXAxis", String.valueOf(Math.round(xDpi / 0.0254)));
            phys.setAttribute("pixelsPerUnitYAxis", String.valueOf(Math.round(yDpi / 0.0254)));
            phys.setAttribute("unitSpecifier", "meter");
            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_png_1.0");
            root.appendChild(phys);
            meta.mergeTree("javax_imageio_png_1.0", root);
            try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
                writer.setOutput(ios);
                writer.write(new IIOImage(image, null, meta));
            } finally {
                writer.dispose();
            }
        } else if (!"jpeg".equalsIgnoreCase(format) && !"jpg".equalsIgnoreCase(format)
                || !ImageIO.write(image, "jpeg", out)) {
            throw new IOException("cannot write the image as " + format);
        }
        return out.toByteArray();
    }
}
