package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.geom.Point2D;

/**
 * Objects of this class represent rows in structure of sure printing nodes, except that 
 * it can be set with coordinates.
 * 
 */
abstract class SureRow implements ISureRow{
    
    /** The point represent the coordinate within the table */
    protected Point2D.Double point;

    /** Constructor */
    public SureRow() {
        point = new Point2D.Double(0, 0);
    }

    @Override
    public void setX(double x) {
        point.setLocation(x, point.y);
    }

    @Override
    public void setY(double y) {
        point.setLocation(point.x, y);
    }

    @Override
    public Point2D.Double getPoint() {
        return point;
    }
}
