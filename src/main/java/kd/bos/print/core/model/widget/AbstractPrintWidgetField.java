/*
 * Base for widgets that read their value from a data source field: it stores the data source key,
 * the bound field name and the resolved output value. It also routes single-argument field lookups
 * through its own data source.
 */
package kd.bos.print.core.model.widget;

import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.model.IBindFieldSupport;

/**
 * 绑定数据源字段的控件抽象类
 */
public abstract class AbstractPrintWidgetField extends AbstractPrintWidget implements IBindFieldSupport {

	/** 数据源标识 */
	private String datasource;
	/** 绑定字段 */
	private String bindField;
	/** 输出值 */
	private Field outputValue;

	@Override
	public String getDatasource() {
		return datasource;
	}

	@Override
	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	@Override
	public String getBindField() {
		return bindField;
	}

	@Override
	public void setBindField(String bindField) {
		this.bindField = bindField;
	}

	@Override
	public Field getOutputValue() {
		return outputValue;
	}

	@Override
	public void setOutputValue(Field outputValue) {
		this.outputValue = outputValue;
	}

	@Override
	public IPrintWidget copy() {
		// Only the data source and bound field are set here. Runners such as RichTextRunner set
		// the output value on each copy themselves.
		AbstractPrintWidgetField output = (AbstractPrintWidgetField) super.copy();
		output.setDatasource(datasource);
		output.setBindField(bindField);
		return output;
	}

	@Override
	public Object getFieldValue(String field) {
		// Uses this widget's own data source as the first argument of the two-argument lookup.
		return getFieldValue(getDatasource(), field);
	}
}
