/*
 * Base output node that adds an integer box (x, y, w, h) to CBase. equal first applies the base
 * comparison and then requires all four geometry values to match. The Object overload lets
 * elements of raw-typed lists be compared without a caller-side cast.
 */
package kd.bos.print.core.execute.qrender;

import java.io.Serializable;

import kd.bos.print.core.model.widget.AbstractPrintWidget;

/**
 * 渲染节点基类：位置与大小（单位由转换器决定）
 */
public class CRender<T extends AbstractPrintWidget> extends CBase<T> implements Serializable {
    private int x;
    private int y;
    private int w;
    private int h;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    @Override
    public boolean equal(CBase cBase) {
        if (!super.equal(cBase)) {
            return false;
        }
        // The argument is cast to CRender once the base comparison passes.
        CRender cRender = (CRender) cBase;
        return x == cRender.getX() && y == cRender.getY() && w == cRender.getW() && h == cRender.getH();
    }

    /**
     * 列表元素比较（CPanel以原始类型取子元素时实参为Object）
     */
    public boolean equal(Object obj) {
        // Anything that is not a CBase, including null, is unequal.
        return obj instanceof CBase && equal((CBase) obj);
    }
}
