/*
 * A grid cell label that can hold nested render children; it is compared first as a label and then
 * child by child.
 */
package kd.bos.print.core.execute.qrender;

import java.util.List;

public class CGridCell extends CLabel{
    private List<CRender> children;

    public List<CRender> getChildren() {
        return children;
    }

    public void setChildren(List<CRender> children) {
        this.children = children;
    }
    public boolean equal(CGridCell cLabel){
        boolean isEqual= super.equal(cLabel);
        if(!isEqual){
            return false;
        }
        // A null list never matches a non-null one. Two lists match only with equal sizes and with
        // each pair at the same index passing equal, so order matters.
        if(children==null&&cLabel.children==null){
            return true;
        }else if(children!=null&&cLabel.getChildren()!=null){
            if(children.size()!=cLabel.getChildren().size()){
                return false;
            }
            for(int i=0;i<children.size();i++){
               if(!children.get(i).equal(cLabel.getChildren().get(i))){
                return false;
               }
            }
            return true;
        }
        return false;
    }

}
