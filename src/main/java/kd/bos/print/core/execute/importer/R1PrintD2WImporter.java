/*
 * Converts design objects into print widgets by choosing a converter from the object's type
 * string. One converter is cached per type. translate sets the importer and node on the cached
 * converter and then runs importing. Converters call translate again for children, so one importer
 * walks the whole design tree. An unknown type throws, which ends the translation.
 */
package kd.bos.print.core.execute.importer;

import java.util.HashMap;

import kd.bos.print.core.execute.importer.impl.R1PBarcode_D2W;
import kd.bos.print.core.execute.importer.impl.R1PCardGrid_D2W;
import kd.bos.print.core.execute.importer.impl.R1PDataGrid_D2W;
import kd.bos.print.core.execute.importer.impl.R1PFooter_D2W;
import kd.bos.print.core.execute.importer.impl.R1PLayoutGrid_D2W;
import kd.bos.print.core.execute.importer.impl.R1PLine_D2W;
import kd.bos.print.core.execute.importer.impl.R1PPage_D2W;
import kd.bos.print.core.execute.importer.impl.R1PPicture_D2W;
import kd.bos.print.core.execute.importer.impl.R1PRichText_D2W;
import kd.bos.print.core.execute.importer.impl.R1PTableTail_D2W;
import kd.bos.print.core.execute.importer.impl.R1PText_D2W;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.plugin.PrintPluginProxy;

/**
 * 将设计模型对象转换为运行时打印控件（D2W），每种类型的转换器按类型缓存复用。
 * */
public class R1PrintD2WImporter {
	/**
	 * The cache key is the exact string returned by getType, while matching ignores case, so
	 * "text" and "Text" each get their own cached instance of the same class.
	 */
	private HashMap<String, Object> importerFactory = new HashMap<String, Object>(16);
	private HashMap<String, Object> getFactoryMap() {
		return importerFactory;
	}
	//模式匹配
	private AR1PNode_D2W createD2WInstance(String key) {
		if ("Page".equalsIgnoreCase(key)) {
			return new R1PPage_D2W();
		} else if ("Text".equalsIgnoreCase(key)) {
			return new R1PText_D2W();
		} else if ("RichText".equalsIgnoreCase(key)) {
			return new R1PRichText_D2W();
		} else if ("Picture".equalsIgnoreCase(key)) {
			return new R1PPicture_D2W();
		} else if ("DataGrid".equalsIgnoreCase(key)) {
			return new R1PDataGrid_D2W();
		} else if ("LayoutGrid".equalsIgnoreCase(key)) {
			return new R1PLayoutGrid_D2W();
	    } else if ("CardGrid".equalsIgnoreCase(key)) {
		    return new R1PCardGrid_D2W();
		} else if ("Barcode".equalsIgnoreCase(key)) {
			return new R1PBarcode_D2W();
		} else if ("Footer".equalsIgnoreCase(key) || "Header".equalsIgnoreCase(key)) {
			return new R1PFooter_D2W();
		} else if ("TableTail".equalsIgnoreCase(key)){
			return new R1PTableTail_D2W();
		} else if("Line".equalsIgnoreCase(key)){
			return new R1PLine_D2W();
		} else {
			throw new RuntimeException("Unknown: " + key);
		}
	}
	private PrintPluginProxy pluginProxy;
	public PrintPluginProxy getPluginProxy() {
		return pluginProxy;
	}
	private Object pkId;
	public R1PrintD2WImporter(PrintPluginProxy pluginProxy, Object pkId){
		this.pluginProxy = pluginProxy;
		this.pkId=pkId;
	}
	/**
	 * Converters are created lazily on the first use of a type. A type that throws is never
	 * cached, so it throws again on every later attempt.
	 */
	private AR1PNode_D2W getNodeTranslater(IReportObject node) {
		HashMap<String, Object> factoryMap  = getFactoryMap();
		String key = node.getType();
		Object objNodeTranslater = factoryMap.get(key);

		if (objNodeTranslater==null) {
			objNodeTranslater = this.createD2WInstance(key);
			factoryMap.put(key, objNodeTranslater);
		}
		return (AR1PNode_D2W)objNodeTranslater;
	}

	/**
	 * setImporter and setNode must come before importing, because the converter instance is shared
	 * by every node of that type.
	 */
	public IPrintWidget translate(IReportObject designObject) {
		AR1PNode_D2W nodeTranslater = getNodeTranslater(designObject);
		nodeTranslater.setImporter(this);
		nodeTranslater.setNode(designObject);
		return nodeTranslater.importing();
	}
}
