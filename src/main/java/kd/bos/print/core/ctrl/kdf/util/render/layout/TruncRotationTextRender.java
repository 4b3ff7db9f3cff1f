/*
 * Lays out rotated text inside a clip rectangle, using the absolute rotation angle as the slant of
 * each baseline. Comparing that angle with the diagonal angle atan(clipHeight / clipWidth) decides
 * whether lines are bounded by the width or by the height, and the line length, the first row's
 * start and the step between rows all follow from that choice. drawNoShrink or createShrinkRow
 * places the rows into textArea. applyHAlign and applyVAlign shift the whole block, and also each
 * row on its own along the direction in which rows stack.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.font.FontRenderContext;

import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;

/**
 * 旋转文字渲染：行长、行位置与对齐按旋转角计算（同 CommonLayout），超出部分由区域裁剪
 */
public class TruncRotationTextRender extends TruncTextRender {

    /**
     * Converts the rotation's absolute value from degrees to radians; the sign only decides which
     * edge rows start from.
     */
    private double angel() {
        return Math.PI * Math.abs(style.getRotation()) / 180.0;
    }

    @Override
    protected SureRow createShrinkRow(FontRenderContext frc) {
        // The whole text becomes one row: for negative rotation it starts near the bottom-left,
        // otherwise near the top-left, offset by ascent and descent projected through the angle.
        SureRow row = createRow(as, frc, 0, as.getIterator().getEndIndex());
        double angel = angel();
        if (style.getRotation() < 0) {
            row.setX(clipX + ascent * Math.sin(angel));
            row.setY(clipY + clipHeight - descent * Math.cos(angel));
        } else {
            row.setX(clipX + descent * Math.sin(angel));
            row.setY(clipY + ascent * Math.cos(angel));
        }
        return row;
    }

    @Override
    protected void drawNoShrink(FontRenderContext frc, LineWrapParam param) {
        double lineLong = getClipLineLength();
        double angel = angel();
        double lineSpaceB = style.getLineSpaceB();
        double lineSpace = style.getLinespacing();
        // Steep means the baseline is bounded by the top and bottom edges; e.g. a 100x50 clip has
        // a diagonal angle of atan(0.5), about 26.6 degrees, so 45 degrees is steep and 20 is not.
        boolean steep = angel > Math.atan(clipHeight / clipWidth);
        SureRow last = null;
        double bx = 0, by = 0;
        for (SureRow tl : wrap(frc, param, getBaseLineLength())) {
            // Perpendicular gap between baselines: previous descent plus this ascent scaled by
            // lineSpaceB, plus the fixed lineSpace; zero for the first row.
            double space = last == null ? 0 : (last.getDescent() + tl.getAscent()) * lineSpaceB + lineSpace;
            if (style.getRotation() >= 0) {
                if (steep) {
                    if (last != null) {
                        // Steep rows stack sideways, so the perpendicular gap becomes an x step of
                        // space / sin and each later row moves left.
                        bx -= space / Math.sin(angel);
                    } else {
                        // The first steep row starts so that its full length ends at the right
                        // edge: a line of length lineLong rising clipHeight runs sqrt(lineLong² −
                        // clipHeight²) horizontally.
                        bx = clipX + clipWidth - Math.sqrt(lineLong * lineLong - clipHeight * clipHeight)
                                - tl.getAscent() * Math.sin(angel);
                        // Clamped so the start never lies left of the clip edge plus the descent
                        // offset.
                        bx = Math.max(bx, clipX + tl.getDescent() * Math.sin(angel));
                        by = clipY + tl.getAscent() * Math.cos(angel);
                    }
                } else if (last != null) {
                    by += space / Math.cos(angel);
                } else {
                    // Shallow positive rotation starts at the top-left, and later rows step down
                    // by space / cos.
                    bx = clipX + tl.getDescent() * Math.sin(angel);
                    by = clipY + tl.getAscent() * Math.cos(angel);
                }
            } else if (angel >= Math.atan(clipHeight / clipWidth)) {
                // Negative rotation makes rows rise from the bottom edge; at or beyond the
                // diagonal angle later rows step right by space / sin.
                if (last != null) {
                    bx += space / Math.sin(angel);
                } else {
                    bx = clipX + tl.getAscent() * Math.sin(angel);
                    by = clipY + clipHeight - tl.getDescent() * Math.cos(angel);
                }
            } else if (last != null) {
                by += space / Math.cos(angel);
            } else {
                // The first shallow negative row starts below the top by the rise sqrt(lineLong² −
                // clipWidth²) of a line spanning the width, then is clamped to stay above the
                // bottom minus descent.
                bx = clipX + tl.getAscent() * Math.sin(angel);
                by = clipY + Math.sqrt(lineLong * lineLong - clipWidth * clipWidth) + tl.getAscent() * Math.cos(angel);
                by = Math.min(by, clipY + clipHeight - tl.getDescent() * Math.cos(angel));
            }
            tl.setX(bx);
            tl.setY(by);
            // The position is set before adding, so the text area's extents include this row.
            textArea.addRow(tl);
            last = tl;
        }
    }

