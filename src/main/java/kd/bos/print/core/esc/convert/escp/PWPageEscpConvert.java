/*
 * Converts a painted page into an EPage sized to the paper by walking the page's widgets in
 * reading order. Footer and table-tail containers are flattened: their children are moved into
 * page coordinates, then passed to convertWidget. Every convertWidget call shares the blocks list
 * and the EscpContext created in the constructor, and that context is reset once all widgets are
 * handled.
 */
package kd.bos.print.core.esc.convert.escp;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.esc.model.EBlock;
import kd.bos.print.core.esc.model.EPage;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.execute.render.painter.pwpainer.image.ImagePaperPainter;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWFooter;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.model.widget.PWidgetUtil;
import kd.bos.print.core.model.widget.PrintAtPage;
import kd.bos.print.core.model.widget.grid.tabletail.PWTableTail;

/**
 * @Description 打印页面到ESCP格式的转换执行器
 */
public class PWPageEscpConvert extends BaseEscpConvert {

    private static final Log log = LogFactory.getLog(PWPageEscpConvert.class);

    public PWPageEscpConvert() {
        // Each page converter owns a fresh context, which convert resets before returning.
        super(new EscpContext());
    }

    @Override
    public EPage convert(ImagePaperPainter pwPagePainter) {
        PWPage page = pwPagePainter.getPaintObj();
        // With no page object there is nothing to convert, so callers get null rather than an
        // empty EPage.
        if (page == null) {
            return null;
        }

        List<AbstractPrintWidget> children = page.getChildren();

        // 根据位置排序
        children = children.stream().sorted((c1, c2) -> {
            Rectangle r1 = c1.getRectangle();
            Rectangle r2 = c2.getRectangle();
            // Sorts top-to-bottom, then left-to-right: widgets at (50,10), (20,10) and (0,5) come
            // out as (0,5), (20,10), (50,10).
            int compare = Double.compare(r1.getY(), r2.getY());
            if (compare == 0) {
                return Double.compare(r1.getX(), r2.getX());
            }
            return compare;
        }).collect(Collectors.toList());

        PaintPaperInfo paperInfo = pwPagePainter.getPaperInfo();
        R1PrintInfo r1PrintInfo = paperInfo.getR1PrintInfo();
        Dimension paperSize = r1PrintInfo.getPaperSize();

        EPage ePage = new EPage();
        ePage.setWidth(paperSize.width);
        ePage.setHeight(paperSize.height);

        List<EBlock> blocks = new ArrayList<>(children.size());
        ePage.setBlocks(blocks);

        for (AbstractPrintWidget child : children) {
            try {
                if (child == null) {
                    continue;
                }
                // 处理控件内的控件
                if (child instanceof PWFooter) {
                    PWFooter footer = (PWFooter) child;
                    List<AbstractPrintWidget> footerChildren = footer.getChildren();

                    for (AbstractPrintWidget footerChild : footerChildren) {
                        // Works on a copy carrying output values, so shifting its rectangle leaves
                        // the footer's own child unchanged; only y is offset by the footer's top.
                        AbstractPrintWidget copy = PWidgetUtil.widgetCopyWithOutputValue(footerChild);
                        Rectangle rectangle = copy.getRectangle();
                        rectangle.y += footer.getRectangle().y;
                        // Footer content is always converted as fixed.
                        convertWidget(pwPagePainter, blocks, copy, true);
                    }
                    // The footer container itself yields no block.
                    continue;
                } else if (child instanceof PWTableTail) {
                    PWTableTail tableTail = (PWTableTail) child;
                    List<AbstractPrintWidget> tailChildren = tableTail.getChildren();
                    for (AbstractPrintWidget tailChild : tailChildren) {
                        // Here the tail's own children are shifted by both x and y of the tail,
                        // and they are converted as not fixed.
                        Rectangle rectangle = tailChild.getRectangle();
                        rectangle.x += tableTail.getRectangle().x;
                        rectangle.y += tableTail.getRectangle().y;
                        convertWidget(pwPagePainter, blocks, tailChild, false);
                    }
                }

                // Fixed covers widgets printed on all, first or last page. Table tails also reach
                // this line, so a tail is converted after its children.
                boolean fixed = child.getPrintAtPage() == PrintAtPage.All || child.getPrintAtPage() == PrintAtPage.First || child.getPrintAtPage() == PrintAtPage.Last;
                convertWidget(pwPagePainter, blocks, child, fixed);
            } catch (Exception e) {
                // A failing widget is logged and skipped so the rest of the page still converts.
                log.error(e);
            }

        }

        // 释放占用的资源
        context.reset();

        return ePage;
    }
}
