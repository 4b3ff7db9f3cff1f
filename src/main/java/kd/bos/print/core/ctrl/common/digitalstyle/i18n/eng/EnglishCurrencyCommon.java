/*
 * Spells an amount in any currency without its own wording as "SAY <ISO code> <integer words> [AND
 * nn/100] ONLY", with baseImpl spelling the integer part. The amount is formatted to two decimals
 * with grouping and then split by Util into an integer part and a decimal part. The integer part
 * is spelled in words, while a non-zero decimal part is kept as digits over 100.
 */
package kd.bos.print.core.ctrl.common.digitalstyle.i18n.eng;

import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageCurrencySay;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageSayBase;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.Util;
import kd.bos.print.core.ctrl.common.variant.Variant;

class EnglishCurrencyCommon implements IMultiLanguageCurrencySay {

    /*
     * this is default implement, currencies with special wording have their own
     * implement of IMultiLanguageCurrencySay
     */
    public String sayCurrency(Variant value,String currencyIsoCode,IMultiLanguageSayBase baseImpl) {
        
        StringBuilder sbSaying=new StringBuilder("SAY");
        sbSaying.append(EnglishSay.SPACE);
        
        sbSaying.append(currencyIsoCode.toUpperCase());
        
        sbSaying.append(EnglishSay.SPACE);
        // The two-decimal pattern is the reason the decimal part is compared with "00" below.
        String strValue=Util.formatToStringByPattern(value,"#,##0.00");
        String []intAndDec=Util.pickIntAndDec(strValue);
        for(int i=0;i<intAndDec.length;i++){
            if(i==0&&intAndDec[i]!=null){
                
                try{
                    sbSaying.append(baseImpl.sayInteger(intAndDec[i]));
                }catch(NumberFormatException ex){
                    // If the integer part cannot be spelled, the value's own text is returned
                    // instead of a partial phrase.
                    return value.toString();
                }
                
            }
            // A decimal part of "00" is left out, so a whole amount reads "SAY USD ONE HUNDRED
            // ONLY".
            if(i==1&&intAndDec[i]!=null&&!"00".equals(intAndDec[i])){
                sbSaying.append(EnglishSay.SPACE);
                sbSaying.append(EnglishSay.AND);
                sbSaying.append(EnglishSay.SPACE);
                sbSaying.append(intAndDec[1]); 
                sbSaying.append("/100");

            }
        }
        sbSaying.append(EnglishSay.SPACE);
        sbSaying.append("ONLY");
        return sbSaying.toString();
    }


}
