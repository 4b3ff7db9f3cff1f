/*
 * Turns a number held as text into words for one language condition, such as DBNum1, Rmb or
 * ENG-USD. isLanguageCondition decides which condition strings are accepted. The constructor keeps
 * the accepted string, and the three translate methods choose a branch from it on every call. ENG,
 * CHS and CHT, alone or with a '-' suffix, go to NumMultiLanFormat. Rmb and Dollar go through
 * split and then transRmb or transDollar, and the DBNum codes go to one of two shared static
 * NumberTranslate objects; the translate methods differ mainly in which NumberTranslate call each
 * DBNum code maps to.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import java.util.HashSet;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.common.variant.SyntaxErrorException;
import kd.bos.print.core.ctrl.common.variant.Variant;
import kd.bos.print.core.ctrl.kdf.formatter.NumberTranslate;
import kd.bos.print.core.ctrl.kdf.formatter.PRCChineseBigNumberResource;
import kd.bos.print.core.ctrl.kdf.formatter.PRCChineseNumberResource;

/**
 * 语言条件。语言条件直接当前字符串使用
 *
 */
class LanguageCondition {
    private static final Log log = LogFactory.getLog(LanguageCondition.class);
    private final static String BOS_PRINT_CORE = "bos-print-core";// 国际化资源包名
    private final static String LANGUAGE_CONDITION_3 = "LanguageCondition_3";// 零
    private final static String LANGUAGE_CONDITION_4 = "LanguageCondition_4";// 美分
    private final static String S_CHINESE_LOWERCASE = "DBNum1";//小写
    private final static String S_CHINESE_UPCASE = "DBNum2";//大写
    private final static String S_CHINESE_LOWERCASE2 = "DBNum4";//小写
    private final static String S_CHINESE_UPCASE2 = "DBNum5";//大写
    private final static String S_CHINESE_LOWERCASE3 = "DBNum7";//小写
    private final static String S_CHINESE_UPCASE3 = "DBNum8";//大写
    /**
     * These three codes are also the keys NumMultiLanFormat uses to pick a reading strategy.
     */
    private final static String [] MultiLanguages = new String[] {
        "ENG","CHS","CHT"
    };
    /**
     * Filled once from MultiLanguages in the static block below; callers upper-case the text
     * before calling contains, so 'eng' matches as well as 'ENG'.
     */
    private static HashSet multiLangSet = new HashSet();
    static {
        for (int i = 0; i < MultiLanguages.length; ++i)
            multiLangSet.add(MultiLanguages[i]);
    }
    private static final String RMB = "Rmb";
    private static final String DOLLAR = "Dollar";
    /**
     * Both translators are static, so every instance shares them, including the lang-habit flag
     * that translate sets on them.
     */
    private static NumberTranslate _prcNumber = new NumberTranslate(PRCChineseNumberResource.getInstance());
    private static NumberTranslate _prcBigNumber = new NumberTranslate(PRCChineseBigNumberResource.getInstance());

    private static NumMultiLanFormat _multiLanFormatter = new NumMultiLanFormat();

    private String _lanType; // 语言类型，如[ENG],[DBNum1]等，不包含'[',']'

    /**
     * Matches ignoring case and returns false for null. Besides the fixed codes, a 'LAN-CODE' form
     * is accepted when the text before the first '-' is ENG, CHS or CHT and at least one character
     * follows the '-': 'eng-USD' passes, while 'ENG-' and 'FR-USD' do not.
     */
    static boolean isLanguageCondition(String condition) {
        if (condition == null)
            return false;

        int index = condition.indexOf('-');
        return S_CHINESE_LOWERCASE.equalsIgnoreCase(condition)
            || S_CHINESE_UPCASE.equalsIgnoreCase(condition)
            || S_CHINESE_LOWERCASE2.equalsIgnoreCase(condition)
            || S_CHINESE_UPCASE2.equalsIgnoreCase(condition)
            || S_CHINESE_LOWERCASE3.equalsIgnoreCase(condition)
            || S_CHINESE_UPCASE3.equalsIgnoreCase(condition)
            || RMB.equalsIgnoreCase(condition)
            || DOLLAR.equalsIgnoreCase(condition)
            || multiLangSet.contains(condition.toUpperCase())
            || (index != -1 && (index + 1) < condition.length()
                             && multiLangSet.contains(condition.substring(0, index).toUpperCase()));
    }

