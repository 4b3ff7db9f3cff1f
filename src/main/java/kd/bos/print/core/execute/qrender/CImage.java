/*
 * Render data for a picture: border, scale, an image key, image data and an alignment string. The
 * class-level NON_DEFAULT rule keeps fields that hold default values out of the JSON.
 */
package kd.bos.print.core.execute.qrender;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.model.widget.PWPicture;

@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class CImage extends CRender<PWPicture> implements Serializable {
    private String border;
    private int scale;
    private String imgK;
    private String img;
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    private String align = "1;1";

    public String getBorder() {
        return border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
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

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public boolean equal(CImage cImage) {
        boolean isEqual = super.equal(cImage);
        if (!isEqual) {
            return false;
        }
        // After the parent check, only scale, image key and border decide equality; image data and
        // alignment are not compared, so two images with the same key but different data count as
        // equal.
        return scale == cImage.getScale() && StringUtils.equals(imgK, cImage.getImgK()) &&
                StringUtils.equals(border, cImage.getBorder());
    }
}
