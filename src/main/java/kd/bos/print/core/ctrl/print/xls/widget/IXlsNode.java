/*
 * Contract for nodes of the tree built for spreadsheet export. Each node has a parent, gains
 * children through addNode, has bounds relative to its parent, and carries a style, background,
 * layer and id.
 */
package kd.bos.print.core.ctrl.print.xls.widget;

import java.awt.Color;

import kd.bos.print.core.ctrl.kdf.util.style.Style;

/**
 * Xls导出节点，位置相对父节点
 */
public interface IXlsNode {

	void setParent(IXlsNode parent);

	IXlsNode getParent();

	void addNode(IXlsNode node);

	void setBounds(float x, float y, float width, float height);

	float getWidth();

	float getHeight();

	void setStyle(Style style);

	void setBackGround(Color color);

	void setLayer(int layer);

	void setId(String id);
}
