/*
 * Abstract grid column holding a width in lom units, a fixed-width flag, a column type and an
 * integer priX value, all in plain fields with unchecked setters. getFeatWidth turns the stored
 * width into pixels for layout.
 */
package kd.bos.print.core.model.designer.grid;

import kd.bos.print.core.ctrl.reportone.r1.common.designercore.util.Util;
import kd.bos.print.core.model.designer.common.AbstractElement;

/**
 * 列
 */
public abstract class AbstractColumn extends AbstractElement
{
    /** 列宽(lom) */
    private int _width;
    /** 是否固定宽度 */
    private boolean _isFixedWidth;

    private int _priX = 0;

    /**
     * 列类型
     */
    private String columnType;

    public int getWidthLom(){
        return this._width;
    }

    public void setWidthLom(int w){
        this._width = w;
    }

    public void setFixedWidth(boolean isFixedWidth){
        this._isFixedWidth = isFixedWidth;
    }

    public boolean isFixedWidth(){
        return this._isFixedWidth;
    }

    public String getColumnType(){
        return this.columnType;
    }

    public void setColumnType(String columnType){
        this.columnType = columnType;
    }

    public int getFeatWidth(){
        // Converted by Util.lom2Pixel and floored at 2: a width of 0, or one that converts to 1
        // pixel, gives 2, so even an unset width yields a 2-pixel column.
        int w = Util.lom2Pixel(this._width);
        return w < 2 ?  2 : w;
    }

    public int getPriX(){
        return this._priX;
    }

    public void setPriX(int priX){
        this._priX = priX;
    }

}
