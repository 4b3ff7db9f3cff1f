package kd.bos.print.core.ctrl.common.digitalstyle.i18n;

@FunctionalInterface
public interface IMultiLanguageSayBase {

	/**
	 * 大写数字的基础实现类
	 *
	 * @param strInteger
	 *            待大写的基础整数 <br>
	 * @return 返回大写后的数字
	 */
	public String sayInteger(String strInteger);
}
