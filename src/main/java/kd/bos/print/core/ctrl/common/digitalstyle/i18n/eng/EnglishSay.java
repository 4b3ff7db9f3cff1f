/*
 * Turns numbers into upper-case English words, either as plain numbers or as currency phrases.
 * sayInteger spells a grouped integer string one three-digit group at a time and adds scale words.
 * sayNumber uses sayInteger for the integer part and then reads each decimal digit on its own
 * after POINT. sayCurrency hands the value to a per-currency speller and passes this object as
 * that speller's integer speller. When a NumberFormatException is caught, the caller returns the
 * value's own text.
 */
package kd.bos.print.core.ctrl.common.digitalstyle.i18n.eng;

import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageSay;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.IMultiLanguageSayBase;
import kd.bos.print.core.ctrl.common.digitalstyle.i18n.Util;
import kd.bos.print.core.ctrl.common.variant.Variant;

/**
 * transalte the digital number to the English text 
 * 
 */
public class EnglishSay implements IMultiLanguageSay,IMultiLanguageSayBase{

    
    /**
     * Indexed by values 0 to 19, and also used to name single digits.
     */
    private static final String []BASES= {
        "ZERO","ONE","TWO","THREE","FOUR","FIVE","SIX","SEVEN","EIGHT","NINE",
        "TEN","ELEVEN","TWELVE","THIRTEEN","FOURTEEN","FIFTEEN","SIXTEEN","SEVENTEEN","EIGHTEEN","NINETEEN"
    };
    
    /**
     * Indexed by the tens digit; entries 0 and 1 are null because values below 20 come from BASES.
     */
    private static final String []TENS={
        null,null,"TWENTY","THIRTY","FORTY","FIFTY","SIXTY","SEVENTY","EIGHTY","NINETY"
    };
    
    /**
     * Indexed by how many groups a group sits left of the last group; index 0 is null, so the last
     * group gets no scale word.
     */
    private static final String []UNITS={
        null,"THOUSAND","MILLION","BILLION","TRILLION","ZILLION"
    };
    
    private static final String HUNDRED="HUNDRED";
    static final char SPACE=' ';
    static final String AND="AND";

    /**
     * {@inheritDoc}
     */
    public String sayNumber(Variant value) {

        StringBuilder sbSaying=new StringBuilder();
        
        String []intAndDec=Util.pickIntAndDec(value.toString());
        
        int intIndex=0;
        String strInteger=null;
        if(intAndDec[intIndex]!=null){
            // The integer part is reformatted to the "#,##0" grouped form, the same grouping the
            // currency spellers pass to sayInteger.
            strInteger=Util.formatToString(new Variant(intAndDec[intIndex]),"#,##0");
            try{
                sbSaying.append(sayInteger(strInteger));
            }catch(NumberFormatException ex){
                return value.toString();
            }
        }else{
            // A missing integer part reads as ZERO.
            sbSaying.append(BASES[0]);
        }
        int decIndex=1;
        if(intAndDec[decIndex]!=null){
            sbSaying.append(SPACE);
            sbSaying.append("POINT");
            for(int i=0;i<intAndDec[decIndex].length();i++){
                sbSaying.append(SPACE);
                try{
                    // Each decimal digit is spelled separately, so a fraction "05" reads "POINT
                    // ZERO FIVE"; a non-digit character throws, and the whole value's text is
                    // returned.
                    sbSaying.append(BASES[Integer.parseInt(String.valueOf(intAndDec[decIndex].charAt(i)))]);
                }catch(NumberFormatException ex){
                    return value.toString();
                }

            }
        }
        
        return sbSaying.toString();
    }
    
    /**
     * THB and MYR have their own wording and are matched case-insensitively; every other code uses
     * the generic "SAY ... ONLY" form.
     */
    public String sayCurrency(Variant value,String currencyIsoCode){
        if("THB".equalsIgnoreCase(currencyIsoCode)){
            return new EnglishTHB().sayCurrency(value,currencyIsoCode,this);
        }else if("MYR".equalsIgnoreCase(currencyIsoCode)){
            return new EnglishMYR().sayCurrency(value,currencyIsoCode,this);
        }else{
            return new EnglishCurrencyCommon().sayCurrency(value,currencyIsoCode,this);
        }
    }
    
    public String  sayInteger(String strInteger){
        // Only the exact string "0" returns ZERO here; input whose groups are all zero produces an
        // empty string.
        if("0".equals(strInteger)){
            return BASES[0];
        }
        StringBuilder sbSaying=new StringBuilder();
       
            final String []ints=Util.splitInt(strInteger);
            final int segLen=ints.length;
            
            for(int i=0;i<segLen;i++){
                // The group's digits are used as hundreds, tens and ones.
                int hundredBit=Util.rightString(ints[i],3);
                int tenBit=Util.rightString(ints[i],2);
                int oneBit=Util.rightString(ints[i],1);
                // An all-zero group adds nothing, not even its scale word. For example,
                // "1,000,005" becomes "ONE MILLION", the middle group is skipped, and the last
                // group adds " AND FIVE".
                if(hundredBit+tenBit+oneBit!=0){
                    if(i>0){
                        sbSaying.append(SPACE);
                    }
                    if(hundredBit>0){
                        sbSaying.append(BASES[hundredBit]);
                        sbSaying.append(SPACE);
                        sbSaying.append(HUNDRED);
                    }
                    final int lessHundred=tenBit*10+oneBit;
                   
                    if(lessHundred>0){
                        
                        // AND follows HUNDRED inside any group. It also comes before a last group
                        // below one hundred when earlier groups exist: 2,105 gives "TWO THOUSAND
                        // ONE HUNDRED AND FIVE", and 2,005 gives "TWO THOUSAND AND FIVE".
                        if(hundredBit>0){
                            sbSaying.append(SPACE);
                            sbSaying.append(AND);
                            sbSaying.append(SPACE);
                        }else if(i==segLen-1&&segLen>1){
                            sbSaying.append(AND);
                            sbSaying.append(SPACE);
                        }
                        
                        // Values below 20 come straight from BASES (15 gives FIFTEEN); otherwise a
                        // tens word and a ones word are used (42 gives FORTY TWO, and 40 gives
                        // just FORTY).
                        if(tenBit<2){
                            sbSaying.append(BASES[lessHundred]);
                        }else{
                            sbSaying.append(TENS[tenBit]);
                            if(oneBit>0){
                                sbSaying.append(SPACE);
                                sbSaying.append(BASES[oneBit]);
                            }
                        }
                        
                    }
                    String unit=null;
                    int idxUnit=segLen-1-i;
                    // More groups than UNITS holds get a placeholder word instead of an
                    // out-of-range index.
                    if(idxUnit>=UNITS.length){
                        //not possible
                        unit="Impossiblellion";
                    }else{
                        unit=UNITS[idxUnit];
                    }
                    if(unit!=null){
                        sbSaying.append(SPACE);
                        sbSaying.append(unit);
                    }
                    
                }
            }
            
        
        return sbSaying.toString();
    }
}
