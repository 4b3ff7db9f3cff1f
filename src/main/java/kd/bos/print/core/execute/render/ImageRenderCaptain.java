/*
 * Renders pages to images instead of PDF: it installs an AWT image share on the shared resource,
 * creates image painters for each paper, and exports through ImagePrtExport, with at most 20 pages
 * per output.
 */
package kd.bos.print.core.execute.render;

import kd.bos.print.core.execute.ExecuteLife;
import kd.bos.print.core.execute.render.export.AbstractPrtExport;
import kd.bos.print.core.execute.render.export.ImagePrtExport;
import kd.bos.print.core.execute.render.painter.APaperPainter;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.execute.render.painter.pwpainer.image.ImagePaperPainter;
import kd.bos.print.core.execute.render.painter.share.AwtImageShare;

/**
 * 打印到图片
 */
public class ImageRenderCaptain extends RenderCaptain<ImagePaperPainter> {
    /** 一张图片最多20页（ImagePrtExport的画布高度） */
    private static final int IMAGE_MAX_PAGE = 20;

    public ImageRenderCaptain(ExecuteLife executeLife) {
        super(executeLife);
        // Painters read the image share from the shared resource, so it has to be in place before
        // any paper is painted.
        shareResource.setImageShare(new AwtImageShare());
        // Caps the inherited per-file page count, e.g. 50 becomes 20 while 10 stays 10.
        ontPdfPage = Math.min(ontPdfPage, IMAGE_MAX_PAGE);
    }

    @Override
    public APaperPainter createPaperPainter(PaintPaperInfo papperInfo) {
        return new ImagePaperPainter(papperInfo);
    }

    @Override
    protected AbstractPrtExport createPdfExport() {
        return new ImagePrtExport();
    }
}
