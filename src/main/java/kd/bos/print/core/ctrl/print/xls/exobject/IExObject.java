/*
 * Contract for elements placed on an export grid, as implemented by BasicCell, exposing coverage,
 * style and layer.
 */
package kd.bos.print.core.ctrl.print.xls.exobject;

import org.apache.poi.ss.usermodel.CellStyle;

/**
 * 对现有对象的封装 用于输出为<code>xls</code>
 */
public interface IExObject {

	public int[] takenLand();

	public int[] getLocation();

	public CellStyle getStyle();

	public int getLayer();

	public boolean isMerge();

	public String getId();
}
