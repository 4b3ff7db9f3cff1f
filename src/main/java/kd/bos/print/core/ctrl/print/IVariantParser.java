package kd.bos.print.core.ctrl.print;

import kd.bos.print.core.model.ui.component.PainterInfo;

/**
 * 打印变量解析器
 */
public interface IVariantParser {

	/**
	 * @param variant 变量名（不含 &amp;[ ]）
	 * @return 变量值，不认识的变量返回 null
	 */
	String parse(String variant, PainterInfo info);
}
