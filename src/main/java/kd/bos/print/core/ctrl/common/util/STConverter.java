package kd.bos.print.core.ctrl.common.util;

/**
 * Simplified/Traditional Chinese Convertor
 * <br><br>
 * <li>Call sc2tc* to convert Simplified to Traditional
 * <li>Call tc2sc* to convert Traditional to Simplified
 * <br><br>
 *
 * Delegates to kd.bos.lang.STConverter; null text gives null.
 */
public class STConverter {

    /**
     * Simplified to Traditional
     * @param text original
     * @return converted
     */
    public static String sc2tc(final String text) {
        if(text == null){
            return null;
        }else{
            return kd.bos.lang.STConverter.sc2tc(text);
        }
    }

    /**
     * @param text Simplified text
     * @param convRule the conversion level passed to kd.bos.lang.STConverter
     * @return converted
     */
    public static String sc2tc(final String text, final int convRule) {
        if(text == null){
            return null;
        }else{
            return kd.bos.lang.STConverter.sc2tc(text, convRule);
        }
    }
    /**
     * Traditional to Simplified
     * @param text original
     * @return converted
     */
    public static String tc2sc(final String text) {
        if(text == null){
            return null;
        }else{
            return kd.bos.lang.STConverter.tc2sc(text);
        }

    }

    /**
     * @param text Traditional text
     * @param convRule the conversion level passed to kd.bos.lang.STConverter
     * @return converted
     */
    public static String tc2sc(final String text, final int convRule) {
        if(text == null){
            return null;
        }else{
            return kd.bos.lang.STConverter.tc2sc(text, convRule);
        }
    }
}
