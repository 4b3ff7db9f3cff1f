/*
 * Table tail widget that is linked to its grid by id and holds child widgets. The child list is
 * created on first access. Copying carries over the grid id and builds a new list filled with each
 * child's own copy.
 */
package kd.bos.print.core.model.widget.grid.tabletail;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;

/**
 * description: 表格表尾 <br>
 */
public class PWTableTail extends AbstractPrintWidget implements IPrintWidgetContainer {

    /**
     * 父级表格
     *
     */
    private String parentGridId;

    /**
     * 子节点
     *
     */
    private List<AbstractPrintWidget> children;

    @Override
    public void addChild(IPrintWidget w) {
        // Only AbstractPrintWidget instances are accepted; any other widget fails the cast with
        // ClassCastException.
        getChildren().add((AbstractPrintWidget) w);
    }

    public void setChildren(List<AbstractPrintWidget> children) {
        this.children = children;
    }

    @Override
    public List<AbstractPrintWidget> getChildren() {
        if (children == null) {
            children = new ArrayList<>(10);
        }
        return children;
    }

    @Override
    public boolean hasChildren() {
        // Reads the field directly, so checking for children does not create the list.
        return children != null && children.size() != 0;
    }

    public String getParentGridId() {
        return parentGridId;
    }

    public void setParentGridId(String parentGridId) {
        this.parentGridId = parentGridId;
    }

    @Override
    public PWTableTail copy() {
        PWTableTail copy = (PWTableTail) super.copy();
        copy.setParentGridId(parentGridId);
        // Calling getChildren here creates an empty list on the source as well if it had none.
        List<AbstractPrintWidget> childCopy = new ArrayList<>(getChildren().size());
        for (AbstractPrintWidget child : getChildren()) {
            childCopy.add((AbstractPrintWidget) child.copy());
        }
        copy.setChildren(childCopy);
        return copy;
    }
}
