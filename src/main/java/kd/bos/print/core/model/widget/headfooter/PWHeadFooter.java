/*
 * Header or footer container for long-page mode, identified by the two id constants; it keeps its
 * children in an eagerly created list in the order they were added.
 */
package kd.bos.print.core.model.widget.headfooter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;

/**
 * description:  页眉页脚 <br>
 */
public class PWHeadFooter extends AbstractPrintWidget implements IPrintWidgetContainer {

    /**
     * 页眉
     *
     */
    public static final String ID_HEADER = "headerOfLongPageMode";

    /**
     * 页脚
     *
     */
    public static final String ID_FOOTER = "footerOfLongPageMode";

    private List children = new ArrayList();

    @Override
    public void addChild(IPrintWidget w) {
        // Accepts any widget: the list is untyped, so no type is checked here.
        children.add(w);
    }

    @Override
    public List getChildren() {
        return children;
    }

    @Override
    public boolean hasChildren() {
        return children.size() > 0;
    }
}
