/*
 * Contract for elements that read and write a datasource identifier string.
 */
package kd.bos.print.core.model;

public interface IDatasourceSupport {

	/**
	 * 设置数据源标识 
	 */
	void setDatasource(String ds);

	/**
	 * 获取数据源标识 
	 */
	String getDatasource();
}
