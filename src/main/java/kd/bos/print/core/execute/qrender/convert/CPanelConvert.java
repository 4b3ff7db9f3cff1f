/*
 * Turns a container widget such as a table tail into a CPanel with its base geometry and border.
 * It then converts the container's children through the page converter's dispatch, so panels
 * nested inside panels recurse.
 */
package kd.bos.print.core.execute.qrender.convert;

import kd.bos.print.core.execute.qrender.CPanel;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;

/**
 * 将容器类元素（如表尾）转为面板，子元素交由页面转换器转换
 */
public class CPanelConvert<T extends AbstractPrintWidget>
        extends CRenderConvert<T,CPanel> implements IContainerConvert{

    public CPanelConvert(CPageConvert pageConvert) {
        super(pageConvert);
    }

    @Override
    protected CPanel createCRender() {
        return new CPanel();
    }

    @Override
    protected CPanel parseFormWidget(T widget) {

        CPanel cPanel= createCRender();

        //基本数据
        super.fillBaseProperty(widget,cPanel);

        //边框
        cPanel.setBorder(parseBorder(widget.getStyle()));

        //子元素转化
        if(widget instanceof IPrintWidgetContainer){

            IPrintWidgetContainer widgetContainer= (IPrintWidgetContainer)widget;
            // Children come back in order, with null renders skipped. A widget that is not a
            // container returns a panel with an empty child list.
            convertChildren(widgetContainer.getChildren(),cPanel.getChildren());

        }

        return cPanel;
    }

    @Override
    public AbstractRenderConvert getChildConvert(AbstractPrintWidget widget) {
        // Delegating to the page gives panels the same supported widget types and reuses the
        // page's cached converters.
        return parentPageV.getConvert(widget);
    }
}
