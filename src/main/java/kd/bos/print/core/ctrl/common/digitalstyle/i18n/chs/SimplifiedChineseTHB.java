/*
 * Builds the Simplified Chinese wording of an amount in Thai baht: the value is formatted with
 * pattern "0.00", split by Util.pickIntAndDec, and the integer and two-digit fraction are each
 * spelled through baseImpl.sayInteger, followed by their unit string.
 */
package kd.bos.print.core.ctrl.common.digitalstyle.i18n.chs;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageCurrencySay;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageSayBase;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.Util;
import kd.bos.print.core.ctrl.common.variant.Variant;

/**
 * 简体中文的泰铢币别生成器
 */
public class SimplifiedChineseTHB implements IMultiLanguageCurrencySay {

	/**
	 * Resource project name used by each loadKDString call below.
	 */
	private static final String BOS_PRINT_CORE = "bos-print-core";

	@Override
	public String sayCurrency(Variant value, String currencyIsoCode, IMultiLanguageSayBase baseImpl) {
		StringBuilder sbSaying = new StringBuilder();
		String strValue = Util.formatToStringByPattern(value, "0.00");
		String[] intAndDec = Util.pickIntAndDec(strValue);
		int idx0 = 0;
		if (intAndDec[idx0] != null && !intAndDec[idx0].equals("0") && !intAndDec[idx0].equals("")) {
			try {
				sbSaying.append(baseImpl.sayInteger(intAndDec[idx0]));
			} catch (NumberFormatException e1) {
				return value.toString();
			}
			sbSaying.append(ResManager.loadKDString("泰铢", "SimplifiedChineseTHB_0", BOS_PRINT_CORE));
		}
		int idx1 = 1;
		// With no fraction or "00", a zero integer part gets the single zero-baht-whole phrase and
		// any other gets only the whole suffix; otherwise the two digits, such as "05" from 3.05,
		// go to sayInteger as one number, followed by the fractional unit.
		if (intAndDec[idx1] == null || "00".equals(intAndDec[idx1])) {
			if (intAndDec[idx0].equals("0") || intAndDec[idx0].equals("")) {
				sbSaying.append(
						ResManager.loadKDString("零泰铢整", "SimplifiedChineseTHB_3", BOS_PRINT_CORE));
			} else {
				sbSaying.append(ResManager.loadKDString("整", "SimplifiedChineseTHB_2", BOS_PRINT_CORE));
			}
		} else {
			sbSaying.append(baseImpl.sayInteger(intAndDec[idx1]));
			sbSaying.append(ResManager.loadKDString("萨当", "SimplifiedChineseTHB_1", BOS_PRINT_CORE));
		}
		return sbSaying.toString();
	}

}
