/*
 * Holds laid-out text rows inside a rectangular clip, together with a rotation and a shrink rate,
 * and computes the rows' extents after rotation so callers can position them. Row coordinates are
 * kept divided by the shrink rate: moves divide their offsets by it and the extent getters
 * multiply their results by it, so extents come back in clip space. draw clips to the area,
 * applies the shrink scale when the rate is not 1, rotates about each row's point, draws the row,
 * then restores the transform and clip.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;

/**
 * 单文本区域
 */
class CellTextArea implements ITextArea {
    /** 等于0的误差参数E */
    final static double E = 0.1;


    /** 旋转角度 */
    protected int rotate;
    /** 备份仿射矩阵 */
    protected AffineTransform atSave;
    /** 使用仿射变换 */
    protected AffineTransform at;
    /** 缩小比率 */
    protected double shrinkRate;
    /** 单元格区域 */
    protected Shape clip;
    /** 单元格的宽度 */
    protected double clipWidth;
    /** 单元格的高度 */
    protected double clipHeight;
    /** 单元格区域的起点坐标Y */
    protected double clipY;
    /** 单元格区域的起点坐标X */
    protected double clipX;
    /** 角度 */
    protected double angel;
    /** 矩形的角度 */
    protected double rectAngel;
    /** 记录行列表 */
    protected ArrayList rows = new ArrayList();

    /** 单元格样式 */
    protected Style style;

    /**
     * Creates an unrotated area.
     */
    public CellTextArea(Shape clip, Style style) {
        this(clip, 0, style);
    }

    /**
     * setClip and setRotate each refresh the cached clip values and angle; the style is assigned
     * last because updateVariables does not read it.
     */
    public CellTextArea(Shape clip, int rotate, Style style) {
        this.setClip(clip);
        this.setRotate(rotate);
        this.setShrinkRate(1);
        updateVariables();
        this.style = style;
    }

    public double getRectAngel() {
        return rectAngel;
    }

    public void setRectAngel(double rectAngel) {
        this.rectAngel = rectAngel;
    }

    public void addRow(SureRow row) {
        rows.add(row);
    }

    public ArrayList getRows() {
        return rows;
    }

    public double getShrinkRate() {
        return shrinkRate;
    }

    /**
     * Right edge of one row after rotation. Angles within E (0.1 radian) of zero count as
     * unrotated, so point x 10 and advance 50 give 60 before scaling. A positive angle adds the
     * ascent's horizontal share, a negative one the descent's.
     */
    public double getLineMaxX(int index) {
        double maxX = 0;

        SureRow stl = (SureRow) (SureRow) getRows().get(index);

        if (angel < -E) {
            maxX = stl.getPoint().x + stl.getAdvance() * Math.cos(-angel);
            maxX += stl.getDescent() * Math.sin(-angel);
        } else if (angel > E) {
            maxX = stl.getPoint().x + stl.getAdvance() * Math.cos(angel);
            maxX += stl.getAscent() * Math.sin(angel);
        } else {
            maxX = stl.getPoint().x + stl.getAdvance();
        }
        return maxX * getShrinkRate();
    }

    /**
     * For a negative angle the line rises, so only the descent's vertical share is added below the
     * start point.
     */
    public double getLineMaxY(int index) {
        double maxY = 0;

        SureRow stl = (SureRow) (SureRow) getRows().get(index);

        if (angel > E) {
            maxY = stl.getPoint().y + stl.getAdvance() * Math.sin(angel);
            maxY += stl.getDescent() * Math.cos(angel);
        } else if (angel < -E) {
            maxY = stl.getPoint().y + stl.getDescent() * Math.cos(angel);
        } else {
            maxY = stl.getPoint().y + stl.getDescent();
        }
        return maxY * getShrinkRate();
    }

    /**
     * A positive angle pushes the descent to the left of the start point; a negative one pushes
     * the ascent left.
     */
    public double getLineMinX(int index) {
        double minX = 0;

        SureRow stl = (SureRow) (SureRow) getRows().get(index);

        if (angel > E) {
            minX = stl.getPoint().x - stl.getDescent() * Math.sin(angel);
        } else if (angel < -E) {
            minX = stl.getPoint().x - stl.getAscent() * Math.sin(-angel);
        } else {
            minX = stl.getPoint().x;
        }
        return minX * getShrinkRate();
    }

