/*
 * Base event passed after a print widget is output. It gives handlers the widget's key, page index
 * and output value, and lets them change the value and style on the widget itself. Text widgets
 * are handled specially: their value is read and written as a TextField holding the output text,
 * while other widgets use their own value methods. The modify value is only stored here and is not
 * applied to the widget.
 */
package kd.bos.print.core.plugin.event;

import java.io.Serializable;

import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.AbstractPrintWidgetText;
import kd.bos.print.core.model.widget.StyleKey;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * 组件输出后事件
 */
@SdkPublic
public class AfterOutputWidgetEvent<T extends AbstractPrintWidget> implements Serializable {
    @SdkInternal
    protected T widget;
    private Field modifyValue;
    public AfterOutputWidgetEvent(T widget) {
        this.widget = widget;
    }


    /**
     * 获取当前元素的key值
     * @return
     */
    public String getWidgetKey() {
        return  this.widget.getKey();
    }

    /**
     * 元素所在页的索引
     * @return 元素为空时返回-1
     */
    public int getPageIndex(){
        if(this.widget == null) {
            return -1;
        }
        return this.widget.getPageIndex();
    }


    /**
     * 获取当前元素的输出值, 如果是文本元素，则返回对象是TextField对象。
     * @return
     */
    public Field getOutputValue() {
        if(this.widget instanceof AbstractPrintWidgetText){
            AbstractPrintWidgetText widgetText = (AbstractPrintWidgetText) this.widget;
            // Each call builds a new TextField from the current output text; to change that text,
            // pass a TextField to setOutputValue.
            return new TextField(widgetText.getOutputText());
        }else {
            return this.widget.getOutputValue();
        }
    }


    /**
     * 设置当前元素的输出值，文本元素传入TextField时设置其输出文本
     * @param data
     */
    public void setOutputValue(Field data) {
        // A text widget given any Field type other than TextField falls through to the widget's
        // general setOutputValue.
        if(this.widget instanceof AbstractPrintWidgetText && data instanceof TextField){
            AbstractPrintWidgetText widgetText = (AbstractPrintWidgetText) this.widget;
            widgetText.setOutputText(((TextField) data).getValue());
        }else {
            this.widget.setOutputValue(data);
        }
    }

    /**
     * 设置修改后的值
     * @param data
     */
    public void setModifyValue(Field data) {
        this.modifyValue = data;
    }

    public Field getModifyValue() {
        return modifyValue;
    }



    /**
     * 设置元素样式，setStyle 是 setProperty 的方法封装
     */
    public void setStyle(StyleKey key, Object value)
    {
        this.widget.setProperty(key.getKey(), value);
    }
}
