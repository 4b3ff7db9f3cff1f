/*
 * Draws an image into a rectangle using one of four byte-coded layouts: centered at natural size,
 * tiled as a texture, stretched to both sides, or shrunk to fit the width. The draw method picks
 * one helper by mode. Each helper reads the image size with a null observer, so the size must
 * already be known; waitForImage can block on a MediaTracker until loading ends.
 */
package kd.bos.print.core.ctrl.print.util;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class ImageFillUtil {
    /**
     * Mode codes for draw; any value other than 1, 2 or 3 falls back to centering.
     */
    public static final byte DRAW_CENTER = 0;
    public static final byte DRAW_TILE = 1;
    public static final byte DRAW_FILL = 2;
    public static final byte DRAW_SCALE_WIDTH = 3;

    public static void drawScaleWidth(Graphics2D g, Image image, Rectangle2D.Float rect) {
      float imageWidth = image.getWidth(null);
      float boxWidth = rect.width;
      // Ratio of box width to image width. For example, a 200-wide image in a 100-wide box gives
      // 0.5, so both axes shrink by half and the aspect ratio is kept. A box at least as wide
      // draws the image at natural size without enlarging it.
      float xRate = boxWidth / imageWidth;
      float xscale, yscale;
      if(xRate >= 1){
        xscale = 1;
        yscale = 1;
      }else{
        xscale = xRate;
        yscale = xRate;
      }
      g.scale(xscale, yscale);
      g.drawImage(image, 0, 0, null);
      // Undoes the scale so that later drawing on g uses the original transform.
      g.scale(1.0F/xscale, 1.0F/yscale);
    }
    public static void draw(Graphics2D g, Image image, Rectangle2D.Float rect, byte mode) {
        if (mode == DRAW_FILL)
            drawFill(g, image, rect);
        else if (mode == DRAW_TILE)
            drawTile(g, image, rect);
        else if(mode == DRAW_SCALE_WIDTH)
          drawScaleWidth(g, image, rect);
        else
            drawCenter(g, image, rect);
    }

    public static void drawCenter(Graphics2D g, Image image, Rectangle2D.Float rect) {
        int width = image.getWidth(null);
        int height = image.getHeight(null);

        // Offset that centers the image in the box. For example, a 100x60 box with a 40x20 image
        // gives x=30 and y=20. A larger image gives negative offsets and overhangs both sides
        // equally.
        int x = Math.round((rect.width - width) / 2.0F);
        int y = Math.round((rect.height - height) / 2.0F);

        g.drawImage(image, x, y, null);
    }

    public static void drawFill(Graphics2D g, Image image, Rectangle2D.Float rect) {
        int width = image.getWidth(null);
        int height = image.getHeight(null);
       // Independent x and y factors stretch the image to exactly the box size, so the aspect
       // ratio is not kept.
       float xscale = rect.width / (float)width;
       float yscale = rect.height / (float)height;
       g.scale(xscale, yscale);
       g.drawImage(image, 0, 0, null);
       g.scale(1.0F/xscale, 1.0F/yscale);
    }

    public static void drawTile(Graphics2D g, Image image, Rectangle2D.Float rect) {
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        // Copies the image into an RGB buffer because TexturePaint needs a BufferedImage. The
        // anchor rectangle of image size makes the tile repeat at its natural size across the
        // filled rect.
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bufferedImage.createGraphics();
        g2d.drawImage(image, 0, 0, null);

        TexturePaint paint = new TexturePaint(bufferedImage, new Rectangle2D.Float(0.0F, 0.0F, width, height));
        g.setPaint(paint);
        g.fill(rect);
    }

    public static boolean waitForImage(Image image, Component c) {
        MediaTracker tracker = new MediaTracker(c);
        tracker.addImage(image, 0);
        try {
            tracker.waitForAll();
        }
        catch (InterruptedException e) {
        }
        // Returns true when loading ended without errors. An interrupt ends the wait early, and
        // the result then reflects only errors seen so far.
        return !tracker.isErrorAny();
    }
}
