// Stand-in for the platform's kd.bos.form.watermark.WaterMark: the watermark set up for a form.
package kd.bos.form.watermark;

public class WaterMark {
    private String type = "0";
    private String text;
    private String color;
    private int globalAlpha;
    private String fontSize;
    private String picture;

    /** "0" none, "1" text, "2" image, "3"/"4" text and image. */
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

    /** "#RRGGBB". */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /** Opacity in percent; 0 means the default. */
    public int getGlobalAlpha() {
        return globalAlpha;
    }

    public void setGlobalAlpha(int globalAlpha) {
        this.globalAlpha = globalAlpha;
    }

    /** For example "24px". */
    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    /** Image URL relative to the domain context URL. */
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
