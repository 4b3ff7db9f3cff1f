/*
 * Turns the widget tree of a laid-out print page into CPCL label-printer commands, which collect
 * in a CpclBuilder. addPage opens an area sized from the paper margins and walks the page's
 * children through append. append hands each widget by type to the text, picture, barcode, line,
 * grid or table-tail emitter, and addPage then closes the page with form and print. Layout values
 * are in lometric units and are turned into printer dots by lomToPrintPoint, using the dpi fixed
 * at construction. Grids and table tails set the shared drawX/drawY offset to their own origin so
 * that nested children are placed relative to it, and reset it to zero when they finish.
 */
package kd.bos.print.core.label.cpcl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.common.KDToolkit;
import kd.bos.print.core.ctrl.kdf.util.style.Border;
import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Rect;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.common.ImageUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.ctrl.swing.KDFont;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.ImageField;
import kd.bos.print.core.data.field.MapField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.execute.render.painter.pwpainer.PaperPainter;
import kd.bos.print.core.model.designer.BarcodeObject;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.PWLine;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.model.widget.PWPicture;
import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.model.widget.barcode.PWBarcode;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;
import kd.bos.print.core.model.widget.grid.AbstractPWGridColumn;
import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;
import kd.bos.print.core.model.widget.grid.MergeType;
import kd.bos.print.core.model.widget.grid.cardgrid.PWCardGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.layoutgrid.PWLayoutGrid;
import kd.bos.print.core.model.widget.grid.tabletail.PWTableTail;

/**
 * One instance builds commands for one or more pages in sequence; callers read the result with
 * getBuilder and must call release when done.
 */
public class CpclUtils {

    /**
     * Target printer resolution in dots per inch. lomToPrintPoint uses it, and it also rescales
     * font sizes and images measured at the screen DPI.
     */
    private int dpi;

    /**
     * Holds the command stream. addPage replaces it with the builder returned by form().print(),
     * so keep the current reference rather than an earlier one.
     */
    private CpclBuilder builder;
    /**
     * Offset in lometric added to a widget's own rectangle. It is non-zero only while a grid or
     * table tail is drawing its children.
     */
    private double drawX;
    private double drawY;

    /**
     * A context dpi of 0 means none is set, so the current toolkit DPI is used instead.
     */
    public CpclUtils() {
        dpi = ExecuteContext.get().getDpi() == 0 ? KDToolkit.getCurrentDpi() : ExecuteContext.get().getDpi();
        builder = new CpclBuilder();
        drawX = 0;
        drawY = 0;
    }

    /**
     * Emits one page. A page with no paint object produces no commands, not even an empty area.
     */
    public void addPage(PaperPainter paper) {
        PWPage pwPage = paper.getPaintObj();
        if (pwPage == null) {
            return;
        }
        R1PrintInfo r1PrintInfo = paper.getPaperInfo().getR1PrintInfo();
        Dimension paperSize = r1PrintInfo.getPaperSize();

        // The area is the printable region after margins, e.g. paper width 1000 with left and
        // right margins of 50 each gives 900 lometric before conversion to dots.
        this.builder.createArea((int) lomToPrintPoint(r1PrintInfo.getMarginLeft()), dpi,
                (int) lomToPrintPoint(paperSize.width - r1PrintInfo.getMarginLeft() - r1PrintInfo.getMarginRight()),
                (int) lomToPrintPoint(paperSize.height - r1PrintInfo.getMarginTop() - r1PrintInfo.getMarginBottom()),
                1);

        List<IPrintWidget> children = pwPage.getChildren();
        for (IPrintWidget printWidget : children) {
            append(printWidget, builder);
        }
        // The builder returned by print becomes the target for later pages and for getBuilder.
        this.builder = this.builder.form().print();

        // Cleared so the next page starts at absolute coordinates.
        drawX = 0;
        drawY = 0;
    }

    /**
     * Text, picture and barcode return early. Lines and the three grid kinds all go on to later
     * checks, and any widget type not listed emits nothing. Layout, data and card grids all share
     * gridCmd.
     */
    private void append(IPrintWidget printWidget, CpclBuilder builder) {
        if (printWidget instanceof PWText) {
            textCmd((PWText) printWidget, builder);
            return;
        }
        if (printWidget instanceof PWPicture) {
            imgCmd((PWPicture) printWidget, builder);
            return;
        }
        if (printWidget instanceof PWBarcode) {
            barcodeCmd((PWBarcode) printWidget, builder);
            return;
        }
        if (printWidget instanceof PWLine) {
            line((PWLine) printWidget, builder);
        }
        if (printWidget instanceof PWLayoutGrid) {
            gridCmd((PWLayoutGrid) printWidget, builder);
        }
        if (printWidget instanceof PWDataGrid) {
            gridCmd((AbstractPWGrid) printWidget, builder);
        }
        if (printWidget instanceof PWCardGrid) {
            gridCmd((AbstractPWGrid) printWidget, builder);
        }
        if (printWidget instanceof PWTableTail) {
            tableTail((PWTableTail) printWidget, builder);
        }
    }

