/*
 * Holds paint-time settings. Paper index, encode, centre alignment and the preview flag are kept
 * in its own fields, while scale, attribute manager, variant parsers, page count and paint filter
 * are fetched by method name from a PainterInfoProxy loaded through reflection. The constructor
 * resolves the proxy's invokeGet(String) and invokeSet(String, Object) and creates an instance, so
 * that class must be loadable. Any reflection failure, at construction or on a later call, is
 * rethrown as PrintException with code "-1".
 */
package kd.bos.print.core.model.ui.component;

import java.lang.reflect.Method;

import kd.bos.print.core.ctrl.print.IVariantParser;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.model.ui.IPaintFilter;

@Deprecated
public class PainterInfo {
	private int paperIndex;

	private Object paintInfoProxy;
	private Method proxyGetMethod;
	private Method proxySetMethod;

	private int encode = 0;

	private int centerAlign = 0;

	/**
	 * True until setPreviewing(false) is called.
	 */
	private boolean isPreviewingField = true;

	public PainterInfo() {
		Class proxyClass;
		try {
			proxyClass = Class.forName("kd.bos.print.core.model.ui.component.PainterInfoProxy");
			proxyGetMethod = proxyClass.getMethod("invokeGet", String.class);
			proxySetMethod = proxyClass.getMethod("invokeSet", new Class[] { String.class, Object.class });
			paintInfoProxy = proxyClass.newInstance();
		} catch (Exception e) {
			throw new PrintException("-1", e);
		}
	}

	/**
	 * Forwards any method name to the proxy, so callers such as Paper.getPrintJob can reach
	 * getters that have no wrapper here.
	 */
	public Object invokeGet(String methodName) {
		try {
			return proxyGetMethod.invoke(paintInfoProxy, new Object[] { methodName });
		} catch (Exception e) {
			throw new PrintException("-1", e);
		}
	}

	private Object invokeSet(String methodName, Object setVal) {
		try {
			return proxySetMethod.invoke(paintInfoProxy, new Object[] { methodName, setVal });
		} catch (Exception e) {
			throw new PrintException("-1", e);
		}
	}

	public void setPaperIndex(int index) {
		this.paperIndex = index;
	}

	public int getPaperIndex() {
		return this.paperIndex;
	}

	public double getScaleX() {
		// Unboxing cast: a null or non-Double result from the proxy throws at this line; the same
		// holds for getNumberOfPages.
		return (Double) invokeGet("getScaleX");
	}

	public double getScaleY() {
		return (Double) invokeGet("getScaleY");
	}

	/**
	 * The type parameter only types the unchecked cast, so a wrong type surfaces at the caller's
	 * assignment, not here.
	 */
	public <PrintJobConfig> PrintJobConfig getAttributeManager() {
		return (PrintJobConfig) invokeGet("getAttributeManager");
	}

	public <PrintJobConfig> void setAttributeManager(PrintJobConfig attributeManager) {
		invokeSet("setAttributeManager", attributeManager);
	}

	public IVariantParser getDefaultVariantParser() {
		return (IVariantParser) invokeGet("getDefaultVariantParser");
	}

	public IVariantParser getVariantParser() {
		return (IVariantParser) invokeGet("getVariantParser");
	}

	public void setVariantParser(IVariantParser parser) {
		invokeSet("setVariantParser", parser);
	}

	public int getNumberOfPages() {
		return (Integer) invokeGet("getNumberOfPages");
	}

	public void setEncode(int encode) {
		this.encode = encode;
	}

	public int getEncode() {
		return this.encode;
	}

	public IPaintFilter getPaintFilter() {
		return (IPaintFilter) invokeGet("getPaintFilter");
	}

	public int getCenterAlign() {
		return this.centerAlign;
	}

	public void setCenterAlign(int centerAlign) {
		this.centerAlign = centerAlign;
	}

	public boolean isPreviewing() {
		return this.isPreviewingField;
	}

	public void setPreviewing(boolean isPreviewing) {
		this.isPreviewingField = isPreviewing;
	}
}
