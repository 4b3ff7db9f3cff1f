/*
 * Design container keeping a lazily created child list; its insets come from the style's left and
 * top padding, with zero width and height insets.
 */
package kd.bos.print.core.model.designer.common;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.util.Util;

/**
 * 普通容器，内边距取自样式
 */
public abstract class AbstractNormalContainer extends AbstractReportObject implements IContainer {
	/**
	 * Created on the first getChildren, addChild or removeChild call; before that the count is 0.
	 */
	private ArrayList children;

	public void addChild(IReportObject child) {
		getChildren().add(child);
	}

	public boolean isCanAddChild(Point ptAtThis) {
		// Accepts children at any point; the argument is not inspected.
		return true;
	}

	public void removeChild(IReportObject child) {
		getChildren().remove(child);
	}

	public List getChildren() {
		if (children == null) {
			children = new ArrayList();
		}
		return children;
	}

	public int getChildrenCount() {
		// Reads the field directly, so counting does not create the list.
		return children == null ? 0 : children.size();
	}

	public int getInsetsXLom() {
		Style style = getStyle();
		// A missing style gives a zero inset instead of an error.
		return style != null ? style.getPadding().getLeft() : 0;
	}

	public int getInsetsYLom() {
		Style style = getStyle();
		return style != null ? style.getPadding().getTop() : 0;
	}

	public int getInsetsWidthLom() {
		return 0;
	}

	public int getInsetsHeightLom() {
		return 0;
	}

	public Rectangle getInsetRect(String layoutParam) {
		// The rectangle is built in lom from the padding and turned into pixels by Util.lom2Pixel;
		// layoutParam is not used.
		Rectangle rect = new Rectangle(getInsetsXLom(), getInsetsYLom(), getInsetsWidthLom(), getInsetsHeightLom());
		Util.lom2Pixel(rect);
		return rect;
	}
}
