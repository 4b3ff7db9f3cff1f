package kd.bos.print.core.model.designer.grid.tabletail;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.util.Util;
import kd.bos.print.core.model.designer.common.AbstractReportObject;
import kd.bos.print.core.model.designer.common.IContainer;
import kd.bos.print.core.model.designer.common.IReportObject;

/**
 * 扩展表尾
 * 
 */
public class TableTail extends AbstractReportObject implements IContainer {

	private String parentGridId;

	private List<IReportObject> children;
	private String type = "TableTail";

    /**
     * @return the type to be marked in xml
     */
    @Override
    public String getType() {
        return type;
    }

    /**
     * @param type set the type of this object
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Add a child to this table tail
     *
     * @param child the child contained by this report object
     */
    @Override
    public void addChild(IReportObject child) {
        getChildren().add(child);
    }

    /**
     * The checker to see whether you can add a child to this table tail
     *
     * @param ptAtThis the location where you want to add a child
     * @return always true
     */
    @Override
    public boolean isCanAddChild(Point ptAtThis) {
        return true;
    }

    /**
     * Get the count of children
     *
     * @return children count
     */
    @Override
    public int getChildrenCount() {
        if (children == null) {
            return 0;
        }
        return children.size();
    }

    /**
     * Get all children of this container
     *
     * @return a list store all children
     */
    @Override
    public List<IReportObject> getChildren() {
        if (children == null) {
            children = new ArrayList<IReportObject>();
        }
        return children;
    }

    /**
     * Remove a contained child from this report
     *
     * @param child the to-be-removed-child
     */
    @Override
    public void removeChild(IReportObject child) {
        getChildren().remove(child);
    }

    @Override
    public int getInsetsXLom() {
        Style style = getStyle();
        if (style != null) {
            return style.getPadding().getLeft();
        }
        return 0;
    }

    @Override
    public int getInsetsYLom() {
        Style style = getStyle();
        if (style != null) {
            return style.getPadding().getTop();
        }
        return 0;
    }

    @Override
    public int getInsetsWidthLom() {
        return 0;
    }

    @Override
    public int getInsetsHeightLom() {
        return 0;
    }

    /**
     * Get the insets rect that mean the gap of this object and its parent.
     *
     * @param layoutParam layout parameter, not used here
     * @return the insets rect in pixels
     */
    @Override
    public Rectangle getInsetRect(String layoutParam) {
        Rectangle rect = new Rectangle(getInsetsXLom(), getInsetsYLom(), getInsetsWidthLom(), getInsetsHeightLom());
        Util.lom2Pixel(rect);
        return rect;
    }

	public String getParentGridId() {
		return parentGridId;
	}

	public void setParentGridId(String parentGridId) {
		this.parentGridId = parentGridId;
	}
	
}
