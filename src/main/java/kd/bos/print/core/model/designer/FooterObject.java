/*
 * Footer container in the report model that holds child report objects in a lazily created list.
 * It reports inset offsets taken from its style's padding, and getInsetRect combines them into a
 * rectangle converted by Util.lom2Pixel. Its type string defaults to Footer but can be
 * overwritten.
 */
package kd.bos.print.core.model.designer;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.util.Util;
import kd.bos.print.core.model.designer.common.AbstractReportObject;
import kd.bos.print.core.model.designer.common.IContainer;
import kd.bos.print.core.model.designer.common.IReportObject;

public class FooterObject extends AbstractReportObject implements IContainer {
    private ArrayList children;
    private String type="Footer";
    
    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    
    public void addChild(IReportObject child) {
        getChildren().add(child);
    }

    /**
     * Accepts a child at any point; the argument is not consulted.
     */
    public boolean isCanAddChild(Point ptAtThis) {
        return true;
    }

    /**
     * 内边距左侧偏移，无样式时为0
     */
    public int getInsetsXLom() {
        Style style = getStyle();
        if (style != null) {
            return style.getPadding().getLeft();
        }
        return 0;
    }

    /**
     * Top padding, or 0 when no style is set, mirroring getInsetsXLom.
     */
    public int getInsetsYLom() {
        Style style = getStyle();
        if (style != null) {
            return style.getPadding().getTop();
        }
        return 0;
    }

    public int getInsetsWidthLom() {
        return 0;
    }

    public int getInsetsHeightLom() {
        return 0;
    }

    /**
     * Reads the field directly so that counting does not create the list.
     */
    public int getChildrenCount() {
        if (children == null) return 0;
        return children.size();
    }

    public List getChildren() {
        if (children == null) children = new ArrayList();
        return children;
    }

    public void removeChild(IReportObject child) {
        getChildren().remove(child);
    }

    /**
     * The direction argument is unused. Every call builds a rectangle from left and top padding
     * with zero width and height, then converts it in place with Util.lom2Pixel.
     */
    public Rectangle getInsetRect(String direction)
    {
        Rectangle rect = new Rectangle(getInsetsXLom(), getInsetsYLom(), getInsetsWidthLom(),
            this.getInsetsHeightLom());
        Util.lom2Pixel(rect);
        return rect;
    }

}
