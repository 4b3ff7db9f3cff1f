/*
 * Grid column widget that adds an integer width to the base print widget; copy() carries the width
 * over to the new column.
 */
package kd.bos.print.core.model.widget.grid;

import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;

public abstract class AbstractPWGridColumn extends AbstractPrintWidget {
    private int _width;

    public void setWidth(int w) {
        _width = w;
    }

    public int getWidth() {
        return _width;
    }

    @Override
    public IPrintWidget copy() {
        AbstractPWGridColumn output = (AbstractPWGridColumn) super.copy();
        /**
         * 宽度
         */
        output._width=this._width;
        return output;
    }
}
