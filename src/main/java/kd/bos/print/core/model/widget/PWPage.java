/*
 * Models one printed page: a raw list of child widgets plus background picture bytes and offset,
 * footer height, a design page index and a counter of unresolved content. copy() starts from the
 * superclass copy and points the copied context's owner at the new page. It then carries over the
 * background, offset, page index, footer height and both long-page-mode fields. Children, the
 * unsure counter and designPageIndex are not set by this copy. getPageTotal hands back a variable
 * sign built by DelayVarProvider for "pageTotal" instead of a count.
 */
package kd.bos.print.core.model.widget;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.ctrl.reportone.r1.print.engine.DelayVarProvider;

public class PWPage extends AbstractPrintWidget implements IPrintWidgetContainer {

    /**
     * Adding works only while this list is mutable. setChildren can swap in any list, including
     * null or the immutable empty list that PWPageEnum installs.
     */
    @SuppressWarnings("rawtypes")
    private List _children = new ArrayList<>();

    private byte[] _background;

    private Point _backgroundOffset;

    /**
     * Net count of pending unresolved items: each unsureIncrease must be matched by an
     * unsureReduce for the page to read as sure again.
     */
    private int _unsureCount;

    private int _pageIndexOfLongPageMode;// 1.如果是固定定高则为1，0则不用管
    private String _keyOfPageTotalOfLongPageMode;
    private int footerHeight;// 标准模板
    private int designPageIndex;// 设计页面索引，非输出页面索引

    @Override
    public IPrintWidget copy() {
        PWPage output = (PWPage) super.copy();
        // Without this the copy's context owner stays whatever super.copy left, rather than the
        // new page itself.
        output.getContext().setOwner(output);

        // The setters store references, so the copy shares the same byte array and Point instance
        // with this page.
        output.setBackgroundPicture(this.getBackgroundPicture());
        output.setBackgroundOffset(this.getBackgroundOffset());
        output.setPageIndex(this.getPageIndex());
        output.setFooterHeight(this.getFooterHeight());
        output._pageIndexOfLongPageMode = this._pageIndexOfLongPageMode;
        output._keyOfPageTotalOfLongPageMode = this._keyOfPageTotalOfLongPageMode;

        return output;
    }

    public void setBackgroundPicture(byte[] picture) {
        _background = picture;
    }

    public byte[] getBackgroundPicture() {
        return _background;
    }

    public void setBackgroundOffset(Point offset) {
        _backgroundOffset = offset;
    }

    public Point getBackgroundOffset() {
        return _backgroundOffset;
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    public void setFooterHeight(int height) {
        footerHeight = height;
    }


    @Override
    @SuppressWarnings("unchecked")
    public void addChild(IPrintWidget w) {
        _children.add(w);
    }

    // 隐藏控件不再加入Page
    @SuppressWarnings("unchecked")
    public void addChildNoHide(IPrintWidget w) {
        // A widget that is hide-move or not printable is dropped silently; every other widget is
        // appended.
        if (w.isHideMove() || !w.isPrintable())
            return;
        _children.add(w);
    }

    @SuppressWarnings("unchecked")
    public void addAllChildren(List<AbstractPrintWidget> w) {
        // A null or empty list is a no-op; otherwise the widgets are appended in order.
        if (w == null || w.isEmpty())
            return;
        _children.addAll(w);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public List getChildren() {
        return _children;
    }

    @SuppressWarnings("rawtypes")
    public void setChildren(List list) {
        _children = list;
    }

    @Override
    public boolean hasChildren() {
        // A null list and a list of size 0 both count as having no children.
        if (_children == null || _children.size() == 0)
            return false;
        return true;
    }


    public boolean isUnsure() {
        // Stays false at zero and also if reductions have driven the counter negative.
        return _unsureCount > 0;
    }

    public void unsureIncrease() {
        _unsureCount++;
    }

    public void unsureReduce() {
        _unsureCount--;
    }

    @Override
    public Object getPageTotal() {
        return DelayVarProvider.makeVarSign("pageTotal");
    }

    public int getDesignPageIndex() {
        return designPageIndex;
    }

    public void setDesignPageIndex(int designPageIndex) {
        this.designPageIndex = designPageIndex;
    }
}
