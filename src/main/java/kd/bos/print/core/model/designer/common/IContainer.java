/*
 * Contract for a report object that holds child report objects, with a point check before adding a
 * child and inset bounds that give the usable inner area.
 */
package kd.bos.print.core.model.designer.common;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/**
 * 容器
 */
public interface IContainer {
	void addChild(IReportObject child);

	boolean isCanAddChild(Point ptAtThis);

	void removeChild(IReportObject child);

	List getChildren();

	int getChildrenCount();

	int getInsetsXLom();

	int getInsetsYLom();

	int getInsetsWidthLom();

	int getInsetsHeightLom();

	Rectangle getInsetRect(String layoutParam);
}
