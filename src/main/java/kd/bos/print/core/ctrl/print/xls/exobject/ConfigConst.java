/*
 * Key names for settings such as export image dpi, paint bounds and QR code printing.
 */
package kd.bos.print.core.ctrl.print.xls.exobject;

public class ConfigConst {
	/**
	 * 导出图片的dpi值，影响导出图片质量
	 */
	public static final String DPI = "dpi";
	
	public static final String PAIN_BOUNDS = "painBounds";
	
	/**
	 * 打印二维码
	 */
	public static final String QR_CODE = "QR_CODE";

}
