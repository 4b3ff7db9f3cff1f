/*
 * Spells a baht amount as "<integer words> BAHT". It is followed by "AND <words> SATANG" when the
 * two-decimal fraction is non-zero, or by "ONLY" otherwise. Unlike the generic form, it has no SAY
 * prefix and spells the satang with the same integer speller as the baht, so 12.50 reads "TWELVE
 * BAHT AND FIFTY SATANG".
 */
package kd.bos.print.core.ctrl.common.digitalstyle.i18n.eng;

import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageCurrencySay;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageSayBase;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.Util;
import kd.bos.print.core.ctrl.common.variant.Variant;

/**
 * the currency type for THB
 * 
 */
public class EnglishTHB implements IMultiLanguageCurrencySay {

	/**
     * {@inheritDoc}
     */
    public String sayCurrency(Variant value,String currencyIsoCode,IMultiLanguageSayBase baseImpl) {

        StringBuilder sbSaying=new StringBuilder();

        String strValue=Util.formatToStringByPattern(value,"#,##0.00");
        String []intAndDec=Util.pickIntAndDec(strValue);
        int intIndex=0;
        if(intAndDec[intIndex]!=null){
            try{
                sbSaying.append(baseImpl.sayInteger(intAndDec[intIndex]));
            }catch(NumberFormatException ex){
                // If the integer part cannot be spelled, the value's own text is returned.
                return value.toString();
            }
            sbSaying.append(EnglishSay.SPACE);
            sbSaying.append("BAHT");
        }

        int decIndex=1;
        if(intAndDec[decIndex]!=null&&!"00".equals(intAndDec[decIndex])){
            sbSaying.append(EnglishSay.SPACE);
            sbSaying.append(EnglishSay.AND);
            sbSaying.append(EnglishSay.SPACE);
            // No exception is caught here, so a failure to spell the satang reaches the caller.
            sbSaying.append(baseImpl.sayInteger(intAndDec[decIndex]));
            sbSaying.append(EnglishSay.SPACE);
            sbSaying.append("SATANG");
        }else{
            // ONLY ends only those amounts with no satang.
            sbSaying.append(EnglishSay.SPACE);
            sbSaying.append("ONLY");
        }
        return sbSaying.toString();
    }
}
