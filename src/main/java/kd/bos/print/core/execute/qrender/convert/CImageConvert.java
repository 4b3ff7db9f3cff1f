/*
 * Builds an image render node from a picture widget, carrying border, scale type, alignment, the
 * image key and, when bytes are available, the image data as Base64; outputs that are neither text
 * nor image fields yield null.
 */
package kd.bos.print.core.execute.qrender.convert;

import java.util.Base64;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.ImageField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.execute.qrender.CImage;
import kd.bos.print.core.model.widget.PWPicture;

public class CImageConvert extends CRenderConvert<PWPicture, CImage> {

    public CImageConvert(CPageConvert pageConvert) {
        super(pageConvert);
    }

    @Override
    protected CImage createCRender() {
        return new CImage();
    }

    @Override
    public CImage parseFormWidget(PWPicture widget) {
        CImage cImage = createCRender();
        super.fillBaseProperty(widget, cImage);
        Style style = widget.getStyle();
        cImage.setBorder(parseBorder(style));
        cImage.setScale(widget.getScaleType());
        Field field = widget.getOutputValue();
        // A text field's value is treated as an image key by wrapping it in an image field.
        if(field instanceof TextField){
            field = new ImageField(((TextField)field).getValue());
        }
        if(!(field instanceof ImageField)){
            return null;
        }
        ImageField outputValue = (ImageField) field;
        String imageKey = outputValue.getValue();
        byte[] imageByte = outputValue.getImageByte();
        cImage.setImgK(imageKey);
        // The key is always set, but the Base64 data only when the field has non-empty bytes.
        if(imageByte != null && imageByte.length > 0){
            String data =Base64.getEncoder().encodeToString(imageByte);
            cImage.setImg(data);
        }
        StringBuilder builder = new StringBuilder();
        // Alignment uses the same 'horizontal;vertical' form as label styles.
        builder.append(style.getHorizontalAlign().getValue()).append(";").append(style.getVerticalAlign().getValue());
        cImage.setAlign(builder.toString());
        return cImage;
    }
}
