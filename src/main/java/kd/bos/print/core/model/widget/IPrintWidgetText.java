package kd.bos.print.core.model.widget;

import kd.bos.print.core.data.field.Field;

public interface IPrintWidgetText extends IPrintWidget {

	/**
	 * 设置输出的信息
	 * 
	 * @param value
	 *            计算好的输出信息
	 */
	public void setOutputValue(Field value);

	/**
	 * 获得计算好的输出值
	 * 
	 * @return
	 */
	public Field getOutputValue();

	/**
	 * 设置输出的文本信息
	 * 
	 * @param text
	 *            计算好的输出文本信息
	 */
	public void setOutputText(String text);

	/**
	 * 获取计算好的文本信息
	 * 
	 * @return 计算好的输出文本信息
	 */
	public String getOutputText();

	/**
	 * 格式化输出，获得合适的要输出的字段数据
	 * 
	 * @return 此方法可能不会再次执行，只要有值的第一次执行的此方法的结果即可！ 因此需要计算的结果应该由客户类记录下来，现在是{@link IPrintWidgetText#getOutputValue()}
	 */
	@Deprecated
	default Field formatOutput() {
		return null;
	}

}
