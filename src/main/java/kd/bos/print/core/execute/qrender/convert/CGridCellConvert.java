/*
 * Converts a grid cell as a label and, when the cell holds child widgets, clears its text and
 * converts each child into the cell's child list, finding each child's converter through the page
 * converter.
 */
package kd.bos.print.core.execute.qrender.convert;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.execute.qrender.CGridCell;
import kd.bos.print.core.execute.qrender.CRender;
import kd.bos.print.core.execute.qrender.CStyle;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.grid.AbstractPWGridCell;

public class CGridCellConvert extends CLabelConvert<AbstractPWGridCell> implements IContainerConvert {

    public CGridCellConvert(CPageConvert pageConvert) {
        super(pageConvert);
    }

    @Override
    protected CGridCell createCRender() {
        return new CGridCell();
    }

    @Override
    protected CGridCell parseFormWidget(AbstractPWGridCell pwCell) {
        // The cast holds because createCRender here returns a CGridCell, which the inherited label
        // conversion builds on.
        CGridCell cGridCell = (CGridCell) super.parseFormWidget(pwCell);
        CStyle style = cGridCell.getStyle();
        if(style != null){
            // The default-ignore flag is cleared on the cell's style before it is returned.
            style.setDefJsonIgnore(false);
        }
        if(!pwCell.hasChildren()){
            return cGridCell;
        }
        cGridCell.setText(null);
        List<AbstractPrintWidget> children = (List) pwCell.getChildren();
        List<CRender>  cRenders = cGridCell.getChildren();
        // A child list, sized to the widget's children, is created only when the node has none
        // yet.
        if(cRenders == null){
            cRenders = new ArrayList<CRender>(children.size());
            cGridCell.setChildren(cRenders);
        }
        convertChildren(children, cRenders);
        return cGridCell;
    }

    @Override
    public AbstractRenderConvert getChildConvert(AbstractPrintWidget widget) {
        return parentPageV.getConvert(widget);
    }
}
