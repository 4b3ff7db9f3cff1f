/*
 * Data-grid cell that can hold child report objects, supports text and currency columns, and
 * carries a summary type, formula data and a merge-summary flag. Children are kept in a list
 * created on first use, and getChildrenCount avoids creating it. The insets come from the style's
 * left and top padding with zero width and height, and getInsetRect converts them to pixels.
 */
package kd.bos.print.core.model.designer.grid.datagrid;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.ctrl.kdf.util.render.r1print.ICurrencySupport;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.util.Util;
import kd.bos.print.core.model.designer.common.IContainer;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.model.designer.common.ITextSupport;
import kd.bos.print.core.model.designer.grid.AbstractCell;

public class DataGridCell extends AbstractCell implements IContainer, ITextSupport, ICurrencySupport {

    public String getStatType() {
        return statType;
    }

    public void setStatType(String statType) {
        this.statType = statType;
    }

    @Override
    public void addChild(IReportObject child) {
        getChildren().add(child);
    }

    @Override
    public boolean isCanAddChild(Point ptAtThis) {
        // The point is ignored, so children are accepted anywhere in the cell.
        return true;
    }

    @Override
    public int getChildrenCount() {
        // Reads the field directly, so counting children does not allocate the list.
        return (children == null) ? 0 : children.size();
    }

    @Override
    public List getChildren() {
        // Creating the list on demand means addChild and removeChild always work on a non-null
        // list.
        if (children == null)
            children = new ArrayList();
        return children;
    }

    @Override
    public void removeChild(IReportObject child) {
        getChildren().remove(child);
    }

    @Override
    public int getInsetsXLom() {
        Style style = getStyle();
        if (style != null) {
            // The padding value is treated as logical units, because getInsetRect converts it with
            // lom2Pixel; with no style, the inset is 0.
            return style.getPadding().getLeft();
        }
        return 0;
    }

    @Override
    public int getInsetsYLom() {
        Style style = getStyle();
        if (style != null) {
            return style.getPadding().getTop();
        }
        return 0;
    }

    @Override
    public int getInsetsWidthLom() {
        return 0;
    }

    @Override
    public int getInsetsHeightLom() {
        return 0;
    }

    @Override
    public Rectangle getInsetRect(String layoutParm) {
        // layoutParm is not used. The rectangle holds the padding offset with zero size, and it is
        // passed through lom2Pixel before being returned.
        Rectangle rect = new Rectangle(getInsetsXLom(), getInsetsYLom(), getInsetsWidthLom(), getInsetsHeightLom());
        Util.lom2Pixel(rect);
        return rect;
    }

    @Override
    public boolean isCurrencyColumnSupport() {
        return true;
    }

    @Override
    public void setFormulaData(List<Object> formulaData) {
        this.formulaData = formulaData;
    }

    @Override
    public List<Object> getFormulaData() {
        return this.formulaData;
    }

    public boolean isMergeSummary() {
        return mergeSummary;
    }

    public void setMergeSummary(boolean mergeSummary) {
        this.mergeSummary = mergeSummary;
    }

    /**
     * Null until getChildren is first called.
     */
    private ArrayList children;
    private String statType;//汇总类型
    private List<Object> formulaData;

    /**
     * 第一行内容相同的列是否合并
     */
    private boolean mergeSummary;
}
