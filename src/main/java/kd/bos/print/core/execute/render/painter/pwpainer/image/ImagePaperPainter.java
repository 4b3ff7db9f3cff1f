/*
 * Paints one paper page onto a Graphics, drawing an optional background image first and then the
 * page content over it. Rich-text widgets get a dedicated image-based painter, while every other
 * widget uses the view painter from PainterFactory. The background image is looked up by URL
 * through the context's shared image resource and drawn into a rectangle covering the whole paper.
 */
package kd.bos.print.core.execute.render.painter.pwpainer.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ctrl.print.util.ImageFillUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.execute.render.painter.IPainter;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.execute.render.painter.PainterFactory;
import kd.bos.print.core.execute.render.painter.pwpainer.PaperPainter;
import kd.bos.print.core.execute.render.painter.share.AwtImageShare;
import kd.bos.print.core.execute.render.painter.share.ImageShare;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWRichText;

public class ImagePaperPainter extends PaperPainter {
    public ImagePaperPainter(PaintPaperInfo paperInfo) {
        super(paperInfo);
    }

    @Override
    protected IPainter getPainter(AbstractPrintWidget widget){
        if(widget instanceof PWRichText){
            // A new painter is created for each rich-text widget, holding only that widget,
            // instead of reusing the factory's view painter.
            RichText2ImagePainter richTextPainter=new RichText2ImagePainter();
            richTextPainter.addPaintObj((PWRichText) widget);
            return richTextPainter;
        }
        return PainterFactory.get().getViewPainter();
    }

    @Override
    public void paint(Graphics g) {
        // The background is drawn first so that page content painted afterwards lies on top of it.
        paintBackGround(g);
        paintPage(g);
    }

    /**
     * 绘制纸张背景图片
     */
    @Override
    protected void paintBackGround(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;

        R1PrintInfo r1PrintInfo = getPaperInfo().getR1PrintInfo();
        if (!r1PrintInfo.isShowBgImage()) {
            return;
        }
        String bgImageUrl = r1PrintInfo.getBgImageUrl();
        if (StringUtils.isBlank(bgImageUrl)) {
            return;
        }

        ImageShare imageShare = context.getShareResource().getImageShare();

        // The cast assumes the share yields AwtImageShare.ImageExt; a null result skips the
        // background silently.
        AwtImageShare.ImageExt orGenImage = (AwtImageShare.ImageExt)imageShare.getOrGenImage(bgImageUrl);

        if(orGenImage == null){
            return ;
        }
        Dimension paperSize = paperInfo.getR1PrintInfo().getPaperSize();
        // The paper size is converted with lomToPixel, so the rectangle spans the full page from
        // the origin.
        Rectangle2D.Float paintReact = new Rectangle2D.Float(0, 0, lomToPixel(paperSize.width), lomToPixel(paperSize.height));
        ImageFillUtil.draw(g2d, orGenImage.getImage(), paintReact, (byte) 3);
    }
}
