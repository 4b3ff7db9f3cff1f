/*
 * Lets a widget store and return a list of formula data objects.
 */
package kd.bos.print.core.model.widget;

import java.util.List;

/**
 * 是否支持多综合格式
 * 
 *
 */
public interface IFxSupport {
	public void setFormulaData(List<Object> formDataArray);
	
	public List<Object> getFormulaData();
}
