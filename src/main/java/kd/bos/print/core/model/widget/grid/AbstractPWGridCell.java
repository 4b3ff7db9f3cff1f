/*
 * A grid cell that is a text widget and can also hold child widgets. It carries merge data (a type
 * and a block), a value strategy, the original placeholder text, and a flag for sub-cells split
 * from rows that are too tall. copy() carries the text, link and merge settings over, and shares
 * the merge block, the cell value and the child widget objects by reference. deepCopy() gives the
 * copy its own copies of the child widgets. adjustHeight changes the cell height and resizes the
 * image pictures that are set to follow it.
 */
package kd.bos.print.core.model.widget.grid;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.ImageField;
import kd.bos.print.core.model.designer.grid.MergeBlock;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;
import kd.bos.print.core.model.widget.PWPicture;
import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.ACellValue;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public abstract class AbstractPWGridCell extends PWText implements IPrintWidgetContainer {
    // 单元格取值策略 不用序列化
    private transient ACellValue cellValue;
    /**
     * Created lazily by getChildren; it stays null until something asks for it.
     */
    private ArrayList<IPrintWidget> children;
    /**
     * 本格-合并类型
     **/
    private MergeType mergeType = MergeType.None;
    /**
     * 合并块
     **/
    private MergeBlock mergeBlock;
    /**
     * 是行超高拆分出来的二次格
     */
    private boolean isSubCell = false;
    /**
     * 原文本格式（ 带占位符）
     */
    private String oriOutPutText = "";

    /**
     * 判断是否要合计
     */
    private boolean mergeSummary;
    /**
     * 实体字段/合计字段实现选择性合并
     */
    private boolean mergeBy;

    /**
     * 当前所在行索引
     */
    private int rowIndex;

    public boolean isMergeBy() {
        return mergeBy;
    }

    public void setMergeBy(boolean mergeBy) {
        this.mergeBy = mergeBy;
    }

    public boolean isMergeSummary() {
        return mergeSummary;
    }

    public void setMergeSummary(boolean mergeSummary) {
        this.mergeSummary = mergeSummary;
    }

    public String getOriOutPutText() {
        return oriOutPutText;
    }

    public void setOriOutPutText(String oriOutPutText) {
        this.oriOutPutText = oriOutPutText;
    }

    public void setCellValue(ACellValue cellValue) {
        this.cellValue = cellValue;
    }

    public ACellValue getCellValue() {
        return cellValue;
    }

    public boolean isMergedCell() {
        // True for both Merged and BeMerged.
        return mergeType != MergeType.None;
    }

    public MergeType getMergeType() {
        return mergeType;
    }

    public void setMergeType(MergeType mergeType) {
        this.mergeType = mergeType;
    }

    public MergeBlock getMergeBlock() {
        return mergeBlock;
    }

    public void setMergeBlock(MergeBlock mergeBlock) {
        this.mergeBlock = mergeBlock;
    }

    public void addChild(IPrintWidget w) {
        getChildren().add(w);
    }

    public List<IPrintWidget> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public boolean hasChildren() {
        // Checks the field directly, so, unlike getChildren, it never creates the list.
        if (children == null || children.size() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public IPrintWidget copy() {
        AbstractPWGridCell cell = (AbstractPWGridCell) super.copy();
        cell.setMergeSummary(mergeSummary);
        cell.setOriOutPutText(oriOutPutText);
        cell.setRowIndex(getRowIndex());
        cell.mergeType = getMergeType();
        // The merge block and the cell value object are shared with the copy, not duplicated.
        cell.setMergeBlock(getMergeBlock());
        cell.setCellValue(getCellValue());
        cell.setLineWrapRule(getLineWrapRule());
        cell.setFlexOffset(getFlexOffset());
        cell.setWordFlex(isWordFlex());
        cell.setAnchor(isAnchor());
        cell.setLinkUrl(getLinkUrl());
        cell.setLinkDs(getLinkDs());
        cell.setLinkDsType(getLinkDsType());
        cell.setLinkField(getLinkFiled());
        // The child widgets are added as the same objects, so this cell and its copy share them.
        List<IPrintWidget> children = getChildren();
        for (IPrintWidget child : children) {
            cell.addChild(child);
        }
        cell.setMergeBy(mergeBy);
        return cell;
    }

    public IPrintWidget deepCopy() {
        // Starts from copy(), which shares the children, then replaces that list with one made of
        // each child's own copy.
        AbstractPWGridCell cellCopy = (AbstractPWGridCell) this.copy();

        ArrayList<IPrintWidget> childrenCopy = new ArrayList<>(getChildren().size());
        for (IPrintWidget child : getChildren()) {
            childrenCopy.add(child.copy());
        }

        cellCopy.children = childrenCopy;

        return cellCopy;
    }

    public void adjustHeight(int height) {
        Rectangle rectangle = getRectangle();
        // Keeps x, y and width and changes only the height.
        rectangle.setRect(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), height);

        List<IPrintWidget> children = getChildren();
        for (IPrintWidget widget : children) {
            // Only pictures whose output value is an ImageField and that are flagged to adjust
            // height are resized; other children keep their size.
            if (widget instanceof PWPicture) {
                PWPicture pwPicture = (PWPicture) widget;
                Field outputValue = pwPicture.getOutputValue();
                if (outputValue instanceof ImageField) {
                    boolean adjustHeight = pwPicture.isAdjustHeight();
                    if (adjustHeight) {
                        // The picture is placed at 0,0 and fills the cell; for example, a cell 120
                        // wide set to height 40 gives the picture 0, 0, 120, 40.
                        pwPicture.setRectangle(new Rectangle(0, 0, rectangle.width, height));
                    }
                }
            }
        }

    }

    public boolean isSubCell() {
        return isSubCell;
    }

    public void setSubCell(boolean subCell) {
        isSubCell = subCell;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }
}
