/*
 * Panel converter whose only change is producing a CHFooter node instead of a plain panel, so all
 * panel conversion is inherited.
 */
package kd.bos.print.core.execute.qrender.convert;

import kd.bos.print.core.execute.qrender.CHFooter;
import kd.bos.print.core.execute.qrender.CPanel;
import kd.bos.print.core.model.widget.AbstractPrintWidget;

public class CHFooterConvert<T extends AbstractPrintWidget> extends CPanelConvert<T> {

    public CHFooterConvert(CPageConvert pageConvert) {
        super(pageConvert);
    }

    @Override
    protected CPanel createCRender() {
        return new CHFooter();
    }

}
