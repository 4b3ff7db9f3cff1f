/*
 * Footer container widget that always reports the EveryPage layout and only collects child
 * widgets, with no output of its own.
 */
package kd.bos.print.core.model.widget;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.model.WidgetLayout;

/**
 * 添加页脚控件，只做容器使用，不做任何内容的输出
 *
 */
public class PWFooter extends AbstractPrintWidget implements IPrintWidgetContainer {

	private List children = new ArrayList();

	/**
	 * 只有EveryPage才支持固定位置
	 * @return
	 */
	@Override
	public WidgetLayout getLayout() {
		return WidgetLayout.EveryPage;
	}

	@Override
	public void addChild(IPrintWidget w) {
		getChildren().add(w);
	}

	public void setChildren(List<IPrintWidget> children) {
		this.children = children;
	}

	@Override
	public List getChildren() {
		// Rebuilds the list when setChildren(null) was called, so addChild never meets a null
		// list.
		if (children == null) {
			children = new ArrayList();
		}
		return children;
	}

	@Override
	public boolean hasChildren() {
		// Reads the field directly, so the check does not create an empty list; null and empty
		// both count as no children.
		if (children == null || children.size() == 0) {
			return false;
		}
		return true;
	}
}
