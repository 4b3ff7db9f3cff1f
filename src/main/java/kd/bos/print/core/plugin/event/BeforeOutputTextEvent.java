/*
 * Passes a text widget to the before-output hook and adds a text wrapper, built once in the
 * constructor, to the generic widget operations.
 */
package kd.bos.print.core.plugin.event;

import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.plugin.event.bo.PWTextBo;
import kd.sdk.annotation.SdkPublic;

/**
 * 文本绘制前事件
 */
@SdkPublic
public class BeforeOutputTextEvent extends BeforeOutputWidgetEvent<PWText>
{
    private PWTextBo textBo;

    public BeforeOutputTextEvent(PWText widget)
    {
        super(widget);
        textBo = new PWTextBo(widget);
    }

    public PWTextBo getTextBo()
    {
        return textBo;
    }
}
