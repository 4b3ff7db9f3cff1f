package kd.bos.print.core.ctrl.kdf.util.render.formatparser;

import java.text.AttributedString;

import kd.bos.print.core.ctrl.kdf.util.style.Style;

@FunctionalInterface
public interface IParser {
/**
 * 将源字符串解化为AttributedString对象
 * @param source 源字符串
 * @param style 样式
 * @return AttributedString对象
 */
AttributedString parse(String source, Style style);
}
