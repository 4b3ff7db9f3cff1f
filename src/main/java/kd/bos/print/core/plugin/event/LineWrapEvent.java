/*
 * Exposes a wrap process's line-wrap symbol sets to plugins by delegating every get and set to
 * that process. Changes made through the event therefore act directly on the process and are not
 * buffered.
 */
package kd.bos.print.core.plugin.event;

import kd.bos.print.core.execute.render.common.linewrap.ILineWrapSymbols;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapSymbolType;
import kd.bos.print.core.execute.render.common.linewrap.process.AbstractWrapProcess;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * 换行前事件，可修改换行控制字符(行首、行尾禁则及可分割字符)
 */
@SdkPublic
public class LineWrapEvent implements ILineWrapSymbols {

    private final ILineWrapSymbols symbols;

    @SdkInternal
    public LineWrapEvent(AbstractWrapProcess<?> process) {
        // The process is held only as an ILineWrapSymbols, so the symbol accessors are all that
        // can be reached through the event.
        this.symbols = process;
    }

    @Override
    public char[] getSymbols(LineWrapSymbolType type) {
        return symbols.getSymbols(type);
    }

    @Override
    public void setSymbols(char[] symbols, LineWrapSymbolType type) {
        this.symbols.setSymbols(symbols, type);
    }
}
