/*
 * Simplified Chinese provider that picks a currency sayer by ISO code and passes itself as the
 * base, so that sayer can call back into sayInteger for the digit parts.
 */
package kd.bos.print.core.ctrl.common.digitalstyle.i18n.chs;

import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageSay;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageSayBase;
import kd.bos.print.core.ctrl.common.variant.Variant;
import kd.bos.print.core.ctrl.kdf.formatter.NumberTranslate;
import kd.bos.print.core.ctrl.kdf.formatter.PRCChineseBigNumberResource;

/**
 * 简体中文实现Provider
 */
public class SimplifiedChineseSay implements IMultiLanguageSay, IMultiLanguageSayBase {

	@Override
	public String sayNumber(Variant value) {
		return null;
	}

	@Override
	public String sayCurrency(Variant value, String currencyIsoCode) {
		// Codes match ignoring case; any other code, null included, goes to the common sayer.
		if ("THB".equalsIgnoreCase(currencyIsoCode)) {
			return new SimplifiedChineseTHB().sayCurrency(value, currencyIsoCode, this);
		} else if ("MYR".equalsIgnoreCase(currencyIsoCode)) {
			return new SimplifiedChineseMYR().sayCurrency(value, currencyIsoCode, this);
		} else {
			return new SimplifiedChineseCurrencyCommon().sayCurrency(value, currencyIsoCode, this);
		}
	}

	@Override
	public String sayInteger(String strInteger) {
		// A new NumberTranslate over the shared PRC big-number resource is built on every call.
		NumberTranslate prcBigNumber = new NumberTranslate(PRCChineseBigNumberResource.getInstance());
		return prcBigNumber.toNumber(strInteger);
	}

}
