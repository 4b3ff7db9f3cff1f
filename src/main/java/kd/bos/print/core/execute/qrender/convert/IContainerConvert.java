/*
 * Lets a converter that holds child widgets choose a converter for each child and collect the
 * resulting renders.
 */
package kd.bos.print.core.execute.qrender.convert;

import java.util.List;

import kd.bos.print.core.execute.qrender.CRender;
import kd.bos.print.core.model.widget.AbstractPrintWidget;

public interface IContainerConvert {

    /**
     * Returns the convert used for the given child widget.
     */
    AbstractRenderConvert getChildConvert(AbstractPrintWidget child);

    /**
     * Renders are appended in child order, and a null result such as a QR code with no text is
     * skipped. An exception from the dispatch for an unsupported child propagates and stops the
     * loop.
     */
    default void convertChildren(List<AbstractPrintWidget> children,List<CRender> renders){
        for(AbstractPrintWidget widget: children){

            AbstractRenderConvert childConvert = getChildConvert(widget);

            CRender cRender= (CRender)childConvert.parseFormWidget(widget);

            if(cRender != null){
                renders.add(cRender);
            }
        }
    }


}