    /**
     * Throws IllegalArgumentException with the localized message when the condition is rejected,
     * so a constructed object always holds a non-null accepted _lanType.
     */
    public LanguageCondition(String condition) throws IllegalArgumentException {
        if (!applyCondition(condition)) {
            throw new IllegalArgumentException(String.format(ResManager.loadKDString("不能创建语言条件： %s", "LanguageCondition_0", BOS_PRINT_CORE, new Object[0]), condition));
        }
    }

    private boolean applyCondition(String condition) {
        if (isLanguageCondition(condition)) {
            // Stored with its original case; the translate methods compare it ignoring case or
            // after upper-casing.
            _lanType = condition;
            return true;
        }
        else {
            return false;
        }
    }

    public String getLanguageType() {
        return _lanType;
    }

    /**
     * Returns null or empty input unchanged. Branch order matters: a bare language code is tested
     * before the dashed currency form, and both come before Rmb and Dollar. Of the accepted codes,
     * DBNum1, 4 and 7 then go to the lowercase translator's toDirect, and DBNum2, 5 and 8 fall to
     * the big-number translator's toDirect.
     */
    public String translate3(String resource){
        if(resource!=null && resource.length()>0){
            int index = _lanType.indexOf('-');
            if(multiLangSet.contains(_lanType.toUpperCase())){
                try {
                    // On a parse failure this branch logs the message and returns the input text
                    // as it was; the other branches below swallow the exception silently.
                    resource = (_multiLanFormatter.formatNumber(Variant.getBufferedDecimal(resource), _lanType));
                } catch (SyntaxErrorException e) {
                    log.error(e.getMessage());
                }
            }else if(index != -1 && (index + 1) < _lanType.length()
                    && multiLangSet.contains(_lanType.substring(0, index).toUpperCase()))
            {
                // For 'ENG-USD', lanType is 'ENG' and currencyIsoCode is 'USD'; everything after
                // the first '-' becomes the code.
                String lanType = _lanType.substring(0, index);
                String currencyIsoCode = _lanType.substring(index + 1);
                try {
                    resource = (_multiLanFormatter.formatCurrency(Variant.getBufferedDecimal(resource), lanType, currencyIsoCode));
                } catch (SyntaxErrorException e) {
                }
            }else if(RMB.equalsIgnoreCase(_lanType)) {
                resource = transRmb(resource);
            } else if(DOLLAR.equalsIgnoreCase(_lanType)) {
                resource = transDollar(resource);
            } else if(S_CHINESE_LOWERCASE.equalsIgnoreCase(_lanType) || S_CHINESE_LOWERCASE2.equalsIgnoreCase(_lanType) || S_CHINESE_LOWERCASE3.equalsIgnoreCase(_lanType)) {
                resource = _prcNumber.toDirect(resource);
            }
            else {
                resource = _prcBigNumber.toDirect(resource);
            }
        }
        return resource;
    }

