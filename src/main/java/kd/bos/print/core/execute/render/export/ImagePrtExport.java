/*
 * Renders pages into one tall PNG image per file. The first export call creates a white canvas
 * twenty pages high. Each page is painted and the graphics origin then moves down one page height.
 * endOne crops the canvas to the painted height, writes it as PNG, hands it to attachProcess and
 * resets state. A null os marks that no file is open.
 */
package kd.bos.print.core.execute.render.export;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

import kd.bos.form.watermark.WaterMark;
import kd.bos.print.core.ctrl.print.io.ImageWatermarkDrawer;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.execute.render.painter.pwpainer.image.ImagePaperPainter;
import kd.bos.print.core.service.PrtAttach;

/**
 * 将打印内容生成到图片当中。
 */
public class ImagePrtExport extends AbstractPrtExport<ImagePaperPainter> {
    /**
     * Canvas shared by all pages of the current file; set back to null by endOne.
     */
    protected BufferedImage image;
    private Graphics2D graphic;
    /**
     * Height in print points painted so far, used as the crop height in endOne.
     */
    protected int drawHeight = 0;
    private WaterMark waterMark;
    private final ImageWatermarkDrawer imageWaterDrawer = new ImageWatermarkDrawer();
    @Override
    public void begin(ImagePaperPainter paper) {
        super.begin(paper);
        PaintPaperInfo printInfo = paper.getPaperInfo();
        waterMark = printInfo.getWaterMark();

    }

    @Override
    public void export(ImagePaperPainter painter) {
        PaintPaperInfo paperInfo = painter.getPaperInfo();
        R1PrintInfo r1PrintInfo = paperInfo.getR1PrintInfo();
        int width = r1PrintInfo.getPaperSize().width;
        int height = r1PrintInfo.getPaperSize().height;

        int widthLom = (int) KPrintUtil.lomToPrintPoint(width);
        int heightLom = (int) KPrintUtil.lomToPrintPoint(height);

        if (os == null) {
            begin(painter);
            // 默认图片最大高度为20页
            int maxHeight = heightLom * 20;
            image = new BufferedImage(widthLom, maxHeight, BufferedImage.TYPE_INT_RGB);
            graphic = image.createGraphics();
            graphic.setClip(0, 0, width, maxHeight);
            // A TYPE_INT_RGB image starts all black, so the background is filled white first.
            graphic.setColor(Color.white);
            graphic.fillRect(0, 0, width, maxHeight);
        }
        // Grows by one page before painting; three pages of height 1123 give 3369.
        drawHeight += heightLom;
        painter.paint(graphic);
        if (waterMark != null) {
            // The watermark is drawn on a copy of the graphics, so the drawer cannot change the
            // translation or state of graphic.
            Graphics2D graphics = (Graphics2D) graphic.create();
            graphics.translate(0, 0);
            imageWaterDrawer.addWaterMark(graphics, widthLom, heightLom, waterMark);
            graphics.dispose();
        }
        // Moves the origin down one page so that the next page is drawn below this one.
        graphic.translate(0, KPrintUtil.lomToPrintPoint(height));
    }

    @Override
    public void endOne() throws Exception {
        if (os == null) {
            return;
        }
        graphic.dispose();
        try {
            // Cropping to drawHeight drops the unused rows of the twenty-page canvas.
            BufferedImage subimage = image.getSubimage(0, 0, image.getWidth(), drawHeight);
            ImageIO.write(subimage, getFileNameSuffix(), os);
        } catch (IOException e) {
            log.error(e);
            throw new PrintException("-1", "Print page write to Image Error。");
        }
        os.flush();
        // attachProcess reads os, so it runs before the stream is closed; subclasses override it
        // to change how the image is stored.
        attachProcess();
        os.close();
        // Resetting os to null makes the next export call begin for a new file.
        os = null;
        image = null;
        graphic = null;
        drawHeight = 0;


    }

    protected void attachProcess() throws Exception {
        String fileName = getFileName();
        PrtAttach.AttachDetail attachDetail = new PrtAttach.AttachDetail();
        attachDetail.setFileName(fileName);
        attachDetail.setSource("B");
        attachDetail.setSeq(curFileIndex);
        String filePath = savePrtFile(attachDetail.getFileName(), os);
        attachDetail.setFilePath(filePath);
        attachList.add(attachDetail);

    }

    @Override
    protected String getFileNameSuffix() {
        return "png";
    }
}
