/*
 * Output node for one grid row: a height and its cell label nodes. The cell list is created on
 * first access, so getChildren never returns null.
 */
package kd.bos.print.core.execute.qrender;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.model.widget.grid.AbstractPWGridRow;

/**
 * 表格行：行高与单元格
 */
public class CGridRow extends CBase<AbstractPWGridRow> {
    private int height;
    private List<CLabel> children;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<CLabel> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public void setChildren(List<CLabel> children) {
        this.children = children;
    }
}