    /**
     * Same first four branches and fallbacks as translate3. Here DBNum1 and DBNum4 use the
     * lowercase translator's toNumber, DBNum2 and DBNum5 the big-number translator's toNumber, and
     * DBNum7 and DBNum8 use toDirect on the lowercase and big-number translator respectively.
     */
    public String translate2(String resource) {
        if(resource!=null && resource.length()>0){
            int index = _lanType.indexOf('-');
            if(multiLangSet.contains(_lanType.toUpperCase())){
                try {
                    resource = (_multiLanFormatter.formatNumber(Variant.getBufferedDecimal(resource), _lanType));
                } catch (SyntaxErrorException e) {
                }
            }else if(index != -1 && (index + 1) < _lanType.length()
                    && multiLangSet.contains(_lanType.substring(0, index).toUpperCase()))
            {
                String lanType = _lanType.substring(0, index);
                String currencyIsoCode = _lanType.substring(index + 1);
                try {
                    resource = (_multiLanFormatter.formatCurrency(Variant.getBufferedDecimal(resource), lanType, currencyIsoCode));
                } catch (SyntaxErrorException e) {
                }
            }else if(RMB.equalsIgnoreCase(_lanType)) {
                resource = transRmb(resource);
            } else if(DOLLAR.equalsIgnoreCase(_lanType)) {
                resource = transDollar(resource);
            } else if(S_CHINESE_LOWERCASE.equalsIgnoreCase(_lanType) || S_CHINESE_LOWERCASE2.equalsIgnoreCase(_lanType)) {
                resource = _prcNumber.toNumber(resource);
            } else if(S_CHINESE_UPCASE.equalsIgnoreCase(_lanType) || S_CHINESE_UPCASE2.equalsIgnoreCase(_lanType)) {
                resource = _prcBigNumber.toNumber(resource);
            } else if(S_CHINESE_LOWERCASE3.equalsIgnoreCase(_lanType)) {
                resource = _prcNumber.toDirect(resource);
            } else if(S_CHINESE_UPCASE3.equalsIgnoreCase(_lanType)) {
                resource = _prcBigNumber.toDirect(resource);
            }
            else{
                resource = _prcBigNumber.toDirect(resource);
            }
        }
        return resource;
    }

    /**
     * Has no Rmb or Dollar branch, so those conditions reach the final else and are read by the
     * big-number translator's toNumber. Every DBNum code uses toNumber; the branches differ in the
     * lang-habit flag set on the shared translator before the call.
     */
    public String translate(String resource) {
        if(resource!=null && resource.length()>0){
            int index = _lanType.indexOf('-');
            if(multiLangSet.contains(_lanType.toUpperCase())){
                try {
                    resource = (_multiLanFormatter.formatNumber(Variant.getBufferedDecimal(resource), _lanType));
                } catch (SyntaxErrorException e) {
                }

            }else if(index != -1 && (index + 1) < _lanType.length()
                               && multiLangSet.contains(_lanType.substring(0, index).toUpperCase()))
            {
                String lanType = _lanType.substring(0, index);
                String currencyIsoCode = _lanType.substring(index + 1);
                try {
                    resource = (_multiLanFormatter.formatCurrency(Variant.getBufferedDecimal(resource), lanType, currencyIsoCode));
                } catch (SyntaxErrorException e) {
                }
            }else if(S_CHINESE_LOWERCASE2.equalsIgnoreCase(_lanType)) {
                            // DBNum4 turns the flag on only for this call and resets it
                            // afterwards. Because the translator is static, the flag would
                            // otherwise carry into later calls from any instance.
                            _prcNumber.setLangHabit(true);
                            resource = _prcNumber.toNumber(resource);
                            _prcNumber.setLangHabit(false);
            } else if(S_CHINESE_LOWERCASE.equalsIgnoreCase(_lanType)) {
                            // Unlike the DBNum4 branch, this leaves the flag true on _prcNumber
                            // after the call, so later _prcNumber calls see that value.
                            _prcNumber.setLangHabit(true);
                            resource = _prcNumber.toNumber(resource);
            }
            else if(S_CHINESE_UPCASE2.equalsIgnoreCase(_lanType)) {
                            // DBNum5 brackets its call with the flag on the big-number translator,
                            // the same way DBNum4 does.
                            _prcBigNumber.setLangHabit(true);
                            resource = _prcBigNumber.toNumber(resource);
                            _prcBigNumber.setLangHabit(false);
            }
                else{
                // DBNum2, DBNum7, DBNum8, Rmb and Dollar all land here. The flag is forced off
                // before the call, so a value left on the shared object does not apply.
                _prcBigNumber.setLangHabit(false);
                resource = _prcBigNumber.toNumber(resource);}
        }
        return resource;
    }

