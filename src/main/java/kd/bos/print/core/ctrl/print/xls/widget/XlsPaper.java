/*
 * Root of the export tree. Each XlsCell that gets a parent under this paper registers here, giving
 * a flat list of registered descendants. Row and column line lists are built lazily from the
 * absolute edges of every registered node and then cached. A new registration clears the cache, so
 * the next getter rebuilds it.
 */
package kd.bos.print.core.ctrl.print.xls.widget;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.ctrl.print.xls.exception.OutOfSizeException;
import kd.bos.print.core.ctrl.print.xls.output.LinesList;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.model.ui.component.PainterInfo;

/**
 * Xls纸张（根节点）：持有所有后代节点的扁平列表，以及由其边生成的行线、列线
 */
public class XlsPaper extends XlsContainer {
	private PainterInfo _painterInfo;
	private PaintPaperInfo _paintPaperInfo;
	/**
	 * Registered XlsCell nodes in registration order. The paper itself is not in it, so its own
	 * edges are not lines. The contains check keeps the list free of duplicates, at linear cost
	 * per add.
	 */
	private List _children = new ArrayList();
	private LinesList _horizonLines;
	private LinesList _verticalLines;

	/** 节点设置父节点时登记，重复登记忽略 */
	void register(IXlsNode node) {
		if (!_children.contains(node)) {
			_children.add(node);
			// Drops the cached lines, so they include the new node on the next read.
			_horizonLines = null;
			_verticalLines = null;
		}
	}

	public List getChildren() {
		return _children;
	}

	public LinesList getHorizonLines() {
		buildLines();
		return _horizonLines;
	}

	public LinesList getVerticalLines() {
		buildLines();
		return _verticalLines;
	}

	/**
	 * 所有节点的上下边为行线、左右边为列线（相差1以内的合并）
	 */
	private void buildLines() {
		// Both lists are built together, so checking one is enough.
		if (_horizonLines != null) {
			return;
		}
		_horizonLines = new LinesList();
		_verticalLines = new LinesList();
		try {
			for (Object child : _children) {
				XlsCell node = (XlsCell) child;
				// Edges come from the bounds at build time. A later setBounds does not clear the
				// cache, so it is not reflected until a new registration.
				node.locate();
				_verticalLines.add(node.getX1());
				_verticalLines.add(node.getX2());
				_horizonLines.add(node.getY1());
				_horizonLines.add(node.getY2());
			}
		} catch (OutOfSizeException e) {
			// 未限制大小，不会发生
		}
	}

	/** 由纸张视图传入的业务信息，即getPainterInfo */
	public void setPaintInfo(PainterInfo painterInfo) {
		_painterInfo = painterInfo;
	}

	public PainterInfo getPainterInfo() {
		return _painterInfo;
	}

	public void setPaintPaperInfo(PaintPaperInfo paintPaperInfo) {
		_paintPaperInfo = paintPaperInfo;
	}

	public PaintPaperInfo getPaintPaperInfo() {
		return _paintPaperInfo;
	}
}
