/*
 * Holds the graphics context, clip shape and text cell that a concrete cell layout works with, and
 * exposes the first two through getters and setters. Its draw always throws
 * UnsupportedOperationException with a localized message, so a subclass must override draw to
 * render anything.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.Graphics2D;
import java.awt.Shape;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.ctrl.kdf.util.render.TextDetail;
import kd.bos.print.core.ctrl.kdf.util.render.exception.LayoutException;

public abstract class AbstractCellLayout implements ICellLayout {

    protected Graphics2D g2d = null;
    protected Shape clip = null;

    protected TextDetail acell = null;

    public void draw(Graphics2D g2d, Shape clip, TextDetail acell) throws LayoutException {
        throw new UnsupportedOperationException(ResManager.loadKDString("算法未实现", "AbstractCellLayout_0", "bos-print-core", new Object[0]));
    }

    public Shape getClip() {
        return this.clip;
    }

    public Graphics2D getG2d() {
        return this.g2d;
    }

    public void setClip(Shape shape) {
        this.clip = shape;
    }

    public void setG2d(Graphics2D graphics2D) {
        this.g2d = graphics2D;
    }
}
