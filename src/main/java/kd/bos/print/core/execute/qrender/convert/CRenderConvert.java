/*
 * Base class for converters that turn one widget into one render. It holds the owning page
 * converter, copies that converter's measure and font units, and provides the geometry copy that
 * the shown subclasses call first.
 */
package kd.bos.print.core.execute.qrender.convert;

import java.awt.Rectangle;

import kd.bos.print.core.execute.qrender.CRender;
import kd.bos.print.core.model.widget.AbstractPrintWidget;

/**
 * CRender与PW widget转化
 */
public abstract class CRenderConvert<T extends AbstractPrintWidget,P extends CRender>
        extends AbstractRenderConvert<T,P>{

    protected CPageConvert parentPageV;

    public CRenderConvert(CPageConvert parentPage) {
        this.parentPageV = parentPage;
        //共享单位
        this.measureUnit=parentPage.measureUnit;
        this.fontUnit = parentPage.fontUnit;
    }

    @Override
    protected T parseFromRender(P fromRender) {
        // Reverse conversion from a render back to a widget is not supported here and returns
        // null.
        return null;
    }

    protected abstract P createCRender();

    /**
     * 填充CRender基本属性
     */
    protected void fillBaseProperty(T fromWidget, P render){
        // Position and size are copied unchanged from the widget's rectangle.
        Rectangle react= fromWidget.getRectangle();

        render.setX(react.x);
        render.setY(react.y);

        //w,h
        render.setW(react.width);
        render.setH(react.height);

    }

}
