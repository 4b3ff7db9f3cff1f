package kd.bos.print.core.model.widget;

import java.util.List;

/**
 * 
 * 所有控件输出容器类接口
 * 
 *
 */
public interface IPrintWidgetContainer extends IPrintWidget {
	/**
	 * 添加子部件
	 * 
	 * @param child
	 */
	public void addChild(IPrintWidget child);

	/**
	 * 获取子部件列表
	 * 
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public List getChildren();

	/**
	 * 是否有子部件
	 * 
	 * @return
	 */
	public boolean hasChildren();
}
