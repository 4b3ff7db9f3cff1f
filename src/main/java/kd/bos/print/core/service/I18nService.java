/*
 * Converts amounts into Chinese or English uppercase wording; both defaults return the amount
 * unchanged and ignore the currency arguments unless an implementation overrides them.
 */
package kd.bos.print.core.service;

/**
 * 多语言服务
 */
public interface I18nService {
    /**
     * 中文大写金额
     * 默认不做处理直接返回
     */
    default String amountConvertZhUppercase(boolean showCurrency, String currencyNumber, String currencyCode, String amount) {
        return amount;
    }

    /**
     * 英文大写金额
     *
     * @param currencyNumber
     * @param amount
     */
    default String amountConvertEnUppercase( boolean showCurrency, String currencyNumber, String amount) {
        return amount;
    }
}
