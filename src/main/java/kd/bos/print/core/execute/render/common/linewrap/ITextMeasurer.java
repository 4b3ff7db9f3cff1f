package kd.bos.print.core.execute.render.common.linewrap;

import java.awt.font.LineMetrics;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.execute.render.common.linewrap.process.AbstractWrapProcess;

/**
 * <h3>文本测量基础方法，用于计算宽、高或其他</h3>
 * <pre>
 * 背景：
 * 	    应当解耦传统基于swing的文本点的计算，测量存在客户端与服务器端两处,
 * 		而两种环境下测量实现存在差异，因此使用接口的方式定义测量方法，由其不同执行环境动态实现。
 * </pre>
 */
public interface ITextMeasurer {

    /**
     * 获取字符 e 的适当的宽度。
     * 此处的字符宽度必须等于字符的超前宽度，其中包括空格或字形间隙。
     * 字符 e 可以是 unicode 字符，高码和低码的值可以分别通过在此表达式中使用 (e&gt;&gt;&gt;16) &amp; 0xffff 和 e &amp; 0xffff获得。
     *
     * @param character 字符
     * @return 宽度
     */
    float charWidth(int character);

    /**
     * 返回文本宽度
     *
     * @param str 文本 string
     * @return 文本长度
     */
    float stringWidth(String str);

    default float calculateLineHeight(LineMetrics lineMetrics, Style style) {
        return AbstractWrapProcess.getLineHeight(lineMetrics, style);
    }

    default float calculateTotalRowHeight(int rowNum, LineMetrics lineMetrics, Style style) {
        return rowNum * this.calculateLineHeight(lineMetrics, style);
    }
}
