/*
 * Base painter for a tree of drawn components: it keeps bounds, style, background, an optional
 * view and decoration, and child painters grouped by integer layer in childrenMap. painting clips
 * a fresh Graphics to the local width by height, draws the painter itself through its view, draws
 * each child through a translated copy of that Graphics, and finally draws the decoration, so
 * decoration lands on top. Failures are logged and the Graphics disposed, so one broken painter
 * does not stop its siblings. Child management is left empty here; Canvas fills childrenMap.
 */
package kd.bos.print.core.model.ui.component;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.print.control.CtrlGraphics;
import kd.bos.print.core.model.ui.view.BasicPainterView;

public abstract class BasicPainter implements IPainter {

    /**
     * Starting value of extend, which painting passes to CtrlGraphics.createGraphics on every
     * call.
     */
    public static final int DEFAULT_EXTEND = 1;

    /**
     * Default layer; Canvas.addPainter(painter) files the painter under this key.
     */
    protected int layer = 50;

    protected Style style;

    protected IDecorate decorate;

    protected IRender render;

    protected BasicPainterView painterView;

    /**
     * Maps a layer key to a List of IPainter; paintChildren walks it in the map's own order, which
     * for Canvas's TreeMap means ascending layer, so higher layers draw over lower ones.
     */
    protected Map<Integer, Object> childrenMap;

    protected float x;

    protected float y;

    protected float width;

    protected float height;

    private float extend = DEFAULT_EXTEND;

    protected String painterKey;

    protected Color backGround;

    protected PainterInfo painterInfo;

    protected IPainter parent;

    protected boolean editable = true;

    protected Object userObject;

    private String id;

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getLayer() {
        return layer;
    }

    @Override
    public void setLayer(int layer) {
        this.layer = layer;
    }

    @Override
    public void setRender(IRender render) {
        this.render = render;
    }

    @Override
    public IRender getRender() {
        return render;
    }

    private static final Log log = LogFactory.getLog(BasicPainter.class);

    @Override
    public void painting(Graphics g, PainterInfo info) {
        // A zero or negative width or height skips the whole painter, its children and decoration
        // included.
        if (width <= 0 || height <= 0) {
            return;
        }
        Graphics realGra = null;
        try {
            // The clip starts at 0,0 because the caller has already translated g to this painter's
            // location, as paintChildren does with each child's x and y.
            Rectangle2D.Float clip = new Rectangle2D.Float(0, 0, width, height);
            realGra = createGraphicsByRect(g, clip, extend);
            paintSelf(realGra, info);
            paintChildren(realGra, info);
            paintDecorate(realGra, info);
        } catch (Exception ex) {
            log.error(ex);
        } finally {
            if (realGra != null) {
                realGra.dispose();
            }
        }
    }

    /** accumulated x offset of the parent painters */
    private float parentX;

    /**
     * Drawing of the painter itself is left to its view; with no view nothing is drawn.
     */
    protected void paintSelf(Graphics g, PainterInfo info) {
        if (this.getPainterView() == null) {
            return;
        }
        getPainterView().update(g, this, info);
    }

    protected void paintDecorate(Graphics g, PainterInfo info) {
        if (this.getDecorate() == null) {
            return;
        }
        getDecorate().painting(g, this);
    }

    protected void paintChildren(Graphics g, PainterInfo info) {
        if (childrenMap == null) {
            return;
        }
        for (Map.Entry<Integer, Object> entry : childrenMap.entrySet()) {
            // Each value must be a List of IPainter, or the casts here fail.
            List children = (List) entry.getValue();

            int len = children.size();
            for (int i = 0; i < len; i++) {
                IPainter child = (IPainter) children.get(i);
                // beforePainting runs before the child's x and y are read for the translate below.
                child.beforePainting();
                // Every child gets its own copy of g, so its translation never reaches its
                // siblings.
                Graphics2D g2d = (Graphics2D) g.create();
                g2d.translate(child.getX(), child.getY());
                if(child instanceof BasicPainter) {
                    BasicPainter basicPainter = (BasicPainter) child;
                    // parentX accumulates down the tree: a parent with parentX 10 and x 20 gives
                    // its child 30. Only BasicPainter children receive it.
                    basicPainter.setParentX(this.getParentX() + this.x);
                }
                paintChild(g2d, child, info);
                g2d.dispose();
            }
        }
    }

