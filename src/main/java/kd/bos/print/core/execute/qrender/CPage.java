/*
 * Output node for a page whose children are the render nodes drawn on it; equal compares pages by
 * base fields, then by their children in order.
 */
package kd.bos.print.core.execute.qrender;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.model.widget.PWPage;

/**
 * 页面对象，子元素为各渲染节点
 */
public class CPage extends CBase<PWPage> {
    private List<CRender> children;

    public List<CRender> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public void setChildren(List<CRender> children) {
        this.children = children;
    }

    public boolean equal(CPage cPage) {
        // getChildren on both sides creates any missing list, so the loop below can read the field
        // directly.
        if (!super.equal(cPage) || getChildren().size() != cPage.getChildren().size()) {
            return false;
        }
        for (int i = 0; i < children.size(); i++) {
            // Order matters: the same nodes in a different order make the pages unequal.
            if (!children.get(i).equal(cPage.getChildren().get(i))) {
                return false;
            }
        }
        return true;
    }
}
