/*
 * Passed before a print widget is initialized, letting a handler read the widget's key and turn
 * hide-and-move on or off.
 */
package kd.bos.print.core.plugin.event;

import java.io.Serializable;

import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * 初始化组件前事件
 */
@SdkPublic
public class BeforeInitWidgetEvent<T extends AbstractPrintWidget> implements Serializable {
    @SdkInternal
    protected T widget;

    @SdkInternal
    public BeforeInitWidgetEvent(T widget) {
        this.widget = widget;
    }

    public String getWidgetKey() {
        return  this.widget.getKey();
    }

    /**
     * 设置是否隐藏并移动当前元素
     * @param hideMove
     */
    public void setHideMove(boolean hideMove){
        // Passing false leaves the plain hide flag as it was, so a widget hidden earlier stays
        // hidden.
        this.widget.setHideMove(hideMove);
        //隐藏移动时取消普通隐藏
        if(hideMove){
            this.widget.setHide(false);
        }

     }
}
