/*
 * Holds the source address of one rich-text image so a plugin can read it and replace it. The
 * setter accepts any value, including null.
 */
package kd.bos.print.core.plugin.event;

import java.io.Serializable;

import kd.sdk.annotation.SdkPublic;

/**
 * 富文本图片解析事件，可改写图片地址
 */
@SdkPublic
public class ParseRichImgEvent implements Serializable {

    private String imageSrc;

    public ParseRichImgEvent(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }
}