    /**
     * For a negative angle the row's end rises above its start by advance·sin, and the ascent adds
     * to that.
     */
    public double getLineMinY(int index) {
        double minY = 0;

        SureRow stl = (SureRow) (SureRow) getRows().get(index);

        if (angel > E) {
            minY = stl.getPoint().y - stl.getAscent() * Math.cos(angel);
        } else if (angel < -E) {
            minY = stl.getPoint().y - stl.getAdvance() * Math.sin(-angel);
            minY -= stl.getAscent() * Math.cos(-angel);
        } else {
            minY = stl.getPoint().y - stl.getAscent();
        }
        return minY * getShrinkRate();
    }

    public int getRotate() {
        return rotate;
    }

    /**
     * Caches the clip bounds and converts rotate from degrees to radians. rectAngel is the clip
     * diagonal's angle, e.g. a 100×100 clip gives π/4; a zero width with positive height gives
     * π/2.
     */
    protected void updateVariables() {
        clipWidth = clip.getBounds2D().getWidth();
        clipHeight = clip.getBounds2D().getHeight();
        clipY = clip.getBounds2D().getMinY();
        clipX = clip.getBounds2D().getMinX();
        angel = (getRotate() * Math.PI / 180d);
        rectAngel = Math.atan(clipHeight / clipWidth);
    }

    /**
     * Each row's current coordinates are divided by the new rate, not by its ratio to the old one:
     * x 60 at rate 0.5 becomes 120, and a second call with 0.5 makes it 240.
     */
    public void setShrinkRate(double rate) {
        this.shrinkRate = rate;

        for (int i = rows.size() - 1; i >= 0; i--) {
            SureRow stl = (SureRow) rows.get(i);
            stl.setX(stl.getPoint().x / rate);
            stl.setY(stl.getPoint().y / rate);
        }

        updateVariables();
    }

    /**
     * Any shape that is not a Rectangle2D, including null, raises IllegalArgumentException.
     */
    public void setClip(Shape shape) {
        if (shape instanceof Rectangle2D) {
            this.clip = shape;
            updateVariables();
        } else {
            throw new IllegalArgumentException("Only rectangle clip area supported.");
        }
    }

    /**
     * When the rotation is steeper than the clip diagonal, the leftmost point comes from the last
     * two rows; otherwise it comes from the first row. This and the other extent getters need at
     * least one row, or list access fails.
     */
    public double getMinX() {
        double minx = 0;
        if (angel > rectAngel) {
            minx = getLineMinX(getRows().size() - 1);
            if (getRows().size() > 1) {
                double minxTemp = getLineMinX(getRows().size() - 2);
                minx = minx < minxTemp ? minx : minxTemp;
            }
        } else {
            minx = getLineMinX(0);
        }
        return minx;
    }

    /**
     * Unlike the other extent getters, this one checks every row.
     */
    public double getMinY() {
        double miny = getLineMinY(0);
        for (int i = getRows().size() - 1; i >= 0; i--) {
            if (getLineMinY(i) < miny) {
                miny = getLineMinY(i);
            }
        }
        return miny;
    }

    public double getMaxX() {
        double maxx = 0;
        // Uses >= where getMinX uses >, so at exactly the diagonal angle the right edge comes from
        // the first row.
        if (angel >= rectAngel) {
            maxx = getLineMaxX(0);
        } else {
            maxx = getLineMaxX(getRows().size() - 1);
            if (getRows().size() > 1) {
                double maxxTemp = getLineMaxX(getRows().size() - 2);
                maxx = maxx > maxxTemp ? maxx : maxxTemp;
            }
        }
        return maxx;
    }

    /**
     * Only the last two rows are considered for the bottom edge.
     */
    public double getMaxY() {
        double maxy = 0;
        maxy = getLineMaxY(getRows().size() - 1);
        if (getRows().size() > 1) {
            double maxyTemp = getLineMaxY(getRows().size() - 2);
            maxy = maxy > maxyTemp ? maxy : maxyTemp;
        }
        return maxy;
    }

    public void moveAllX(double ox) {
        moveAllX(ox, null);
    }

    /**
     * The offset is converted into row space; with an alignment, each row is also pulled back by
     * its flex amount, which is not divided by the rate.
     */
    public void moveAllX(double ox, Styles.HorizontalAlignment alignment) {
        ox = ox / getShrinkRate();

        for (int i = getRows().size() - 1; i >= 0; i--) {
            SureRow stl = (SureRow) (SureRow) getRows().get(i);
            stl.setX(stl.getPoint().x + ox - getFlex(stl, alignment));
        }
    }

