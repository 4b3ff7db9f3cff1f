/*
 * Builds an EPage of ESC blocks from one painted page. convert first fixes the printable row width
 * from the paper size and DPI. It then sorts the page widgets top to bottom and hands each one to
 * a converter chosen and cached by getConvert; each of these converters shares the widgetAreas
 * deque. The collected areas are then walked in order to build blocks, with image groups and
 * pictures rendered through EscUtil. Finally the deque is cleared so the instance can convert
 * another page.
 */
package kd.bos.print.core.esc.convert;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.esc.EscPosConst;
import kd.bos.print.core.esc.EscUtil;
import kd.bos.print.core.esc.model.EBlock;
import kd.bos.print.core.esc.model.EImage;
import kd.bos.print.core.esc.model.EPage;
import kd.bos.print.core.execute.render.painter.pwpainer.image.ImagePaperPainter;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWLine;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.model.widget.PWPicture;
import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.model.widget.barcode.PWBarcode;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.tabletail.PWTableTail;

/**
 * 布局转esc打印
 */
public class PWPageEscConvert extends BaseEscConvert {
    /**
     * Converters are keyed by concrete widget class; a class with no match yields null, and its
     * widgets are skipped.
     */
    private Map<Class<? extends AbstractPrintWidget>, BaseEscConvert> convertMap;
    private static final Log log = LogFactory.getLog(PWPageEscConvert.class);

    /**
     * 打印纸宽度px
     */
    private Integer rowWidth = null;

    /**
     * A converter is built on a class's first use, and every converter gets the same widgetAreas
     * deque, so areas from all widgets build up in one ordered list. The escpos check and the
     * grid's rowWidth are read only at build time, which convert reaches after setting rowWidth.
     */
    public BaseEscConvert getConvert(AbstractPrintWidget widget) {
        Class<? extends AbstractPrintWidget> clazz = widget.getClass();
        if (convertMap == null) {
            convertMap = new HashMap<>(4);
        }
        BaseEscConvert convert = convertMap.get(clazz);
        if (convert == null) {
            if (widget instanceof PWText) {
                convert = new PWTextEscConvert(widgetAreas);
            } else if (widget instanceof PWPicture) {
                convert = new PWPictureEscConvert(widgetAreas);
            } else if (widget instanceof PWBarcode) { // 注意顺序
                // The escpos export type gives barcodes their own converter; other export types
                // treat them as plain images.
                if ("escpos".equals(ExecuteContext.get().getExpType())) {
                    convert = new PWBarcodeEscConvert(widgetAreas);
                } else {
                    convert = new BaseEscConvert(widgetAreas); // 直接当作普通图片处理
                }
            } else if (widget instanceof AbstractPWGrid) {
                if ("escpos".equals(ExecuteContext.get().getExpType())) {
                    // For escpos, a grid becomes an image area spanning its summed row heights
                    // instead of PWGridEscConvert's text layout.
                    convert = new BaseEscConvert(widgetAreas) {
                        @Override
                        public void convert(AbstractPrintWidget widget) {
                            // 当作普通图形处理
                            AbstractPWGrid grid = (AbstractPWGrid)widget;
                            List<AbstractPWGridRow> outputRows = grid.getOutputRows();
                            int sum = outputRows.stream().mapToInt(AbstractPWGridRow::getHeight).sum();
                            Rectangle childRect = widget.getRectangle();
                            int curY1 = childRect.y;
                            int curY2 = curY1 + sum;
                            super.convertToArea(grid, childRect, curY1, curY2);
                        }
                    };
                } else {
                    convert = new PWGridEscConvert(widgetAreas, rowWidth);
                }

            } else if (widget instanceof PWLine) {
                convert = new BaseEscConvert(widgetAreas);
            } else if (widget instanceof PWTableTail) {
                convert = new BaseEscConvert(widgetAreas);
            }

            convertMap.put(clazz, convert);
        }
        return convert;
    }


