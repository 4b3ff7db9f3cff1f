/*
 * Converts a picture widget into an ImageCell painter for print export. exporting runs first: when
 * the widget adjusts its height and holds an ImageField with a non-empty value, it gets the image
 * bytes from the field or by URL, fits the image's size into the widget rectangle and writes the
 * new width and height back onto the widget before the base exporting runs. exportSpecial then
 * copies the scale type, image key and image onto the cell. loadImage turns a byte array, Blob or
 * URL string into an Image, and blobToBytes reads a Blob fully into memory for it.
 */
package kd.bos.print.core.execute.exporter.impl;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.kdf.util.style.StyleUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.common.ImageUtil;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.ImageField;
import kd.bos.print.core.execute.exporter.AR1PNode_W2V;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.ImageCell;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.PWPicture;

/**
 * 图片节点导出类
 */
public class R1PPicture_W2V extends AR1PNode_W2V {

    /**
     * Shared logger; in this class only blobToBytes writes to it, when reading a Blob fails.
     */
    private static final Log log = LogFactory.getLog(R1PPicture_W2V.class);

    @Override
    protected IPainter createViewt(IPrintWidget node) {
        return new ImageCell();
    }

    @Override
    public IPainter exporting() {
        PWPicture widgetPicture = (PWPicture) getNode();
        Field outputValue = widgetPicture.getOutputValue();
        if (outputValue instanceof ImageField) {
            // Resizing needs a non-empty image value; if the field holds no preloaded bytes, they
            // are downloaded from that value below.
            if (!StringUtil.isEmptyString(((ImageField) outputValue).getValue())) {
                byte[] imageByte = ((ImageField) outputValue).getImageByte();
                if (widgetPicture.isAdjustHeight()) {
                    if (imageByte == null) {
                        imageByte = ImageUtil.getImageByUrl(((ImageField) outputValue).getValue());
                    }
                    if (imageByte != null) {
                        Image image = ImageUtil.makeImage(imageByte);
                        Rectangle rectangle = widgetPicture.getRectangle();
                        // The image's pixel width and height are converted with pixelToLom so they
                        // can be compared with the rectangle's width and height.
                        Number[] size = ImageUtil.calcImageSize(StyleUtil.pixelToLom(image.getWidth(null)),
                                StyleUtil.pixelToLom(image.getHeight(null)), rectangle.width, rectangle.height);
                        // Keeps the x and y but replaces the width and height, changing the widget
                        // itself before super.exporting is called.
                        widgetPicture.setRectangle(new Rectangle(rectangle.x, rectangle.y, size[0].intValue(), size[1].intValue()));
                    }
                }
            }
        }
        return super.exporting();
    }

    @Override
    protected void exportSpecial(IPrintWidget widget, IPainter view) {
        PWPicture widgetPicture = (PWPicture) widget;
        ImageCell imageCell = (ImageCell) view;
        // The scale type is copied even when there is no output value.
        imageCell.setScale(widgetPicture.getScaleType());

        Field outputValue = widgetPicture.getOutputValue();

        if (outputValue == null) {
            return;
        }

        // 主数据-图片解析
        if (outputValue instanceof ImageField) {
            // Unlike exporting, nothing is downloaded here, so an ImageField without preloaded
            // bytes sets only the image key and leaves the image unset.
            imageCell.setImageKey(((ImageField) outputValue).getValue());
            byte[] imageByte = ((ImageField) outputValue).getImageByte();
            if (imageByte != null) {
                imageCell.setImage(loadImage(imageByte));
            }
        } else {
            // 绑定数据-图片解析
            // 根据值类型，分类获取图片字节流
            imageCell.setImage(loadImage(outputValue.getValue()));
        }
    }


    /**
     * 读取图片并转换为bufferedImage
     *
     * @param val 系统级数据源值，可能为byte[],Blob或Url链接.
     * @return 图片对象.
     */
    public static Image loadImage(final Object val) {
        // Returns null for a null value, for a type other than byte[], Blob or String, and for a
        // blank string.
        if (val != null) {
            byte[] imageData = null;
            // 1、byte[]
            if (val instanceof byte[]) {
                imageData = (byte[]) val;
            } else if (val instanceof Blob) {
                // 2、blob
                imageData = blobToBytes((Blob) val);
            }
            // 强转字符串
            else if (val instanceof String) {
                // 字节流型: http链接
                if (StringUtils.isNotBlank(val)) {
                    // A non-blank string is treated as a URL and its bytes are fetched.
                    imageData = ImageUtil.getImageByUrl((String) val);
                }
            }
            // An empty array from a failed Blob read is not null, so it is still passed to
            // makeImage.
            if (imageData != null) {
                return ImageUtil.makeImage(imageData);
            }
        }
        return null;
    }


    /**
     * 将Blob转换为byte[]
     *
     * @param blobObj Blob对象.
     * @return byte数组.
     */
    private static byte[] blobToBytes(Blob blobObj) {
        try {
            // Try-with-resources closes both streams, and a null binary stream gives an empty
            // array.
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 InputStream inputStream = blobObj.getBinaryStream();) {
                if (inputStream != null) {
                    byte[] buffer = new byte[1024];
                    int len = 0;

                    // Copies at most 1024 bytes per read until end of stream, so a 2500-byte Blob
                    // takes at least three reads, such as 1024, 1024 and 452.
                    while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                }
                return baos.toByteArray();
            }
        } catch (SQLException e) {
            // On either error the exception is logged and an empty array is returned instead of
            // null.
            log.error(e);
        } catch (IOException e) {
            log.error(e);
        }
        return new byte[0];
    }

}
