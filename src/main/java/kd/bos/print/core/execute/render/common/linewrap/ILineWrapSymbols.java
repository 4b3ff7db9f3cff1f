package kd.bos.print.core.execute.render.common.linewrap;

import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapSymbolType;

/**
 * <h3>换行控制字符</h3>
 *
 */
public interface ILineWrapSymbols {

    /**
     * 按类型获取换行控制字符
     *
     * @return 字符数组
     */
    char[] getSymbols(LineWrapSymbolType type);

    /**
     * 按类型设置换行控制字符
     *
     * @param symbols 字符数组
     * @param type    控制字符类型
     */
    void setSymbols(char[] symbols, LineWrapSymbolType type);
}