    /**
     * Only SureTextLayout rows carry flex. For a flex offset of 2 over 5 characters, CENTER gives
     * 5 and RIGHT gives 10.
     */
    private float getFlex(SureRow stl, Styles.HorizontalAlignment alignment) {
        float flex = 0F;
        if (alignment == null) {
            return flex;
        }
        if (stl instanceof SureTextLayout) {
            if (alignment == Styles.HorizontalAlignment.CENTER) {
                flex = ((SureTextLayout) stl).getFlexOffset() * ((SureTextLayout) stl).getLength() / 2;
            } else if (alignment == Styles.HorizontalAlignment.RIGHT) {
                flex = ((SureTextLayout) stl).getFlexOffset() * ((SureTextLayout) stl).getLength();
            }
        }
        return flex;
    }

    /**
     * Besides the offset, each row is pushed down by half of its extra line space: ascent 12,
     * descent 4, line space 1.5 and rate 1 add (16 × 0.5) / 2 = 4. Without a style the factor is 1
     * and nothing is added.
     */
    public void moveAllY(double oy) {
        oy = oy / getShrinkRate();
        for (int i = getRows().size() - 1; i >= 0; i--) {
            SureRow stl = (SureRow) (SureRow) getRows().get(i);
            float lineHeightB = 1F;
            if (style != null) {
                lineHeightB = style.getLineSpaceB();
            }
            double top = (stl.getAscent() + stl.getDescent()) * (lineHeightB - 1) / 2 / getShrinkRate();
            stl.setY(stl.getPoint().y + oy + top);
        }
    }

    public void moveLineX(int index, double ox) {
        moveLineX(index, ox, null);
    }

    public void moveLineX(int index, double ox, Styles.HorizontalAlignment alignment) {
        ox = ox / getShrinkRate();
        SureRow stl = (SureRow) (SureRow) getRows().get(index);
        stl.setX(stl.getPoint().x + ox - getFlex(stl, alignment));
    }

    /**
     * Unlike moveAllY, this adds no line-space shift.
     */
    public void moveLineY(int index, double oy) {
        oy = oy / getShrinkRate();
        SureRow stl = (SureRow) (SureRow) getRows().get(index);
        stl.setY(stl.getPoint().y + oy);
    }

    public void setRotate(int degrees) {
        this.rotate = degrees;
        updateVariables();
    }

    public Shape getClip() {
        return clip;
    }

    /**
     * Clipping does not alter the transform, so at starts as the current transform. Each row's
     * rotation is applied to a fresh copy of the base transform, so the rotations do not pile up
     * across rows.
     */
    public void draw(Graphics2D g2d) {
        Shape clipSave = g2d.getClip();
        atSave = (AffineTransform) g2d.getTransform().clone();
        g2d.clip(clip);
        at = (AffineTransform) g2d.getTransform().clone();

        if (getShrinkRate() == 1) {
            AffineTransform atTemp = (AffineTransform) at.clone();
            for (int i = getRows().size() - 1; i >= 0; i--) {
                SureRow stl = (SureRow) rows.get(i);
                at.rotate(Math.PI / 180 * getRotate(), stl.getPoint().x, stl.getPoint().y);
                g2d.setTransform(at);
                at = (AffineTransform) atTemp.clone();
                stl.draw(g2d);
            }
        } else {
            // Scaling by the rate maps the row coordinates, stored divided by it, back to clip
            // space.
            at.concatenate(new AffineTransform(getShrinkRate(), 0, 0, getShrinkRate(), 0, 0));

            AffineTransform atTemp = (AffineTransform) at.clone();
            for (int i = 0; i < rows.size(); i++) {
                SureRow stl = (SureRow) rows.get(i);

                at.rotate(Math.PI / 180 * getRotate(), stl.getPoint().x, stl.getPoint().y);
                g2d.setTransform(at);
                at = (AffineTransform) atTemp.clone();
                stl.draw(g2d);
            }
        }
        // Restoring the saved transform and clip leaves the caller's graphics state unchanged
        // after drawing.
        g2d.setTransform(atSave);
        g2d.setClip(clipSave);
    }

    Style getStyle() {
        return style;
    }

    void setStyle(Style style) {
        this.style = style;
    }
}
