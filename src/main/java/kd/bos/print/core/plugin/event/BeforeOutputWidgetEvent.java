/*
 * Base event given to print plugins before a widget is output. Its setters write straight to the
 * wrapped widget's properties and flags. The grid and text events reuse the protected widget
 * field, and the grid event overrides setLineSpace so that spacing reaches each cell.
 */
package kd.bos.print.core.plugin.event;

import java.io.Serializable;

import kd.bos.exception.KDBizException;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.AbstractPrintWidgetField;
import kd.bos.print.core.model.widget.StyleKey;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * 组件在打印前事件
 */
@SdkPublic
public class BeforeOutputWidgetEvent<T extends AbstractPrintWidget> implements Serializable
{

    @SdkInternal
    protected T widget;


    @SdkInternal
    public BeforeOutputWidgetEvent(T widget)
    {
        this.widget = widget;
    }

    public String getWidgetKey()
    {
        return widget.getKey();
    }

    /**
     * 是否需要格式化数据
     */
    private boolean needFormat = true;

    /**
     * @return 当前组件所在页码
     */
    public int getPageIndex()
    {
        // -1 means there is no widget.
        if (widget == null)
        {
            return -1;
        }
        return widget.getPageIndex();
    }



    /**
     * @param styleKey
     * @param value    ***方式2:可直接使用widget.setProperty方法
     * @see StyleKey
     */
    public void setStyle(StyleKey styleKey, Object value)
    {
        widget.setProperty(styleKey.getKey(), value);
    }


    /**
     * @param lineSpace ** 行距 ,1.1 ~ 2的值
     * @param type      0：单倍，1：最少值
     */
    public void setLineSpace(double lineSpace, int type)
    {
        // Values below 1.0 are refused; 1.0 itself is accepted.
        if (lineSpace < 1.0)
        {
            throw new KDBizException("lineSpace must > 1");
        }
        setLineSpace(widget, lineSpace, type);
    }

    /**
     * @param widget
     * @param lineSpace ** 行距
     * @param type      0：单倍，1：最少值
     */
    protected void setLineSpace(AbstractPrintWidget widget, double lineSpace, int type)
    {
        // Spacing is stored as a float, and the type as the int given.
        widget.setProperty(StyleKey.LINE_SPACE.getKey(), (float)lineSpace);
        widget.setProperty(StyleKey.LINE_SPACE_TYPE.getKey(), type);
    }

    /**
     * @param isHidden ***是否隐藏当前元素
     */
    public void setHidden(boolean isHidden)
    {
        widget.setHide(isHidden);
        if (isHidden)
        {
            // 如果原本是浮动后置的，这里也需要设置为false
            widget.setHideMove(false);
        }
    }

    /**
     * @return ** 是否隐藏了当前元素
     */
    public boolean isHidden()
    {
        // A widget counts as hidden when either flag is set, so setHidden(false) alone does not
        // unhide a widget still marked hide-move.
        return widget.isHide() || widget.isHideMove();
    }

    public void setOutputValue(Field outputValue)
    {
        widget.setOutputValue(outputValue);
    }

    /**
     * 动态绑定
     *
     * @param dataSource *** 重新设置绑定的字段信息和数据源
     * @param field
     */
    public void bindField(String dataSource, String field)
    {
        // Only field-bound widgets can be rebound; for any other widget the call does nothing.
        if (widget instanceof AbstractPrintWidgetField)
        {
            AbstractPrintWidgetField widgetField = (AbstractPrintWidgetField)widget;
            widgetField.setDatasource(dataSource);
            widgetField.setBindField(field);
        }
    }

    public boolean isNeedFormat()
    {
        return needFormat;
    }

    public void setNeedFormat(boolean needFormat)
    {
        this.needFormat = needFormat;
    }

    public void setHideMove(boolean hideMove)
    {
        // Unlike setHidden, this writes only the hide-move flag and leaves the hide flag alone.
        widget.setHideMove(hideMove);
    }
}
