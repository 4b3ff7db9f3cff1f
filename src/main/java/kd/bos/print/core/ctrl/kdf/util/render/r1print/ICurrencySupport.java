package kd.bos.print.core.ctrl.kdf.util.render.r1print;

/**
 * 金额类数据支持拆字绘制的接口
 */
public interface ICurrencySupport extends IDivideCharacterSupport {


    /**
     * 判断本列是否支持拆字绘制
     *
     * @return boolean
     */
    boolean isCurrencyColumnSupport();


}
