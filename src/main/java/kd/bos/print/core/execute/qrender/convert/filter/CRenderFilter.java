/*
 * Jackson calls equals on the value being written and omits it when the result is true, so null
 * values and styles whose isAllDefault holds drop out of the output.
 */
package kd.bos.print.core.execute.qrender.convert.filter;

import kd.bos.print.core.execute.qrender.CStyle;

/**
 * Jackson的@JsonInclude(CUSTOM)过滤器：equals返回true时省略该值（空值或全为默认值的样式）
 */
public class CRenderFilter {

    @Override
    public boolean equals(Object obj) {
        return obj == null || obj instanceof CStyle && ((CStyle) obj).isAllDefault();
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hashCode consistent with the equals override above.
        return 0;
    }
}
