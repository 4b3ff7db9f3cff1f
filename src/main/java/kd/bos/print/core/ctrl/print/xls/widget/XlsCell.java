/*
 * Base node of the export tree. It holds bounds relative to its parent, a style, layer, id and a
 * value set by subclasses. setParent walks up the ancestors to register the node with the nearest
 * XlsPaper. The paper later calls locate to turn the relative bounds into absolute edge Locations
 * for its row and column lines.
 */
package kd.bos.print.core.ctrl.print.xls.widget;

import java.awt.Color;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.print.xls.output.Location;

/**
 * Xls单元格，也是所有节点的公共部分
 */
public class XlsCell implements IXlsNode {
	private IXlsNode _parent;
	private float _x, _y, _width, _height;
	private Style _style;
	private Color _backGround;
	private int _layer;
	private String _id;
	/**
	 * Content set by subclasses: text, an image or a line widget.
	 */
	protected Object _value;
	/** 相对纸张的边线，与纸张LinesList中的是同一实例（加入时会被对齐） */
	private Location _x1, _x2, _y1, _y2;

	public void setParent(IXlsNode parent) {
		_parent = parent;
		// 登记到根纸张的扁平节点列表
		for (IXlsNode p = parent; p != null; p = p.getParent()) {
			if (p instanceof XlsPaper) {
				((XlsPaper) p).register(this);
				break;
			}
		}
	}

	public IXlsNode getParent() {
		return _parent;
	}

	/** 未设父节点的（如分割出的单元格）以本节点为父，重复加入无副作用 */
	public void addNode(IXlsNode node) {
		// A node that already has a parent keeps that parent, even when added here.
		node.setParent(node.getParent() == null ? this : node.getParent());
	}

	public void setBounds(float x, float y, float width, float height) {
		_x = x;
		_y = y;
		_width = width;
		_height = height;
	}

	private float getAbsX() {
		// Sums the x offsets up the parent chain, but a node with no parent returns 0, so the
		// root's own offset is not counted. For example, a paper at x 5, a page at 10 and a cell
		// at 3 give 13. Every ancestor must be an XlsCell or the cast fails.
		return _parent == null ? 0 : _x + ((XlsCell) _parent).getAbsX();
	}

	private float getAbsY() {
		return _parent == null ? 0 : _y + ((XlsCell) _parent).getAbsY();
	}

	/** 按当前位置生成边线，由纸张生成行列线时调用 */
	void locate() {
		// Makes new Location objects on each call, so the paper must collect them after calling
		// this.
		float x = getAbsX();
		float y = getAbsY();
		_x1 = new Location(x);
		_x2 = new Location(x + _width);
		_y1 = new Location(y);
		_y2 = new Location(y + _height);
	}

	public Location getX1() {
		return _x1;
	}

	public Location getX2() {
		return _x2;
	}

	public Location getY1() {
		return _y1;
	}

	public Location getY2() {
		return _y2;
	}

	public float getWidth() {
		return _width;
	}

	public float getHeight() {
		return _height;
	}

	public void setStyle(Style style) {
		_style = style;
	}

	public Style getStyle() {
		return _style;
	}

	/** 无样式时用默认样式 */
	public String getStyleKey() {
		return null;
	}

	public void setBackGround(Color color) {
		_backGround = color;
	}

	public void setLayer(int layer) {
		_layer = layer;
	}

	public int getLayer() {
		return _layer;
	}

	public void setId(String id) {
		_id = id;
	}

	public String getId() {
		return _id;
	}

	public Object getValue() {
		return _value;
	}
}
