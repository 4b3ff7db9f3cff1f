/*
 * Traditional Chinese provider: sayCurrency sends THB, MYR and USD codes, compared ignoring case,
 * to their own sayers and everything else, null included, to the common one. It hands itself over
 * as the IMultiLanguageSayBase, so each sayer spells digits through sayInteger below.
 */
package kd.bos.print.core.ctrl.common.digitalstyle.i18n.cht;

import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageSay;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageSayBase;
import kd.bos.print.core.ctrl.common.variant.Variant;
import kd.bos.print.core.ctrl.kdf.formatter.NumberTranslate;
import kd.bos.print.core.ctrl.kdf.formatter.PRCChineseBigNumberTWResource;

/**
 * 繁体中文实现Provider
 */
public class TraditionalChineseSay implements IMultiLanguageSay, IMultiLanguageSayBase {

	@Override
	public String sayNumber(Variant value) {
		return null;
	}

	@Override
	public String sayCurrency(Variant value, String currencyIsoCode) {
		if ("THB".equalsIgnoreCase(currencyIsoCode)) {
			return new TraditionalChineseTHB().sayCurrency(value, currencyIsoCode, this);
		} else if ("MYR".equalsIgnoreCase(currencyIsoCode)) {
			return new TraditionalChineseMYR().sayCurrency(value, currencyIsoCode, this);
		} else if ("USD".equalsIgnoreCase(currencyIsoCode)) {
			return new TraditionalChineseUSD().sayCurrency(value, currencyIsoCode, this);
		} else {
			return new TraditionalChineseCurrencyCommon().sayCurrency(value, currencyIsoCode, this);
		}
	}

	@Override
	public String sayInteger(String strInteger) {
		// Uses the Taiwan variant of the big-number resource, built into a fresh NumberTranslate
		// on each call, where the simplified provider uses the PRC resource.
		NumberTranslate prcBigNumber = new NumberTranslate(PRCChineseBigNumberTWResource.getInstance());
		return prcBigNumber.toNumber(strInteger);
	}

}
