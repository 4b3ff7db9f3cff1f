/*
 * Turns a barcode print widget into an ESC/P content block, choosing between a rasterized image
 * for QR codes and a native barcode command for other symbologies. It reads the type and value
 * from the widget's map-valued output and falls back to the designer's sample text when the value
 * is blank. It then applies horizontal alignment and the widget rectangle's position. The image
 * drawing uses the painter inherited from the base converter.
 */
package kd.bos.print.core.esc.convert.escp;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.MapField;
import kd.bos.print.core.esc.EscPosConst;
import kd.bos.print.core.esc.EscUtil;
import kd.bos.print.core.esc.model.EBarcode;
import kd.bos.print.core.esc.model.EBlock;
import kd.bos.print.core.esc.model.EImage;
import kd.bos.print.core.model.designer.BarcodeObject;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.barcode.PWBarcode;

/**
 * 条码 转换
 */
public class PWBarcodeEscpConvert extends BaseEscpConvert {

    public PWBarcodeEscpConvert(EscpContext context) {
        super(context);
    }

    @Override
    public EBlock convert(AbstractPrintWidget widget, boolean fixed) {
        PWBarcode pwCode = (PWBarcode) widget;

        Rectangle childRect = pwCode.getRectangle();
        int x = childRect.x;
        int y = childRect.y;
        int width = childRect.width;
        int height = childRect.height;
        BarcodeObject barcodeObject = pwCode.getBarcodeObject();
        Field outputValue = pwCode.getOutputValue();
        Object barcodeVal = null;
        String barcodeType = null;
        // Any other output type leaves barcodeVal null, so the method returns null and no block is
        // emitted. A missing "barcodeType" key becomes the string "null" through String.valueOf,
        // which later falls to the CODE128 default.
        if (outputValue instanceof MapField) {
            MapField mapField = (MapField) outputValue;
            Map config = (Map) mapField.getValue();
            barcodeType = String.valueOf(config.get("barcodeType"));
            barcodeVal = config.get("barcode");
            if (StringUtils.isBlank(barcodeVal)) {
                barcodeVal = barcodeObject.getSampleTxt();
            }
        }

        if (barcodeVal == null) {
            return null;
        }

        EBlock block;
        // QR codes are drawn through the painter at 180 and sent as an image. All other types
        // become an EBarcode that the printer renders itself.
        if (pwCode.isQRCode()) {
            EImage eImage = new EImage();
            BufferedImage scaledImage = EscUtil.drawWidget(painter, pwCode, 180);
            eImage.setImage(scaledImage);
            block = eImage;
        } else {
            EBarcode eBarcode = new EBarcode();
            block = eBarcode;
            // The text must be set before barcodeSystemConvert, because its CODE128 branch reads
            // it back and prepends "A".
            eBarcode.setText(barcodeVal.toString());
            // Converts the rectangle height from lometric units to 180 dots per inch. For example,
            // if the constant is 254, a height of 127 gives 0.5 inch, which is 90 dots; the cast
            // then truncates any fraction.
            double heightUnit = (childRect.getHeight() / KPrintUtil.LOMETRIC_PER_INCH) * 180f;
            eBarcode.setHeight((int) heightUnit);

            eBarcode.setHriPosition(barcodeObject.isShowText() ? EscPosConst.BarCodeHRIPosition.BelowBarCode
                    : EscPosConst.BarCodeHRIPosition.NotPrinted_Default);
            // 转换条码类型
            barcodeSystemConvert(eBarcode, barcodeType);
        }

        Style style = pwCode.getStyle();
        if (style != null) {
            // Alignments other than left, center and right leave the block's alignment unchanged.
            if (style.getHorizontalAlign() == Styles.HorizontalAlignment.LEFT) {
                block.setAlign(EscPosConst.Align.Left_Default);
            } else if (style.getHorizontalAlign() == Styles.HorizontalAlignment.CENTER) {
                block.setAlign(EscPosConst.Align.Center);
            } else if (style.getHorizontalAlign() == Styles.HorizontalAlignment.RIGHT) {
                block.setAlign(EscPosConst.Align.Right);
            }
        }
        setPosition(block, x, y, width, height, fixed);

        return block;
    }

    /**
     * Maps the designer's type string to an ESC/POS barcode system by exact, case-sensitive match.
     */
    private void barcodeSystemConvert(EBarcode eBarcode, String barcodeType) {
        if (StringUtils.equals("ean-13", barcodeType)) {
            eBarcode.setSystem(EscPosConst.BarCodeSystem.JAN13_A);
        } else if (StringUtils.equals("code39", barcodeType)) {
            eBarcode.setSystem(EscPosConst.BarCodeSystem.CODE39_A);
        } else if (StringUtils.equals("ean-128", barcodeType)) {
            eBarcode.setSystem(EscPosConst.BarCodeSystem.GS1_128);
        } else {
            // Unknown, null or "null" types land here. The "A" prefix selects code set A as the
            // start code.
            eBarcode.setSystem(EscPosConst.BarCodeSystem.CODE128);
            // 条码前的使用 A起始码，即需要将 A自动加在字符串开头
            eBarcode.setText("A" + eBarcode.getText());
        }
    }
}
