/*
 * Converts a barcode or QR code widget into an ESC/POS barcode or QR block and places it in the
 * page's shared area deque. The value and symbology come from a map-valued output field, with the
 * designer's sample text as fallback. QR codes get an error-correction level and a size matched
 * from the widget width. Linear barcodes get a height, a readable-text position and a symbology.
 * Horizontal alignment is copied from the style, and placement follows the base rules, except that
 * an image group above does not absorb a non-overlapping code.
 */
package kd.bos.print.core.esc.convert;

import java.awt.Rectangle;
import java.util.Deque;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.MapField;
import kd.bos.print.core.esc.EscPosConst;
import kd.bos.print.core.esc.model.EBarcode;
import kd.bos.print.core.esc.model.EBlock;
import kd.bos.print.core.esc.model.EQRCode;
import kd.bos.print.core.model.designer.BarcodeObject;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.barcode.PWBarcode;

/**
 * description: 条形码印刷组件esc转换类
 */
public class PWBarcodeEscConvert extends BaseEscConvert {

    public PWBarcodeEscConvert(Deque<WidgetArea> widgetAreas) {
        this.widgetAreas = widgetAreas;
    }

    @Override
    public void convert(AbstractPrintWidget widget) {
        PWBarcode pwCode = (PWBarcode)widget;
        Rectangle childRect = pwCode.getRectangle();
        int curY1 = childRect.y;
        int curY2 = curY1 + childRect.height;
        BarcodeObject barcodeObject = pwCode.getBarcodeObject();
        Field outputValue = pwCode.getOutputValue();
        Object barcodeVal = null;
        String barcodeType = null;
        if (outputValue instanceof MapField) {
            MapField mapField = (MapField)outputValue;
            Map config = (Map)mapField.getValue();
            // String.valueOf turns a missing type into the text "null", which falls through to
            // CODE128 in barcodeSystemConvert.
            barcodeType = String.valueOf(config.get("barcodeType"));
            barcodeVal = config.get("barcode");
            // A blank value falls back to the sample text, which is not checked for blankness
            // again.
            if (StringUtils.isBlank(barcodeVal)) {
                barcodeVal = barcodeObject.getSampleTxt();
            }
        }
        // A non-map output field, or a null sample text, ends conversion here without adding any
        // area.
        if (barcodeVal == null) {
            return;
        }
        EBlock block;
        if (pwCode.isQRCode()) {
            EQRCode eqrCode = new EQRCode();
            block = eqrCode;
            eqrCode.setEcl(EscPosConst.QRErrorCorrectionLevel.getInstance(barcodeObject.getErrorCorrection()));
            for (EscPosConst.QRSize qrSize : EscPosConst.QRSize.values()) {
                // A size is chosen only when a QRSize width equals one tenth of the widget width
                // exactly; for example, a width of 300 matches 30.0. With no exact match, no size
                // is set.
                if (Float.compare(qrSize.width, (float)childRect.getWidth() / 10.0F) == 0) {
                    eqrCode.setSize(qrSize.size);
                    break;
                }
            }
            eqrCode.setText(barcodeVal.toString());
        } else {
            EBarcode eBarcode = new EBarcode();
            block = eBarcode;
            eBarcode.setText(barcodeVal.toString());
            int heightPx = (int)KPrintUtil.lomToPrintPoint(childRect.getHeight());
            eBarcode.setHeight(heightPx);
            // The human-readable text is printed below the bars only when the designer object asks
            // to show it.
            eBarcode.setHriPosition(barcodeObject.isShowText() ? EscPosConst.BarCodeHRIPosition.BelowBarCode : EscPosConst.BarCodeHRIPosition.NotPrinted_Default);
            barcodeSystemConvert(eBarcode, barcodeType);
        }
        Style style = pwCode.getStyle();
        // Alignments other than left, center and right leave the block's alignment unset.
        if (style != null) {
            if (style.getHorizontalAlign() == Styles.HorizontalAlignment.LEFT) {
                block.setAlign(EscPosConst.Align.Left_Default);
            } else if (style.getHorizontalAlign() == Styles.HorizontalAlignment.CENTER) {
                block.setAlign(EscPosConst.Align.Center);
            } else if (style.getHorizontalAlign() == Styles.HorizontalAlignment.RIGHT) {
                block.setAlign(EscPosConst.Align.Right);
            }
        }

        WidgetAreaType type = pwCode.isQRCode() ? WidgetAreaType.QRCode : WidgetAreaType.Barcode;
        if (widgetAreas.size() > 0) {
            WidgetArea last = widgetAreas.getLast();
            // Unlike the base rule, the last area's type is not checked, so a code below an image
            // group gets its own area.
            if (curY1 >= last.y2) {
                block.setTrd(curY1 - last.y2);
                block.setLrd(childRect.x);
                WidgetArea widgetArea = createWidgetArea(type, block, curY1, curY2);
                widgetArea.printWidgets.add(pwCode);
                releaseRef(last);
                widgetAreas.addLast(widgetArea);
            } else {
                // The block built above is not used here; the widget joins an image group with the
                // overlapping area instead.
                createImageGroup(pwCode, curY1, curY2, last);
            }
        } else {
            block.setTrd(curY1);
            block.setLrd(childRect.x);
            createFirstArea(type, curY1, curY2, pwCode, block);
        }
    }

    /**
     * 条形码信息转换
     */
    private void barcodeSystemConvert(final EBarcode eBarcode, final String barcodeType) {
        if (StringUtils.equals("ean-13", barcodeType)) {
            eBarcode.setSystem(EscPosConst.BarCodeSystem.JAN13_A);
        } else if (StringUtils.equals("code39", barcodeType)) {
            eBarcode.setSystem(EscPosConst.BarCodeSystem.CODE39_A);
        } else if (StringUtils.equals("ean-128", barcodeType)) {
            eBarcode.setSystem(EscPosConst.BarCodeSystem.GS1_128);
        } else {
            eBarcode.setSystem(EscPosConst.BarCodeSystem.CODE128);
            // The default CODE128 path prefixes "{B", the ESC/POS selector for code set B, to the
            // text set earlier.
            eBarcode.setText("{B" + eBarcode.getText());

        }
    }

}