 /**
  * Splits a formatted amount into {head, trail, number}. All commas are removed first. The number
  * starts at the first digit, '.' or '-' and ends before the next character of any other kind; the
  * text before it becomes head and the text after becomes trail. Example: '￥1,234.500元' gives head
  * '￥', trail '元' and number '1234.500'. When no digit, '.' or '-' appears, head and trail are
  * empty and the whole text is the number.
  */
 private String [] split(String resource){
        int headIndex = -1;
        int trailIndex = -1;
        boolean overHead = false;
        String strSeparator = ",";
        if(resource.indexOf(strSeparator)>=0)
         resource = resource.replaceAll(strSeparator,"");
        int size = resource.length();
        for(int i=0;i<size;i++){
            char c = resource.charAt(i);
            if(headIndex<0 && ((c>='0' && c<='9')||(c=='.')||(c=='-')))
            {
                headIndex =i;
                overHead = true;
            }
            if(trailIndex<0 && overHead && !((c>='0' && c<='9')||(c=='.')||(c=='-')))
            {
               trailIndex = i;
            }
        }
        if(trailIndex==0) return null;
        String head = headIndex>0 ? resource.substring(0,headIndex):"";
        String trail = trailIndex>0? resource.substring(trailIndex):"";
        resource = headIndex>0?(trailIndex>0 ? resource.substring(headIndex,trailIndex): resource.substring(headIndex)):
                (trailIndex>0 ? resource.substring(0,trailIndex): resource);
        // Keeps at most two decimals by cutting, not rounding, then drops trailing zeros, and the
        // point too if nothing is left. '1234.500' starts at i=6, steps back to '5' and gives
        // '1234.5'; '12.00' walks back to the point and gives '12'; '12.345' gives '12.34'. A
        // leading '.' (radixIndex 0) skips this step.
        int radixIndex = resource.indexOf('.');
        int radixCount = radixIndex > 0 ? (resource.length() -1 - radixIndex) : 0;
        if(radixCount>0){
            int i = radixIndex + Math.min(2,radixCount);
            while(i>radixIndex && resource.charAt(i)=='0'){
                i=i-1;
            }
            resource = resource.substring(0, i==radixIndex? i: (i+1));
        }
        String [] strs = new String[]{head,trail,resource};
        return strs;
    }
    //美元
    private String transDollar(String resource){
        String[] strs = split(resource);
        if(strs == null) return resource;
        String head = strs[0], trail = strs[1];
        resource = strs[2];
        int radixIndex = resource.indexOf('.');
        String intStr = resource, decStr = "";
        if(radixIndex > 0) {
            intStr = resource.substring(0, radixIndex);
            decStr = resource.substring(radixIndex + 1);
        }
        StringBuilder sb = new StringBuilder(30);
        sb.append(head);
        boolean hasInt = false;
        // A plain '0' with no decimals reads as the zero-dollar text. An integer part of exactly
        // '0' with decimals writes no dollar part at all, so '0.25' reads only as cents.
        if(radixIndex < 0 && intStr.equals("0"))  {
            sb.append(ResManager.loadKDString("零美元", "LanguageCondition_1", BOS_PRINT_CORE, new Object[0]));
        } else if(!intStr.equals("0"))  {
            sb.append(_prcBigNumber.toNumber(intStr));
            sb.append(ResManager.loadKDString("美元", "LanguageCondition_2", BOS_PRINT_CORE, new Object[0]));
            hasInt = true;
        }
        if(radixIndex > 0) {
            // When the integer part has more than one digit and ends in 0, as in '10.05', the zero
            // text is inserted between dollars and cents.
            boolean bZero = intStr.length() > 1 && intStr.endsWith("0");
            if(bZero) {
                sb.append(ResManager.loadKDString("零", LANGUAGE_CONDITION_3, BOS_PRINT_CORE, new Object[0]));
            }
            if(decStr.length() > 1) {
                // A leading 0 in two decimal digits is dropped only when the zero text was already
                // written or there is no dollar part. So '10.05' and '0.05' pass '5' to toNumber,
                // but '1.05' passes '05'.
                if(decStr.charAt(0) == '0' && (bZero || !hasInt)) {
                    sb.append(_prcBigNumber.toNumber(decStr.substring(1)));
                    sb.append(ResManager.loadKDString("美分", LANGUAGE_CONDITION_4, BOS_PRINT_CORE, new Object[0]));
                } else {
                    sb.append(_prcBigNumber.toNumber(decStr));
                    sb.append(ResManager.loadKDString("美分", LANGUAGE_CONDITION_4, BOS_PRINT_CORE, new Object[0]));
                }
            } else {
                // A single decimal digit counts tens of cents: '1.5' passes '50' to toNumber.
                sb.append(_prcBigNumber.toNumber(decStr + '0'));
                sb.append(ResManager.loadKDString("美分", LANGUAGE_CONDITION_4, BOS_PRINT_CORE, new Object[0]));
            }
        } else
            sb.append(ResManager.loadKDString("整", "LanguageCondition_5", BOS_PRINT_CORE, new Object[0]));
        sb.append(trail);
        return sb.toString();
    }