    @Override
    protected void applyHAlign() {
        Styles.HorizontalAlignment align = style.getHorizontalAlign();
        // Each row is aligned on its own only when rows run across the width, i.e. below the
        // diagonal angle; otherwise only the whole block moves.
        boolean asLines = angel() < Math.atan(clipHeight / clipWidth);
        if (align == Styles.HorizontalAlignment.CENTER) {
            // Moves by half the difference between the free space on the right (clipX + clipWidth
            // − maxX) and on the left (minX − clipX).
            textArea.moveAllX((clipX + clipWidth - textArea.getMaxX() - textArea.getMinX() + clipX) / 2.0);
            for (int i = textArea.getRows().size() - 1; asLines && i >= 0; i--) {
                textArea.moveLineX(i, (clipX + clipWidth - textArea.getLineMaxX(i) - textArea.getLineMinX(i) + clipX) / 2.0);
            }
        } else if (align == Styles.HorizontalAlignment.RIGHT) {
            textArea.moveAllX(clipX + clipWidth - textArea.getMaxX());
            for (int i = textArea.getRows().size() - 1; asLines && i >= 0; i--) {
                textArea.moveLineX(i, clipX + clipWidth - textArea.getLineMaxX(i));
            }
        }
    }

    @Override
    protected void applyVAlign() {
        Styles.VerticalAlignment align = style.getVerticalAlign();
        // Rows are aligned vertically one by one only when they stack sideways, i.e. above the
        // diagonal angle.
        boolean asLines = angel() > Math.atan(clipHeight / clipWidth);
        if (align == Styles.VerticalAlignment.MIDDLE) {
            textArea.moveAllY((clipY + clipHeight - textArea.getMaxY() - textArea.getMinY() + clipY) / 2.0);
            for (int i = textArea.getRows().size() - 1; asLines && i >= 0; i--) {
                textArea.moveLineY(i, (clipY + clipHeight - textArea.getLineMaxY(i) - textArea.getLineMinY(i) + clipY) / 2.0);
            }
        } else if (align == Styles.VerticalAlignment.BOTTOM) {
            textArea.moveAllY(clipY + clipHeight - textArea.getMaxY());
            for (int i = textArea.getRows().size() - 1; asLines && i >= 0; i--) {
                textArea.moveLineY(i, clipY + clipHeight - textArea.getLineMaxY(i));
            }
        } else {
            // Any other alignment is treated as top.
            textArea.moveAllY(clipY - textArea.getMinY());
            for (int i = textArea.getRows().size() - 1; asLines && i >= 0; i--) {
                textArea.moveLineY(i, clipY - textArea.getLineMinY(i));
            }
        }
    }

    /**
     * 区域内最长可用行长：水平边、竖直边、斜边中按角度可用的那条
     */
    @Override
    protected double getClipLineLength() {
        double angel = angel();
        // Below the diagonal slope the length is bounded by the width (clipWidth / cos), otherwise
        // by the height (clipHeight / sin); e.g. a 100x50 clip gives 100 at 0 degrees and 50 at 90
        // degrees.
        if (Math.tan(angel) < clipHeight / clipWidth) {
            return clipWidth / Math.cos(angel);
        }
        return clipHeight / Math.sin(angel);
    }

    /**
     * 去掉行高在该方向上占去的长度后的基线长度
     */
    @Override
    protected double getBaseLineLength() {
        double length = getClipLineLength();
        double angel = angel();
        if (angel > Math.atan(clipHeight / clipWidth)) {
            // Row height takes up part of the baseline: its projection is height / tan when steep
            // and height · tan otherwise; a result of zero or less falls back to the full clip
            // line.
            length -= (ascent + descent) / Math.tan(angel);
        } else {
            length -= (ascent + descent) * Math.tan(angel);
        }
        return length <= 0 ? getClipLineLength() : length;
    }
}
