package kd.bos.print.core.ctrl.common.digitalstyle.i18n;

import kd.bos.print.core.ctrl.common.variant.Variant;

/**
 * 多语言货币生成接口，具体实现类必须是线程安全的
 */
@FunctionalInterface
public interface IMultiLanguageCurrencySay {

	/**
	 * 大写货币<br>
	 * 1.根据currencyIsoCode是人民币（CNY）、美元（USD）、泰铢（THB）等，返回不同的大写格式 <br>
	 * 2.如果发现传入的是无效金额，返回原始数值
	 *
	 * @param value
	 *            待大写的金额
	 * @param currencyIsoCode
	 *            单据货币的ISO代码
	 * @param baseImpl
	 *            大写的基础实现类
	 * @return 返回大写金额
	 */
	public String sayCurrency(Variant value, String currencyIsoCode, IMultiLanguageSayBase baseImpl);

}
