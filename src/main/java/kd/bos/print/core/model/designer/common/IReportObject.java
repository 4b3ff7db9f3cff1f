/*
 * Extends the element contract with position and size in lom units, a fill flag for each axis, and
 * the setting that picks the pages an object prints on.
 */
package kd.bos.print.core.model.designer.common;

/**
 * 报表对象，坐标尺寸单位为0.1mm(lom)
 */
public interface IReportObject extends IElement {
	/**
	 * 类型，用于选择转换器
	 */
	String getType();

	int getXLom();

	int getYLom();

	int getWidthLom();

	int getHeightLom();

	boolean isHorizontalFill();

	boolean isVerticalFill();

	/**
	 * 打印页面，见PrintAtPage
	 */
	String getPrintAtPage();
}