    @Override
    public EPage convert(final ImagePaperPainter painter) {
        // The row width is computed once per instance and reused for later pages.
        if (rowWidth == null) {
            R1PrintInfo r1PrintInfo = painter.getPaperInfo().getR1PrintInfo();
            Dimension paperSize = r1PrintInfo.getPaperSize();
            double width = paperSize.getWidth();
            BigDecimal bigDecimal = BigDecimal.valueOf(width / 10);
            EscPosConst.EscPaperSize escPaperSize = null;
            int dpi;
            // A DPI of 0 from the context falls back to 203.
            if ((dpi = ExecuteContext.get().getDpi()) == 0) {
                dpi = 203;
            }

            // 如果当前DPI为203，则直接匹配，其他情况下还是自行计算
            if (dpi == 203) {
                escPaperSize = EscPosConst.EscPaperSize.match(bigDecimal);
            }
            // Otherwise dpi / 25.4 gives dots per millimetre, rounded, and a tenth of the paper
            // width less 10 is taken as millimetres. For example, width 800 at 300 DPI gives (80 -
            // 10) * 12 = 840 pixels.
            if (escPaperSize == null) {
                // 尝试通过 dpi 计算
                rowWidth = Math.toIntExact((bigDecimal.intValue() - 10) * Math.round(dpi / 25.4));
            } else {
                rowWidth = escPaperSize.rowPxWidth;
            }

        }
        PWPage page = painter.getPaintObj();
        if (page == null) {
            return null;
        }
        //按照Y轴排序, Y相同时按X排序
        List<AbstractPrintWidget> children = page.getChildren();
        // Sorting by y, then by x, appends areas top-down, and the grid converter measures its gap
        // against the last area appended.
        children = children.stream().sorted((c1, c2) -> {
            Rectangle r1 = c1.getRectangle();
            Rectangle r2 = c2.getRectangle();
            int compare = Double.compare(r1.getY(), r2.getY());
            if (compare == 0) {
                return Double.compare(r1.getX(), r2.getX());
            }
            return compare;
        }).collect(Collectors.toList());
        EPage ePage = new EPage();

        List<EBlock> blocks = new ArrayList<>(children.size());
        ePage.setBlocks(blocks);
        for (AbstractPrintWidget child : children) {
            // A failing widget is logged and skipped, so the rest of the page still converts.
            try {
                BaseEscConvert convert = getConvert(child);
                if (convert == null) {
                    continue;
                }

                convert.convert(child);

            } catch (Exception e) {
                log.error(e);
            }
        }
        // 转换完后取出转好的块信息
        for (WidgetArea widgetArea : widgetAreas) {

            // The sorted list is reused to hold only this group's widgets and becomes the page's
            // children, each shifted up by the group's top. They are then drawn into an image y2 -
            // y1 high at 203 DPI. The page keeps these children afterwards, and their rectangles
            // stay shifted.
            if (widgetArea.type == WidgetAreaType.ImageGroup) {
                children.clear();
                children.addAll(widgetArea.printWidgets);
                page.setChildren(children);

                for (AbstractPrintWidget child : children) {
                    Rectangle rectangle = child.getRectangle();
                    rectangle.y -= widgetArea.y1; // 这些组件按照绘制的图片开始位置做偏移, 不处理x
                }
                BufferedImage bufferedImage = EscUtil.drawImageGroup(painter, widgetArea.y2 - widgetArea.y1, 203);
                EImage image = new EImage();
                image.setImage(bufferedImage);
                image.setTrd(widgetArea.block.getTrd());
                blocks.add(image);
            } else if (widgetArea.type == WidgetAreaType.Image) {
                AbstractPrintWidget picture;
                // Only an area whose first widget is a picture gives a block: the EImage made
                // earlier receives the drawn image, and other Image areas are dropped.
                if (widgetArea.printWidgets.size() > 0 && (picture = widgetArea.printWidgets.get(0)) instanceof PWPicture) {
                    BufferedImage bufferedImage = EscUtil.drawWidget(painter, picture, 203);
                    EImage block = (EImage)widgetArea.block;
                    block.setImage(bufferedImage);
                    blocks.add(widgetArea.block);
                }

            } else {
                // Text and other areas already hold their finished block.
                blocks.add(widgetArea.block);
            }
        }
        // Clearing means the next call starts with no areas left over from this page.
        widgetAreas.clear();

        return ePage;
    }
}
