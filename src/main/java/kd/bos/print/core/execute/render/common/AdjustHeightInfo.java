/*
 * Holds the result of fitting text into a height-limited area: the text's height, the height it
 * occupies, the part that fits, the part left over and where it was cut. The constructor starts
 * usedHeight equal to textHeight, and AdjustHeightRenderUtil.adjustHeight may later raise
 * usedHeight by the padding.
 */
package kd.bos.print.core.execute.render.common;

public class AdjustHeightInfo {
    private int usedHeight;
    private int textHeight;
    private String usedText;
    private String remainText;
    /**
     * Position in the text where it was split; stays 0 until set.
     */
    private int cutPosition;
    private boolean isCutOff;
    /**
     * 是否被舍弃字段
     */
    private boolean isThrowAwayField;
    /**
     * Horizontal offsets indexed by line, read when drawing word-flex text.
     */
    private float[] flexOffset;

    public AdjustHeightInfo(int textHeight, String usedText, String remainText) {
        this.textHeight = textHeight;
        this.usedHeight = textHeight;
        this.usedText = usedText;
        this.remainText = remainText;
    }

    public int getCutPosition() {
        return cutPosition;
    }

    public void setCutPosition(int cutPosition) {
        this.cutPosition = cutPosition;
    }

    public int getUsedHeight() {
        return usedHeight;
    }

    public void setUsedHeight(int usedHeight) {
        this.usedHeight = usedHeight;
    }

    public String getUsedText() {
        return usedText;
    }

    public void setUsedText(String usedText) {
        this.usedText = usedText;
    }

    public String getRemainText() {
        return remainText;
    }

    public void setRemainText(String remainText) {
        this.remainText = remainText;
    }

    public boolean isCutOff() {
        return isCutOff;
    }

    public void setCutOff(boolean cutOff) {
        isCutOff = cutOff;
    }

    public boolean isThrowAwayField() {
        return isThrowAwayField;
    }

    public void setThrowAwayField(boolean throwAwayField) {
        isThrowAwayField = throwAwayField;
    }

    public int getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
    }

    public float[] getFlexOffset() {
        return flexOffset;
    }

    public void setFlexOffset(float[] flexOffset) {
        this.flexOffset = flexOffset;
    }
}