    /**
     * Builds the big-number Chinese reading of a yuan amount. The integer part takes the yuan
     * unit, the first decimal digit the jiao unit and the second the fen unit, with the same rules
     * as transDollar for a zero integer part and for the whole-amount text when there are no
     * decimals.
     */
    private String transRmb(String resource){
        	String[] strs = split(resource);
            if(strs == null) return resource;
            String head = strs[0], trail = strs[1];
            resource = strs[2];
            int radixIndex = resource.indexOf('.');
            int radixCount = radixIndex > 0 ? (resource.length() -1 - radixIndex) : 0;
            String intStr = resource, jiaoStr="",fretStr="";// 角 分
            if (radixIndex > 0){
            	intStr = resource.substring(0, radixIndex);
            	// After split at most two decimal digits remain, so jiaoStr is the first one and
            	// fretStr, when present, the second.
            	jiaoStr = resource.substring(radixIndex+1,radixIndex+2);
            }
            if (radixCount >= 2){
            	fretStr = resource.substring(radixIndex+2);
            }
            StringBuilder sb = new StringBuilder(30);
            sb.append(head);
            
            boolean hasInt = false;
            if (radixIndex < 0 && intStr.equals("0")) {
                sb.append(ResManager.loadKDString("零元", "LanguageCondition_6", BOS_PRINT_CORE, new Object[0]));
            } else if (!intStr.equals("0")) {
                sb.append(_prcBigNumber.toNumber(intStr));
                sb.append(ResManager.loadKDString("元", "LanguageCondition_7", BOS_PRINT_CORE, new Object[0]));
                hasInt = true;
            }
            
            if (radixIndex > 0) {
            	// A zero jiao digit writes the zero text only after an integer part: '100.05'
            	// reads 100 yuan, zero, 5 fen, while '0.05' reads just 5 fen.
            	if (!jiaoStr.equals("0")) {
            		sb.append(_prcBigNumber.toNumber(jiaoStr));
            		sb.append(ResManager.loadKDString("角", "LanguageCondition_8", BOS_PRINT_CORE, new Object[0]));
            	} else if(hasInt){
            		sb.append(ResManager.loadKDString("零", LANGUAGE_CONDITION_3, BOS_PRINT_CORE, new Object[0]));
            	}
            	
            	// With one decimal digit the reading ends on the whole-amount text after the jiao,
            	// so '0.5' reads 5 jiao followed by that text.
            	if(radixCount == 1) {
            		sb.append(ResManager.loadKDString("整", "LanguageCondition_5", BOS_PRINT_CORE, new Object[0]));
                } else {
            		if(fretStr.equals("0")){
            			sb.append(ResManager.loadKDString("零", LANGUAGE_CONDITION_3, BOS_PRINT_CORE, new Object[0]));
                	} else{
                		sb.append(_prcBigNumber.toNumber(fretStr));
                	}
                	sb.append(ResManager.loadKDString("分", "LanguageCondition_9", BOS_PRINT_CORE, new Object[0]));
                }
            } else {
            	sb.append(ResManager.loadKDString("整", "LanguageCondition_5", BOS_PRINT_CORE, new Object[0]));
            }
            sb.append(trail);
            
            return sb.toString();
    }

    @Override
    public String toString() {
        // Wraps the stored condition in brackets, e.g. '[DBNum1]'; the stored value itself has
        // none.
        return new StringBuilder().append('[').append(_lanType).append(']').toString();
    }
}
