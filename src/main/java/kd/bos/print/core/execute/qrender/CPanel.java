/*
 * Holds a panel's child renders and border text. Panels are compared structurally: first the
 * inherited fields, then border and child count, then each child in turn.
 */
package kd.bos.print.core.execute.qrender;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.model.widget.AbstractPrintWidget;

import org.apache.commons.lang.StringUtils;

public class CPanel<T extends AbstractPrintWidget> extends CRender<T> {
    private List<CRender> children;
    private String border;

    /**
     * Creates the list on first use, so callers never get null. `equal` relies on this before it
     * reads `children` directly.
     */
    public List<CRender> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public String getBorder() {
        return border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public void setChildren(List<CRender> children) {
        this.children = children;
    }

    public boolean equal(CPanel cPanel) {
        boolean isEqual = super.equal(cPanel);
        if (!isEqual) {
            return false;
        }
        // `StringUtils.equals` treats two null borders as equal.
        if (getChildren().size() != cPanel.getChildren().size() || !StringUtils.equals(border, cPanel.getBorder())) {
            return false;
        }
        // Children are compared by position, so the same children in a different order are
        // unequal.
        for (int i = 0; i < children.size(); i++) {
            if (!children.get(i).equal(cPanel.getChildren().get(i))) {
                return false;
            }
        }
        return true;
    }
}
