/*
 * Contract for report objects that own sub-elements, such as a grid. It exposes the visible, all
 * and nested sub-elements, their position and rectangle, a hit test for a point in page
 * coordinates, and setting or combining style attributes per sub-element.
 */
package kd.bos.print.core.ctrl.reportone.r1.common.designercore.element;

import java.awt.Point;
import java.awt.Rectangle;

import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.model.designer.common.IElement;
import kd.bos.print.core.model.designer.common.IReportObject;

/**
 * 含子元素的复合对象(如表格)
 */
public interface ICompositeObject extends IReportObject {
	Point getRelativePosition(IElement ele);

	Rectangle getSubElementRectangle(IElement ele);

	IElement[] getViewSubElements();

	IElement[] getAllSubElements();

	IElement[] getSubSubElements(IElement ele);

	boolean isPointInSubElement(IElement ele, Point ptAtPage);

	void applySubElementStyle(IElement ele, StyleAttributes sa);

	StyleAttributes mixSubElementStyle(IElement ele);
}
