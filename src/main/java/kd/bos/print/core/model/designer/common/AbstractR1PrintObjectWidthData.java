/*
 * Report object bound to data, adding a data source name, a bound field and a formula data list to
 * the position and style inherited from its base.
 */
package kd.bos.print.core.model.designer.common;

import java.util.List;

import kd.bos.print.core.model.IBindFieldSupport;
import kd.bos.print.core.model.widget.IFxSupport;

/**
 * 绑定数据的报表对象：数据源、字段和综合公式
 */
public abstract class AbstractR1PrintObjectWidthData extends AbstractReportObject implements IBindFieldSupport, IFxSupport {
	private String datasource;
	private String bindField;
	/**
	 * Stored and returned as the same list; it stays null until set.
	 */
	private List<Object> formulaData;

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String ds) {
		this.datasource = ds;
	}

	public String getBindField() {
		return bindField;
	}

	public void setBindField(String field) {
		this.bindField = field;
	}

	public List<Object> getFormulaData() {
		return formulaData;
	}

	public void setFormulaData(List<Object> formulaData) {
		this.formulaData = formulaData;
	}
}
