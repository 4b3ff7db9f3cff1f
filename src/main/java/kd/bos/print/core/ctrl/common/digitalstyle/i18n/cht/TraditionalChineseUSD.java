/*
 * Spells a US dollar amount in Traditional Chinese: it rounds the value to two decimals with
 * DecimalFormat, splits at the point, and appends the dollar and cent units after the spoken
 * integer and cent counts.
 */
package kd.bos.print.core.ctrl.common.digitalstyle.i18n.cht;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageCurrencySay;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageSayBase;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.Util;
import kd.bos.print.core.ctrl.common.variant.Variant;

/**
 * 繁体中文的美元生成器
 */
public class TraditionalChineseUSD implements IMultiLanguageCurrencySay {

	/**
	 * Resource project name for the loadKDString lookups.
	 */
	private static final String BOS_PRINT_CORE = "bos-print-core";

	@Override
	public String sayCurrency(Variant value, String currencyIsoCode, IMultiLanguageSayBase baseImpl) {
		StringBuilder sbSaying = new StringBuilder();
		String strValue = Util.formatToStringByPattern(value, "0.00");
		String[] intAndDec = Util.pickIntAndDec(strValue);
		// The dollar part is spoken only when nonzero, so 0.25 yields just the cents; if
		// sayInteger rejects the digits with a NumberFormatException, the raw value text is
		// returned.
		if (intAndDec[0] != null && !intAndDec[0].equals("0") && !intAndDec[0].equals("")) {
			try {
				sbSaying.append(baseImpl.sayInteger(intAndDec[0]));
			} catch (NumberFormatException e1) {
				return value.toString();
			}
			sbSaying.append(ResManager.loadKDString("美元", "TraditionalChineseUSD_0", BOS_PRINT_CORE));
		}
		// Whole amounts end in the zero-dollar phrase when the integer is "0" and in the whole
		// suffix otherwise: 7.00 gives the words for 7, the dollar unit, then that suffix.
		if (intAndDec[1] == null || "00".equals(intAndDec[1])) {
			if (intAndDec[0].equals("0") || intAndDec[0].equals("")) {
				sbSaying.append(
						ResManager.loadKDString("零美元整", "TraditionalChineseUSD_3", BOS_PRINT_CORE));
			} else {
				sbSaying.append(ResManager.loadKDString("整", "TraditionalChineseUSD_2", BOS_PRINT_CORE));
			}
		} else {
			sbSaying.append(baseImpl.sayInteger(intAndDec[1]));
			sbSaying.append(ResManager.loadKDString("美分", "TraditionalChineseUSD_1", BOS_PRINT_CORE));
		}
		return sbSaying.toString();
	}

}
