/*
 * Spells an amount in Simplified Chinese as Malaysian ringgit: the value is fixed to two decimals,
 * split at the point, and each nonzero part is spelled through the caller's sayInteger with its
 * unit appended. When the fraction is zero, a whole-amount suffix is added instead.
 */
package kd.bos.print.core.ctrl.common.digitalstyle.i18n.chs;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageCurrencySay;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageSayBase;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.Util;
import kd.bos.print.core.ctrl.common.variant.Variant;

/**
 * 简体中文的马来西亚令吉生成器
 */
public class SimplifiedChineseMYR implements IMultiLanguageCurrencySay {

	/**
	 * Resource project name passed with every text key loaded in this class.
	 */
	private static final String BOS_PRINT_CORE = "bos-print-core";

	@Override
	public String sayCurrency(Variant value, String currencyIsoCode, IMultiLanguageSayBase baseImpl) {
		StringBuilder sbSaying = new StringBuilder();
		String strValue = Util.formatToStringByPattern(value, "0.00");
		String[] intAndDec = Util.pickIntAndDec(strValue);
		int idx0 = 0;
		// A zero or empty integer part is left unspoken, so 0.50 reads only the cents; a
		// NumberFormatException from sayInteger makes the method return the value's own text.
		if (intAndDec[idx0] != null && !intAndDec[idx0].equals("0") && !intAndDec[idx0].equals("")) {
			try {
				sbSaying.append(baseImpl.sayInteger(intAndDec[idx0]));
			} catch (NumberFormatException e1) {
				return value.toString();
			}
			sbSaying.append(ResManager.loadKDString("令吉", "SimplifiedChineseMYR_0", BOS_PRINT_CORE));
		}
		int idx1 = 1;
		if (intAndDec[idx1] == null || "00".equals(intAndDec[idx1])) {
			if (intAndDec[idx0].equals("0") || intAndDec[idx0].equals("")) {
				sbSaying.append(
						ResManager.loadKDString("零令吉整", "SimplifiedChineseMYR_3", BOS_PRINT_CORE));
			} else {
				sbSaying.append(ResManager.loadKDString("整", "SimplifiedChineseMYR_2", BOS_PRINT_CORE));
			}
		} else {
			sbSaying.append(baseImpl.sayInteger(intAndDec[idx1]));
			sbSaying.append(ResManager.loadKDString("仙", "SimplifiedChineseMYR_1", BOS_PRINT_CORE));
		}
		return sbSaying.toString();
	}

}
