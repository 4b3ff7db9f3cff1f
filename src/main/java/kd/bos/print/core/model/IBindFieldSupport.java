/*
 * Datasource-aware element contract that adds a settable bind field string.
 */
package kd.bos.print.core.model;

public interface IBindFieldSupport extends IDatasourceSupport{
	/**
	 * 设置字段标识 
	 */
	void setBindField(String fields);

	/**
	 * 获取字段标识 
	 */
	String getBindField();
}
