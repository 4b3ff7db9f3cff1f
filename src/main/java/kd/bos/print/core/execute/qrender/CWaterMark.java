/*
 * Serializable holder for one watermark's settings: plain fields with getters and setters and no
 * checks, so every value is kept exactly as set.
 */
package kd.bos.print.core.execute.qrender;

import java.io.Serializable;

/**
 * 水印：type "1"文字、"2"图片；alpha为0~1的透明度
 */
public class CWaterMark implements Serializable {
    private String type;
    private String text;
    private String fontColor;
    /**
     * Font size and alpha are primitive floats, so they read as 0 until set; nothing here clamps
     * alpha to the 0 to 1 range.
     */
    private float fontSize;
    private float alpha;
    /**
     * imgK and img are stored and returned unchanged; no method here reads or combines them.
     */
    private String imgK;
    private String img;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public String getImgK() {
        return imgK;
    }

    public void setImgK(String imgK) {
        this.imgK = imgK;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
