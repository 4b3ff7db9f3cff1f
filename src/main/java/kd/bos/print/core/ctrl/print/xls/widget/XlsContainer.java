/*
 * Export container that adds only a flag marking it as holding pictures. Once set by
 * setPicContianer, the flag cannot be cleared.
 */
package kd.bos.print.core.ctrl.print.xls.widget;

/**
 * Xls容器（画布），子节点登记在根纸张上；放了图片或条码的是图片容器
 */
public class XlsContainer extends XlsCell {
	private boolean _picContainer;

	public void setPicContianer() {
		_picContainer = true;
	}

	public boolean isPicContainer() {
		return _picContainer;
	}
}