    /**
     * Paints one child and disposes g afterwards whether or not the child threw; exceptions are
     * logged.
     */
    protected void paintChild(Graphics g, IPainter child, PainterInfo info) {
        try {
            child.painting(g, info);
        } catch (Exception ex) {
            log.error(ex);
        } finally {
            if (g != null) {
                g.dispose();
            }
        }
    }

    /**
     * Unpacks rect into the four floats CtrlGraphics.createGraphics takes; Canvas overrides this
     * to clip on its own.
     */
    protected Graphics createGraphicsByRect(Graphics g, Rectangle2D.Float rect, float extend) {
        float childX = rect.x;
        float childY = rect.y;
        float childW = rect.width;
        float childH = rect.height;
        Graphics realGra = CtrlGraphics.createGraphics(g, childX, childY, childW, childH, extend);
        return realGra;
    }

    @Override
    public void setPainterView(BasicPainterView view) {
        // The old view is uninstalled before the new one is installed; passing null just removes
        // the current view.
        if (painterView != null) {
            painterView.unInstallView(this);
        }
        painterView = view;
        if (painterView != null) {
            view.installView(this);
        }
    }

    @Override
    public BasicPainterView getPainterView() {
        return painterView;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    /**
     * Adding and removing children does nothing here and getAllPainter returns null, not an empty
     * list; Canvas overrides all four.
     */
    @Override
    public void removePainter(IPainter painter) {

    }

    @Override
    public void addPainter(IPainter painter) {

    }

    @Override
    public void addPainter(IPainter painter, int layer) {

    }

    @Override
    public List getAllPainter() {
        return null;
    }

    @Override
    public void setStyle(Style newValue) {
        style = newValue;
    }

    @Override
    public IDecorate getDecorate() {
        return decorate;
    }

    @Override
    public void setDecorate(IDecorate newValue) {
        decorate = newValue;
    }

    @Override
    public void setPainterLocation(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public Point2D.Float getPainterLocation() {
        // A new Point2D is built on each call, so changing it does not move the painter.
        return new Point2D.Float(x, y);
    }

    @Override
    public void setPainterSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Cached size object for getPainterSize: each call refreshes it from width and height and
     * returns the same instance, so writing to it does not resize the painter.
     */
    Dimension2D papinterSize = null;

    @Override
    public Dimension2D getPainterSize() {
        if (papinterSize == null) {
            papinterSize = new DimensionFloat(width, height);
        }
        papinterSize.setSize(width, height);
        return papinterSize;
    }

    @Override
    public Rectangle2D.Float getPainterBounds() {
        return new Rectangle2D.Float(x, y, width, height);
    }

    @Override
    public void setPainterBounds(float x, float y, float width, float height) {
        setPainterLocation(x, y);
        setPainterSize(width, height);
    }

    @Override
    public void setPainterBounds(Rectangle2D.Float rect) {
        // A null rectangle leaves the bounds unchanged.
        if (rect != null) {
            setPainterLocation(rect.x, rect.y);
            setPainterSize(rect.width, rect.height);
        }
    }

    @Override
    public void setPainterKey(String key) {
        this.painterKey = key;
    }

    @Override
    public String getPainterKey() {
        return painterKey;
    }

    @Override
    public void setBackGround(Color color) {
        backGround = color;
    }

    @Override
    public Color getBackGround() {
        return backGround;
    }

    @Override
    public float getPainterExtend() {
        return extend;
    }

    @Override
    public void setPainterExtend(float extend) {
        this.extend = extend;
    }

    @Override
    public PainterInfo getPainterInfo() {
        return painterInfo;
    }

    @Override
    public void setPainterInfo(PainterInfo printPainterInfo) {
        this.painterInfo = printPainterInfo;
    }

    @Override
    public IPainter getParent() {
        return parent;
    }

    @Override
    public void setParent(IPainter parent) {
        this.parent = parent;
    }

    /**
     * Subclasses install their view here; Canvas and ImageCell each set a view made by their own
     * view class.
     */
    public abstract void updateView();

    @Override
    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    @Override
    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public void setUserObject(Object o) {
        this.userObject = o;
    }

    @Override
    public Object getUserObject() {
        return this.userObject;
    }

    protected boolean isBlackWhite = false;

    @Override
    public void setBlackWhite(boolean isBlackwhite) {
        isBlackWhite = isBlackwhite;

    }

    @Override
    public boolean isBlackWhite() {
        return isBlackWhite;
    }

    public Map<Integer, Object> getChildrenMap() {
        return childrenMap;
    }

    public float getParentX() {
        return parentX;
    }

    public void setParentX(float parentX) {
        this.parentX = parentX;
    }
}