    /**
     * Draws the tail's border at its own rectangle without adding drawX/drawY, then draws its
     * children relative to the tail's origin.
     */
    private void tableTail(PWTableTail printWidget, CpclBuilder builder) {
        PWTableTail tableTail = (PWTableTail) printWidget;
        Rectangle rectangle = tableTail.getRectangle();

        int x = (int) lomToPrintPoint(rectangle.getX());
        int y = (int) lomToPrintPoint(rectangle.getY());
        double height = lomToPrintPoint(rectangle.getHeight());
        double width = lomToPrintPoint(rectangle.getWidth());

        drawBorder(builder, tableTail.getStyle(), x, y, height, width);

        List<AbstractPrintWidget> tailChildren = tableTail.getChildren();
        if (CollectionUtils.isEmpty(tailChildren)) {
            return;
        }

        // Children store coordinates relative to the tail, so the tail's origin becomes the shared
        // offset while they are appended.
        drawX = rectangle.getX();
        drawY = rectangle.getY();

        for (AbstractPrintWidget tailChild : tailChildren) {
            append(tailChild, builder);
        }
        drawX = 0;
        drawY = 0;
    }

    /**
     * Works in two passes. The first walks the output rows and columns, moving drawX by column
     * widths and drawY by row heights; it draws each cell's content and records each cell's border
     * segments in slot arrays. The second joins runs of matching segments into single line
     * commands. Doing borders last stops shared edges between cells from being drawn twice.
     */
    private void gridCmd(AbstractPWGrid layoutGrid, CpclBuilder builder) {
        List<AbstractPWGridRow> outputRows = layoutGrid.getOutputRows();
        if (CollectionUtils.isEmpty(outputRows)) {
            return;
        }

        Rectangle gridRectangle = layoutGrid.getRectangle();
        drawX = gridRectangle.getX();
        drawY = gridRectangle.getY();

        // hLineStyles[r][c] is the horizontal segment on row boundary r (0 to rows) over column c.
        // vLineStyles[c][r] is the vertical segment on column boundary c (0 to columns) beside row
        // r.
        BorderLine[][] hLineStyles   = new BorderLine[outputRows.size() + 1][layoutGrid.getColumnCount()];
        BorderLine[][] vLineStyles = new BorderLine[layoutGrid.getColumnCount() + 1][outputRows.size()];

        for (int i = 0; i < outputRows.size(); i++) {
            AbstractPWGridRow outputRow = outputRows.get(i);

            // Cells past the column count are ignored, and a row with fewer cells than columns
            // simply stops early.
            for (int j = 0; j < outputRow.getCellCount() && j < layoutGrid.getColumnCount(); j++) {
                AbstractPWGridCell cell = outputRow.getCell(j);
                // A missing cell still advances drawX by its column width, so later cells in the
                // row stay aligned.
                if (cell == null) {
                    if (j < layoutGrid.getColumnCount()) {
                        AbstractPWGridColumn column = layoutGrid.getColumn(j);
                        if (column != null) {
                            int width = column.getWidth();
                            drawX += width;
                        }
                    }
                    continue;
                }
                // A cell covered by a merge draws nothing itself, but its column width is still
                // added so the following columns keep their position.
                if (MergeType.BeMerged == cell.getMergeType()) {
                    if (j < layoutGrid.getColumnCount()) {
                        AbstractPWGridColumn column = layoutGrid.getColumn(j);
                        if (column != null) {
                            int width = column.getWidth();
                            drawX += width;
                        }
                    }
                    continue;
                }

                Rectangle cellRectangle = cell.getRectangle();
                // The cell rectangle's offset is added to the running column origin to give
                // absolute lometric coordinates.
                double x = cellRectangle.getX() + drawX;
                double y = cellRectangle.getY() + drawY;
                Style style = cell.getStyle();
                Border leftBorder = style.getBorder(Styles.Position.LEFT);
                if (!leftBorder.isNull()) {
                    LineStyle lineStyle = leftBorder.getLineStyle();
                    // Left and right borders share slots with neighbours: a cell's right border
                    // and the next cell's left border both write slot j+1, and the next cell is
                    // processed later, so its left border wins.
                    vLineStyles[j][i] = new BorderLine(x, y, cellRectangle.getHeight(), lineStyle);
                }
                Border rightBorder = style.getBorder(Styles.Position.RIGHT);
                if (!rightBorder.isNull()) {
                    LineStyle lineStyle = rightBorder.getLineStyle();
                    vLineStyles[j + 1][i] = new BorderLine(x + cellRectangle.getWidth(), y, cellRectangle.getHeight(), lineStyle);
                }
                Border topBorder = style.getBorder(Styles.Position.TOP);
                if (!topBorder.isNull()) {
                    LineStyle lineStyle = topBorder.getLineStyle();
                    // Likewise a row's bottom border and the next row's top border share slot i+1,
                    // and the lower row's top border overwrites it.
                    hLineStyles[i][j]  = new BorderLine(x, y, cellRectangle.getWidth(), lineStyle);
                }
                Border bottomBorder = style.getBorder(Styles.Position.BOTTOM);
                if (!bottomBorder.isNull()) {
                    LineStyle lineStyle = bottomBorder.getLineStyle();
                    hLineStyles[i + 1][j]   = new BorderLine(x, y + cellRectangle.getHeight(), cellRectangle.getWidth(), lineStyle);
                }

                List<IPrintWidget> children = cell.getChildren();
                // A cell with no children draws its own text. textCmd skips borders for grid cells
                // because the second pass draws them.
                if (CollectionUtils.isEmpty(children)) {
                    String outputText = cell.getOutputText();
                    if (StringUtils.isNotBlank(outputText)) {
                        textCmd((PWText) cell, builder);
                    }
                    if (j < layoutGrid.getColumnCount()) {
                        AbstractPWGridColumn column = layoutGrid.getColumn(j);
                        if (column != null) {
                            int width = column.getWidth();
                            drawX += width;
                        }
                    }
                    continue;
                }
                // Children are placed relative to the current column origin held in drawX/drawY.
                for (IPrintWidget child : children) {
                    append(child, builder);
                }
                if (j < layoutGrid.getColumnCount()) {
                    AbstractPWGridColumn column = layoutGrid.getColumn(j);
                    if (column != null) {
                        int width = column.getWidth();
                        drawX += width;
                    }
                }
            }
            // Moving to the next row: drawY moves down by this row's height and drawX returns to
            // the grid's left edge.
            drawY += outputRow.getHeight();
            drawX = gridRectangle.getX();
        }

        // Buffer for the current run of joinable segments, shared by both border passes; hBorder
        // and vBorder clear it after drawing.
        List<BorderLine> borderLines = new ArrayList<>(10);
        double startX, startY = gridRectangle.getY();
        for (int i = 0; i < hLineStyles.length; i++) {
            BorderLine[] hLineStyle = hLineStyles[i];
            startX = gridRectangle.getX();
            for (int j = 0; j < hLineStyle.length; j++) {
                BorderLine lineStyle = hLineStyle[j];
                // An empty slot ends any open run, so a gap (for example under a merged cell)
                // breaks the line.
                if (lineStyle == null) {
                    if (!borderLines.isEmpty()) {
                        startX = hBorder(builder, borderLines);
                    } else {
                        startX += layoutGrid.getColumn(j).getWidth();
                    }
                    continue;
                }
                if (borderLines.isEmpty()) {
                    borderLines.add(lineStyle);
                    continue;
                }
                BorderLine preLineStyle = borderLines.get(borderLines.size() - 1);
                if (lineStyle.getStyle().getWidth() == (preLineStyle.getStyle().getWidth()) && lineStyle.y == (preLineStyle.y)) {
                    borderLines.add(lineStyle);
                } else {
                    startX = hBorder(builder, borderLines);
                    borderLines.add(lineStyle);
                }
            }

            // The run is flushed at the end of each boundary so it never carries into the next
            // boundary.
            if (!borderLines.isEmpty()) {
                hBorder(builder, borderLines);
            }

            // The last horizontal boundary is the grid's bottom edge, and it has no row below
            // whose height could be added.
            if (i >= outputRows.size()) {
                break;
            }

            AbstractPWGridRow row = outputRows.get(i);
            startY += row.getHeight();

        }
        startX = gridRectangle.getX();
        // Same joining for vertical boundaries, walking down the rows of each column boundary;
        // segments join on equal width and equal x.
        for (int i = 0; i < vLineStyles.length; i++) {
            BorderLine[] vLineStyle = vLineStyles[i];
            startY = gridRectangle.getY();
            for (int j = 0; j < vLineStyle.length; j++) {
                BorderLine lineStyle = vLineStyle[j];
                if (lineStyle == null) {
                    if (!borderLines.isEmpty()) {
                        startY = vBorder(builder, borderLines);
                    } else {
                        startY += outputRows.get(j).getHeight();
                    }
                    continue;
                }
                if (borderLines.isEmpty()) {
                    borderLines.add(lineStyle);
                    continue;
                }
                BorderLine preLineStyle = borderLines.get(borderLines.size() - 1);
                if (lineStyle.getStyle().getWidth() == (preLineStyle.getStyle().getWidth()) && lineStyle.x == (preLineStyle.x)) {
                    borderLines.add(lineStyle);
                } else {
                    startY = vBorder(builder, borderLines);
                    borderLines.add(lineStyle);
                }
            }
            if (!borderLines.isEmpty()) {
                vBorder(builder, borderLines);
            }
            // vLineStyles has one more boundary than there are columns, so there is no column
            // width to add after the rightmost one.
            if (i >= layoutGrid.getColumnCount()) {
                break;
            }
            startX += layoutGrid.getColumn(i).getWidth();
        }
        // Reset so widgets after the grid are placed absolutely.
        drawX = 0;
        drawY = 0;
    }

