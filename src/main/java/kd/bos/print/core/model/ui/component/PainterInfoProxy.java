/*
 * Stores painter properties in a map keyed by property name, so that reflective get and set calls
 * by method name read and write the same entry. The constructor seeds unit scales, a zero page
 * count and a default variable parser, which callers can overwrite through invokeSet.
 */
package kd.bos.print.core.model.ui.component;

import java.util.HashMap;
import java.util.Map;

import kd.bos.print.core.ctrl.print.IVariantParser;

/**
 * PainterInfo 经反射使用的属性容器：invokeGet("getXxx") 取、invokeSet("setXxx", v) 存属性 Xxx
 */
public class PainterInfoProxy {

	/** 默认变量解析：页码（page）、总页数（pageTotal） */
	private static final IVariantParser DEFAULT_PARSER = (variant, info) -> {
		if ("page".equals(variant))
			return String.valueOf(info.getPaperIndex() + 1);
		if ("pageTotal".equals(variant))
			return String.valueOf(info.getNumberOfPages());
		return null;
	};

	private final Map<String, Object> values = new HashMap<>();

	public PainterInfoProxy() {
		values.put("ScaleX", 1.0D);
		values.put("ScaleY", 1.0D);
		values.put("NumberOfPages", 0);
		values.put("DefaultVariantParser", DEFAULT_PARSER);
	}

	public Object invokeGet(String methodName) {
		return values.get(propertyName(methodName));
	}

	/**
	 * Returns the value previously stored under that property, or null if there was none.
	 */
	public Object invokeSet(String methodName, Object value) {
		return values.put(propertyName(methodName), value);
	}

	private static String propertyName(String methodName) {
		// Strips only a leading "get" or "set", so "getScaleX" and "setScaleX" both map to
		// "ScaleX"; any other name, such as "ScaleX", is used as the key unchanged.
		return methodName.startsWith("get") || methodName.startsWith("set") ? methodName.substring(3) : methodName;
	}
}
