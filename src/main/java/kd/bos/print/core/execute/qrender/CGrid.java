/*
 * Output node for a grid: a position and size from CRender, a default text style and a list of row
 * nodes. getChildren creates the list on first use, so callers can always add rows directly.
 */
package kd.bos.print.core.execute.qrender;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.model.widget.grid.AbstractPWGrid;

/**
 * 表格：style为表格默认样式（与之相同的单元格样式不再输出），子元素为行
 */
public class CGrid extends CRender<AbstractPWGrid> {
    private CStyle style;
    private List<CGridRow> children;

    public CStyle getStyle() {
        return style;
    }

    public void setStyle(CStyle style) {
        this.style = style;
    }

    public List<CGridRow> getChildren() {
        // Also replaces a list cleared by setChildren(null), so this getter never returns null.
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public void setChildren(List<CGridRow> children) {
        this.children = children;
    }
}