    /**
     * Draws the whole buffered run as one vertical line. It starts at the first segment's x and y,
     * its length is the sum of all segment lengths, and its thickness is the first segment's line
     * width, passed without dpi conversion. Returns the end y in lometric and empties the buffer.
     */
    private double vBorder(CpclBuilder builder, List<BorderLine> borderLines) {
        double lineWidth = 0;
        for (BorderLine borderLine : borderLines) {
            lineWidth += borderLine.length;
        }

        double startX = borderLines.get(0).x, startY = borderLines.get(0).y;
        int lw = borderLines.get(0).getStyle().getWidth();

        builder
                .line((int) lomToPrintPoint(startX), (int) lomToPrintPoint(startY),
                        (int) lomToPrintPoint(startX), (int) lomToPrintPoint(startY + lineWidth), lw);
        borderLines.clear();

        startY += lineWidth;
        return startY;
    }

    /**
     * Horizontal version of vBorder. Example: segments starting at x=100 with lengths 200 and 300
     * give one line from 100 to 600 lometric before conversion; 600 is returned.
     */
    private double hBorder(CpclBuilder builder, List<BorderLine> borderLines) {
        double lineWidth = 0;
        for (BorderLine borderLine : borderLines) {
            lineWidth += borderLine.length;
        }

        double startX = borderLines.get(0).x, startY = borderLines.get(0).y;
        int lw = borderLines.get(0).getStyle().getWidth();

        builder
                .line((int) lomToPrintPoint(startX), (int) lomToPrintPoint(startY),
                        (int) lomToPrintPoint(startX + lineWidth), (int) lomToPrintPoint(startY), lw);

        borderLines.clear();
        startX += lineWidth;
        return startX;
    }

