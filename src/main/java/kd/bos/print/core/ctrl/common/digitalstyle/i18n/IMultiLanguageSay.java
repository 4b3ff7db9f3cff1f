package kd.bos.print.core.ctrl.common.digitalstyle.i18n;

import kd.bos.print.core.ctrl.common.variant.Variant;

public interface IMultiLanguageSay {

	/**
	 * 大写数字
	 * 
	 * @param value
	 *            待大写的数字
	 * @return 返回大写数字
	 */
	public String sayNumber(Variant value);

	/**
	 * 大写货币<br>
	 * 1.根据currencyIsoCode是人民币（CNY）、美元（USD）、泰铢（THB）等，返回不同的大写格式 <br>
	 * 2.如果发现传入的是无效金额，返回原始数值
	 *
	 * @param value
	 *            待大写的金额
	 * @param currencyIsoCode
	 *            单据货币的ISO代码
	 * @return 返回大写金额
	 */
	public String sayCurrency(Variant value, String currencyIsoCode);
}
