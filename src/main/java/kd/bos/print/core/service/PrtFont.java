/*
 * Describes an uploaded font by display name, code, file suffix and the resource id used for
 * download, and builds the font's file name from code plus suffix.
 */
package kd.bos.print.core.service;

import java.io.Serializable;
import java.util.Locale;

/**
 * 字体信息
 */
public class PrtFont implements Serializable {
    //字体名称
    private String fontName;
    //字体key
    private String fontCode;
    //上传文件的后缀
    private String fileSuffix;
    //字体文件id，用于下载
    private long rcId;

    public PrtFont() {
    }

    /**
     * A suffix lacking a leading dot is cut to its last dot onward, e.g. "font.TTF" becomes
     * ".TTF"; a value with no dot makes substring(-1) throw StringIndexOutOfBoundsException, and
     * setFileSuffix skips this step.
     */
    public PrtFont(String fontName, String fontCode, String fileSuffix) {
        this.fontName = fontName;
        this.fontCode = fontCode;
        if (!fileSuffix.startsWith(".")) {
            fileSuffix = fileSuffix.substring(fileSuffix.lastIndexOf("."));
        }
        this.fileSuffix = fileSuffix;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontCode() {
        return fontCode;
    }

    public void setFontCode(String fontCode) {
        this.fontCode = fontCode;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public long getRcId() {
        return rcId;
    }

    public void setRcId(long rcId) {
        this.rcId = rcId;
    }

    /**
     * Example: code " SimSun " with suffix ".TTF" yields "simsun.ttf"; Locale.ENGLISH keeps the
     * lowercasing independent of the default locale, and an unset fontCode makes trim throw
     * NullPointerException.
     */
    public String getFontFileName() {
        String fontCode = getFontCode();
        String suffix = getFileSuffix();
        String fileName = fontCode.trim() + suffix;
        // 字体文件名统一转小写
        fileName = fileName.toLowerCase(Locale.ENGLISH);
        return fileName;
    }
}