    /**
     * Thickness comes from the rectangle's short side: height for direction "H", width otherwise.
     * The stroke runs along the middle of the rectangle, and a thickness that converts to 0 dots
     * is raised to 1.
     */
    private void line(PWLine pwLine, CpclBuilder builder) {
        Rectangle rectangle = pwLine.getRectangle();
        double x = drawX + rectangle.getX();
        double y = drawY + rectangle.getY();
        if ("H".equals(pwLine.getDirection())) {
            int w = (int) lomToPrintPoint(rectangle.getHeight());
            w = w <= 0 ? 1 : w;
            builder.line((int) lomToPrintPoint(x), (int) lomToPrintPoint(y + rectangle.getHeight() / 2),
                    (int) lomToPrintPoint(x + rectangle.getWidth()), (int) lomToPrintPoint(y + rectangle.getHeight() / 2), w);
        } else {
            int w = (int) lomToPrintPoint(rectangle.getWidth());
            w = w <= 0 ? 1 : w;
            builder.line((int) lomToPrintPoint(x + rectangle.getWidth() / 2), (int) lomToPrintPoint(y),
                    (int) lomToPrintPoint(x + rectangle.getWidth() / 2), (int) lomToPrintPoint(y + rectangle.getHeight()), w);
        }
    }

    /**
     * Only image and text outputs are drawn; the value of a TextField is treated as an image key.
     */
    private void imgCmd(PWPicture printWidget, CpclBuilder builder) {
        PWPicture picture = printWidget;
        Field field = picture.getOutputValue();
        if (!(field instanceof ImageField) && (field instanceof TextField)) {
            field = new ImageField(((TextField) field).getValue());
        }

        if (!(field instanceof ImageField)) {
            return;
        }

        ImageField outputValue = (ImageField) field;
        String imageKey = outputValue.getValue();

        if (StringUtils.isBlank(imageKey)) {
            return;
        }

        // Bytes that ImageIO cannot decode give a null image, and a read error is swallowed;
        // either way nothing is drawn.
        byte[] imageByte = ImageUtil.getImageByUrl(imageKey);
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(imageByte));
        } catch (IOException e) {
            // ignore
        }
        if (image == null) {
            return;
        }

        // Padding is subtracted from lengths already in dots, so its values count as dots; missing
        // padding counts as zero.
        Style style = printWidget.getStyle();
        Rect padding = style.getPadding();
        if (padding == null) {
            padding = new Rect(0, 0, 0, 0);
        }

        Rectangle rectangle = printWidget.getRectangle();
        // 实际可放置图片的区域
        double width = lomToPrintPoint(rectangle.getWidth()) - padding.getLeft() - padding.getRight();
        double height = lomToPrintPoint(rectangle.getHeight()) - padding.getTop() - padding.getBottom();

        // 按打印机 dpi 缩放图片
        image = scaleImage(image, image.getWidth() * dpi /KDToolkit.getCurrentDpi(), image.getHeight() * dpi / KDToolkit.getCurrentDpi());

        double imageWidth = image.getWidth();
        double imageHeight = image.getHeight();


        // The larger ratio decides which side limits the fit. Example: area 400x200, image 800x200
        // gives xRate 2 and yRate 1, so the fitted size is 400x100. Equal ratios take the width
        // branch.
        double xRate = imageWidth / width;
        double yRate = imageHeight / height;

        double rate = Math.max(xRate, yRate);
        if (rate == xRate) {
            // 图片比可放置区域更宽，以宽为基准
            imageWidth = width;
            imageHeight = imageHeight / rate;
        } else {
            // 图片比可放置区域更高，以高为基准
            imageWidth = imageWidth / rate;
            imageHeight = height;
        }

        double move = 0d;

        // Only the left border is checked. Its width in dots plus one is used as an inset, and
        // that inset is taken off both sides of the fitted size.
        if (!style.getBorder(Styles.Position.LEFT).isNull()) {
            int borderWidth = style.getBorderLineStyle(Styles.Position.LEFT).getWidth();
            // 移动至边框内
            move = lomToPrintPoint(borderWidth) + 1;
            imageWidth -= move * 2;
            imageHeight -= move * 2;
        }

        BufferedImage scaleImage;
        int scaleType = printWidget.getScaleType();
        // Scale type 3 stretches the image to the fitted size. Otherwise an image that already
        // fits is used at its dpi-scaled size, and a larger one is cropped from its top-left
        // corner to the inset area, at least 1x1 and no bigger than the image.
        if (3 == scaleType) {
            scaleImage = scaleImage(image, (int) imageWidth, (int) imageHeight);
        } else if (rate <= 1.0) {
            scaleImage = image;
            imageWidth = scaleImage.getWidth();
            imageHeight = scaleImage.getHeight();
        } else {
            //  裁剪
            imageWidth = Math.max(1, Math.min(image.getWidth(), (int) (width - move * 2)));
            imageHeight = Math.max(1, Math.min(image.getHeight(), (int) (height - move * 2)));
            scaleImage = image.getSubimage(0, 0, (int) imageWidth, (int) imageHeight);
        }

        // Default offsets keep the image inside the border. Alignment changes them only when the
        // image is smaller than the area in that direction.
        double xMove = move / 2;
        double yMove = move;

        if (Styles.VerticalAlignment.MIDDLE.equals(style.getVerticalAlign()) && imageHeight < height) {
            yMove = (height - imageHeight) / 2;
        }
        if (Styles.VerticalAlignment.BOTTOM.equals(style.getVerticalAlign()) && imageHeight < height) {
            yMove = (height - imageHeight) - move;
        }
        if (Styles.HorizontalAlignment.CENTER.equals(style.getHorizontalAlign()) && imageWidth < width) {
            xMove = (width - imageWidth) / 2;
        }
        if (Styles.HorizontalAlignment.RIGHT.equals(style.getHorizontalAlign()) && imageWidth < width) {
            xMove = (width - imageWidth) - move / 2;
        }

        double x = drawX + rectangle.getX();
        double y = drawY + rectangle.getY();

        // The offsets are rounded to whole dots and added to the converted top-left corner.
        builder.imageEG((int) (lomToPrintPoint(x) + Math.round(xMove)), (int) (lomToPrintPoint(y) + Math.round(yMove)), scaleImage);

        // The border is drawn around the whole widget rectangle, moved up and left by the padding.
        drawBorder(builder, style, (int) (lomToPrintPoint(x) - padding.getLeft()), (int) (lomToPrintPoint(y) - padding.getTop()), lomToPrintPoint(rectangle.getHeight()), lomToPrintPoint(rectangle.getWidth()));
    }

    /**
     * Scales smoothly into an RGB image. White is filled first, so transparent parts of the source
     * print as white rather than black.
     */
    private static BufferedImage scaleImage(BufferedImage originalImage, int targetWidth, int targetHeight) {
        Image resultingImage = originalImage.getScaledInstance(targetWidth, targetHeight, Image.SCALE_SMOOTH);
        BufferedImage outputImage = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_RGB);

        Graphics2D g2d = outputImage.createGraphics();
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, resultingImage.getWidth(null), resultingImage.getHeight(null));
        g2d.drawImage(resultingImage, 0, 0, null);
        g2d.dispose();
        return outputImage;
    }

    /**
     * Only a MapField supplies a value. Its "barcodeType" key picks the symbology and its
     * "barcode" key the data, and blank data falls back to the designer's sample text. Any other
     * output type leaves the value null, and nothing is drawn.
     */
    private void barcodeCmd(PWBarcode printWidget, CpclBuilder builder) {
        PWBarcode barcode = printWidget;
        BarcodeObject barcodeObject = barcode.getBarcodeObject();
        Field outputValue = barcode.getOutputValue();
        String showValue = null;
        String barcodeType = null;

        if (outputValue instanceof MapField) {
            MapField mapField = (MapField) outputValue;
            Map config = (Map) mapField.getValue();
            // A missing type becomes the string "null" through String.valueOf and ends in the code
            // 128 branch.
            barcodeType = String.valueOf(config.get("barcodeType"));
            Object v = config.get("barcode");
            if (StringUtils.isBlank(v)) {
                showValue = barcodeObject.getSampleTxt();
            } else {
                showValue = String.valueOf(v);
            }
        }

        if (StringUtils.isBlank(showValue)) {
            return;
        }

        Rectangle rectangle = barcode.getRectangle();
        // A QR code is centred in the largest square that fits the rectangle. Module size is the
        // square side in dots divided by 21, truncated, e.g. a 210-dot side gives 10.
        if (barcode.isQRCode()) {
            double xOffset = 0;
            double yOffset = 0;
            if (rectangle.getWidth() > rectangle.getHeight()) {
                xOffset = (rectangle.getWidth() - rectangle.getHeight()) / 2;
            } else {
                yOffset = (rectangle.getHeight() - rectangle.getWidth()) / 2;
            }
            int x = (int) lomToPrintPoint(drawX + rectangle.getX() + xOffset);
            int y = (int) lomToPrintPoint(drawY + rectangle.getY() + yOffset);
            String errorCorrection = barcodeObject.getErrorCorrection();
            double w = Math.min(rectangle.getWidth(), rectangle.getHeight());
            int u = (int) (lomToPrintPoint(w) / 21);
            builder.qrCode(errorCorrection, x, y, 1, u, showValue);
            return;
        }

        // Narrow bar width 2 and ratio 1 for every type except code39, which uses ratio 2. Both
        // "ean-128" and any unknown type map to 128.
        int w = 2, ratio = 1;
        String type;
        if (StringUtils.equals("ean-13", barcodeType)) {
            type = "EAN13";
        } else if (StringUtils.equals("code39", barcodeType)) {
            type = "39";
            ratio = 2;
        } else if (StringUtils.equals("ean-128", barcodeType)) {
            type = "128";
        } else { // code 128
            type = "128";
        }

        boolean showText = barcodeObject.isShowText();
        // Bars take 60% of the rectangle height, e.g. 100 lometric gives 60 before conversion.
        // Whether readable text is printed is set by the barCodeText call that precedes it.
        double height = rectangle.getHeight() * 0.6;
        int x = (int) lomToPrintPoint(drawX + rectangle.getX());
        int y = (int) lomToPrintPoint(drawY + rectangle.getY());

        if (showText) {
            builder.barCodeText(true, 0, 0, 1);
            builder.barCode(true, type, w, ratio, (int) lomToPrintPoint(height), x, y, String.valueOf(showValue));
        } else {
            builder.barCodeText(false, 0, 0, 1);
            builder.barCode(true, type, w, ratio, (int) lomToPrintPoint(height), x, y, String.valueOf(showValue));
        }
    }

    /**
     * Converts the widget box to dots with the shared offset, draws the text, then draws borders
     * for everything except grid cells.
     */
    private void textCmd(PWText text, CpclBuilder builder) {
        Rectangle rectangle = text.getRectangle();
        Style style = text.getStyle();
        int startX = (int) lomToPrintPoint(drawX + rectangle.getX());
        int startY = (int) lomToPrintPoint(drawY + rectangle.getY());
        double height = lomToPrintPoint(rectangle.getHeight());
        double width = lomToPrintPoint(rectangle.getWidth());

        // 绘制文本
        drawText(text, builder, startX, startY, height, width);

        // 表格单元格的边框由表格统一绘制
        if (text instanceof AbstractPWGridCell) {
            return;
        }

        drawBorder(builder, style, startX, startY, height, width);
    }

    /**
     * Lays out text in printer dots. The font is loaded at a size scaled to the printer dpi, so
     * its metrics measure widths and heights in the same dots as the box. Padding defaults to 2
     * dots on each side, and a further 2-dot inset is applied inside it.
     */
    private void drawText(PWText text, CpclBuilder builder, int startX, int startY, double height, double width) {
        String outputText = text.getOutputText();
        if (StringUtils.isBlank(outputText)) {
            return;
        }

        Style style = text.getStyle();

        boolean underline = style.isUnderline();

        int fontSize = (int) (style.getFontSizeF());
        // Style flags are combined as bold 1 and italic 2, matching the java.awt.Font style
        // constants, so both give 3.
        int boldAndItalic = 0;
        boldAndItalic += style.isBold() ? 1 : 0;
        boldAndItalic += style.isItalic() ? 2 : 0;
        if (dpi != KDToolkit.getCurrentDpi()) {
            // E.g. size 12 at 203 dpi against a screen at 96 gives 12*203/96 = 25.
            fontSize = fontSize * dpi / KDToolkit.getCurrentDpi();
        }
        Font font = KDFont.loadFontFromJAR(style.getFontName(), boldAndItalic, fontSize);

        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);

        Rect padding = style.getPadding();
        if (padding == null) {
            padding = new Rect(2, 2, 2, 2);
        }

        // 文本自适应高度
        if (text.isAdjustHeight()) {
            String[] textLines = outputText.split("\n");
            int offset = 0;
            // 增加两个点的偏移
            int x = startX + padding.getLeft() + 2, y = startY + padding.getTop() + 2;
            for (String value : textLines) {
                builder.text(0, fontSize, x, y + offset, value);
                offset += fontSize;
                if (underline) {
                    builder.line(x, y + offset, x + fm.stringWidth(value), y + offset, 1);
                }
            }
        } else {
            int lineWrapRule = text.getLineWrapRule();
            Styles.HorizontalAlignment horizontalAlign = style.getHorizontalAlign();
            Styles.VerticalAlignment verticalAlign = style.getVerticalAlign();

            // 不包含padding宽度
            List<StringBuilder> textList = getTruncateTextList(fm, outputText, width - padding.getLeft() - padding.getRight() - 4);
            if (textList.isEmpty()) {
                return;
            }

            // Rule 3 is single-line: only the first wrapped segment is printed and the rest is
            // dropped.
            if (3 == lineWrapRule) { // 文本不换行
                String truncateText = textList.get(0).toString();
                if (StringUtils.isBlank(truncateText)) {
                    return;
                }

                double xMove = padding.getLeft() + 2;
                if (horizontalAlign == Styles.HorizontalAlignment.CENTER) { // 居中
                    int stringWidth = fm.stringWidth(truncateText);
                    if (stringWidth < width) {
                        // Example: box 200 dots, text 100, padding 2 on each side gives xMove = 4
                        // + (200 - 100 - 4 - 4) / 2 = 50.
                        xMove += (width - stringWidth - padding.getLeft() - padding.getRight() - 4) / 2;
                    }
                }
                else if (horizontalAlign == Styles.HorizontalAlignment.RIGHT) { // 居右
                    int stringWidth = fm.stringWidth(truncateText);
                    if (stringWidth < width) {
                        // Right alignment replaces the offset rather than adding to it, e.g. 200 -
                        // 100 - 2 - 2 = 96 with the numbers above.
                        xMove = width - stringWidth - padding.getRight() - 2;
                    }
                }
                // Text wider than the box would give a negative offset; it is pinned to the left
                // padding instead.
                if (xMove < 0) {
                    xMove = padding.getLeft();
                }

                double yMove = padding.getTop() + 2;
                if (verticalAlign == Styles.VerticalAlignment.MIDDLE) {
                    // Centres one line of the font's full height within the padded box; bottom
                    // alignment puts it 2 dots above the bottom padding.
                    yMove += (height - fm.getHeight() - padding.getBottom() - padding.getTop() - 4) / 2;
                }
                else if (verticalAlign == Styles.VerticalAlignment.BOTTOM) { // 底部
                    yMove = height - fm.getHeight() - padding.getBottom() - 2;
                }

                if (yMove < 0) {
                    yMove = padding.getTop();
                }

                int x = (int) (startX + xMove);
                int y = (int) (startY + yMove);
                builder.text(0, fontSize, x, y, truncateText);

                if (underline) {
                    builder.line(x, y + fontSize, x + fm.stringWidth(truncateText), y + fontSize, 1);
                }
            } else { // 自动换行
                // Only as many lines as fit in the box are drawn, e.g. height 100 with a font
                // height of 30 gives 3, capped at the number of segments.
                int maxLen = (int) (height / fm.getHeight());
                if (maxLen > textList.size()) {
                    maxLen = textList.size();
                }

                int tempStartY = startY;
                double yMove = padding.getTop() + 2;
                if (verticalAlign == Styles.VerticalAlignment.MIDDLE) { // 垂直居中
                    // Vertical centring uses the height of the whole block of visible lines, not a
                    // single line.
                    yMove += (height - fm.getHeight() * maxLen - padding.getBottom() - padding.getTop() - 4) / 2;
                }
                else if (verticalAlign == Styles.VerticalAlignment.BOTTOM) { // 底部
                    yMove = height - fm.getHeight() * maxLen - padding.getBottom() - 2;
                }
                if (yMove < 0) {
                    yMove = padding.getTop();
                }

                tempStartY += yMove;
                // Each line is aligned horizontally on its own. Lines are stepped by the font size
                // rather than the metric line height.
                for (int index = 0; index < maxLen; index++) {
                    String truncateText = textList.get(index).toString();

                    double xMove = padding.getLeft() + 2;
                    if (horizontalAlign == Styles.HorizontalAlignment.CENTER) { // 居中
                        int stringWidth = fm.stringWidth(truncateText);
                        if (stringWidth < width) {
                            xMove += (width - stringWidth - padding.getLeft() - padding.getRight() - 4) / 2;
                        }
                    }
                    else if (horizontalAlign == Styles.HorizontalAlignment.RIGHT) { // 居右
                        int stringWidth = fm.stringWidth(truncateText);
                        if (stringWidth < width) {
                            xMove = width - stringWidth - padding.getRight() - 2;
                        }
                    }
                    if (xMove < 0) {
                        xMove = padding.getLeft();
                    }
                    int x = (int) (startX + xMove);
                    builder.text(0, fontSize, x, tempStartY, truncateText);
                    tempStartY += fontSize;

                    if (underline) {
                        builder.line(x, tempStartY, x + fm.stringWidth(truncateText), tempStartY, 1);
                    }
                }
            }
        }
    }

    /**
     * Wraps text greedily by character width into lines no wider than width. Newline-separated
     * parts are wrapped separately and joined in order, and empty text yields one empty line.
     * String.split drops trailing empty parts, so text whose only newlines are trailing is
     * measured here as one line, newlines included.
     */
    private static List<StringBuilder> getTruncateTextList(FontMetrics fm, String text, double width) {
        String[] split = text.split("\n");

        if (split.length > 1) {// 包含换行符
            List<StringBuilder> textList = new ArrayList<>(10);
            for (String t: split) {
                textList.addAll(getTruncateTextList(fm, t, width));
            }
            return textList;
        } else {// 单行
            List<StringBuilder> textList = new ArrayList<>(10);
            StringBuilder builder = new StringBuilder();
            textList.add(builder);

            int subW = 0;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                int charWidth = fm.charWidth(c);
                subW += charWidth;
                // When a character would overflow, it starts a new line. Example: width 10 with
                // 4-dot characters puts "ab" on one line and "c" on the next. A single character
                // wider than the whole width is not appended, and a further empty line is started
                // instead.
                if (subW > width) {
                    builder = new StringBuilder();
                    textList.add(builder);
                    subW = charWidth;
                    if (subW > width) {
                        builder = new StringBuilder();
                        textList.add(builder);
                    } else {
                        builder.append(c);
                    }
                } else {
                    builder.append(c);
                }
            }
            return textList;
        }
    }

    /**
     * Draws each border side that is set, with its own line width. x, y, height and width are
     * already in dots, and the fractional parts of height and width are truncated.
     */
    private static void drawBorder(CpclBuilder builder, Style style, int x, int y, double height, double width) { // 线框
        LineStyle lineStyle;
        int lineWidth;

        Border leftBorder = style.getBorder(Styles.Position.LEFT);
        if (!leftBorder.isNull()) {
            lineStyle = leftBorder.getLineStyle();
            lineWidth = lineStyle.getWidth();
            builder.line(x, y, x, (int) (y + height), lineWidth);
        }
        Border rightBorder = style.getBorder(Styles.Position.RIGHT);
        if (!rightBorder.isNull()) {
            lineStyle = rightBorder.getLineStyle();
            lineWidth = lineStyle.getWidth();
            builder.line((int) (x + width), y, (int) (x + width), (int) (y + height), lineWidth);
        }
        Border topBorder = style.getBorder(Styles.Position.TOP);
        if (!topBorder.isNull()) {
            lineStyle = topBorder.getLineStyle();
            lineWidth = lineStyle.getWidth();
            builder.line(x, y, (int) (x + width), y, lineWidth);
        }
        Border bottomBorder = style.getBorder(Styles.Position.BOTTOM);
        if (!bottomBorder.isNull()) {
            lineStyle = bottomBorder.getLineStyle();
            lineWidth = lineStyle.getWidth();
            builder.line(x, (int) (y + height), (int) (x + width), (int) (y + height), lineWidth);
        }
    }

    /**
     * Divides lometric by the lometric-per-inch constant and multiplies by dpi, so one inch of
     * lometric becomes exactly dpi dots. The result is fractional, and callers truncate it with
     * int casts.
     */
    private double lomToPrintPoint(final double dfLom) {
        return dfLom / KPrintUtil.LOMETRIC_PER_INCH * dpi;
    }

    /**
     * After addPage, this returns the builder from the last print call, which holds all pages
     * emitted so far.
     */
    public CpclBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(CpclBuilder builder) {
        this.builder = builder;
    }

    /**
     * Passes release to the builder; call it once the commands have been read.
     */
    public void release() throws IOException {
        builder.release();
    }
}
