/*
 * Reads a Variant number aloud in English, Simplified Chinese or Traditional Chinese, chosen by a
 * language code, and can also read it as an amount in a given currency. Both methods look up an
 * IMultiLanguageSay in one lazily built static map. When the code is not ENG, CHS or CHT, they
 * fall back to value.toString().
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import java.util.HashMap;
import java.util.Map;

import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageSay;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.chs.SimplifiedChineseSay;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.cht.TraditionalChineseSay;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.eng.EnglishSay;
import kd.bos.print.core.ctrl.common.variant.Variant;

class NumMultiLanFormat {


    private static Map LAN_STRATEGY;

    /**
     * Synchronized so the map is built only once; every later lookup still takes the class lock.
     */
    private static synchronized Map getStrategy() {
        if (LAN_STRATEGY == null) {
            LAN_STRATEGY = new HashMap<String, IMultiLanguageSay>(3);
            LAN_STRATEGY.put("ENG", new EnglishSay());
            LAN_STRATEGY.put("CHS", new SimplifiedChineseSay());
            LAN_STRATEGY.put("CHT", new TraditionalChineseSay());
        }
        return LAN_STRATEGY;
    }

    /**
     * 按照指定语言类别进行多语言读数
     */
    public String formatNumber(Variant value, String lan) {
        // The code is upper-cased before lookup, so 'eng' finds the English strategy.
        IMultiLanguageSay strategy = (IMultiLanguageSay) getStrategy().get(lan.toUpperCase());
        if (strategy != null) {
            return strategy.sayNumber(value);
        } else {
            return value.toString();
        }
    }

    /**
     * 按照指定语言类别，币种进行多语言读数
     */
    public String formatCurrency(Variant value, String lan, String currencyIsoCode) {
        IMultiLanguageSay strategy = (IMultiLanguageSay) getStrategy().get(lan.toUpperCase());
        if (strategy != null) {
            return strategy.sayCurrency(value, currencyIsoCode);
        } else {
            return value.toString();
        }
    }

}
