/*
 * Builds a barcode render node from a barcode widget whose output is a map holding the value, type
 * and rotation. A blank value falls back to the sample text; a still-blank value, a wrong-length
 * EAN-13 text or an EAN-128 text that cannot be formatted returns null instead of a node. The type
 * string picks a barcode model, with Code 128 for unmatched types.
 */
package kd.bos.print.core.execute.qrender.convert;

import java.awt.Rectangle;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.MapField;
import kd.bos.print.core.execute.qrender.CBarCode;
import kd.bos.print.core.execute.qrender.constant.CRenderConstant;
import kd.bos.print.core.model.designer.BarcodeObject;
import kd.bos.print.core.model.widget.barcode.PWBarcode;
import kd.bos.print.core.model.widget.barcode.painter.EAN128Utils;

public class CBarcodeConvert extends CRenderConvert<PWBarcode, CBarCode> {

    public CBarcodeConvert(CPageConvert pageConvert) {
        super(pageConvert);
    }

    @Override
    protected CBarCode createCRender() {
        return new CBarCode();
    }

    @Override
    protected CBarCode parseFormWidget(PWBarcode pwBarcode) {
        CBarCode cBarCode = createCRender();
        super.fillBaseProperty(pwBarcode, cBarCode);
        BarcodeObject barcodeObject = pwBarcode.getBarcodeObject();
        Rectangle rectangle = pwBarcode.getRectangle();

        Field outputValue = pwBarcode.getOutputValue();
        // Text visibility is copied even when the output is not a map field, in which case the
        // node is returned without text or model.
        cBarCode.setShowT(barcodeObject.isShowText());
        if (outputValue instanceof MapField) {
            MapField mapField = (MapField)outputValue;
            Map<String, Object> config =(Map<String, Object>) mapField.getValue();
            Object barcodeVal = config.get("barcode");
            // A blank configured value falls back to the designer sample text; if that is blank
            // too the barcode is dropped.
            if(StringUtils.isBlank(barcodeVal)){
                barcodeVal = barcodeObject.getSampleTxt();
            }
            if(StringUtils.isBlank(barcodeVal)){
                return null;
            }
            cBarCode.setText(barcodeVal.toString());
            String barcodeType = String.valueOf(config.get("barcodeType"));
            if(StringUtils.equals("ean-13", barcodeType)){
                int length = cBarCode.getText().length();
                // EAN-13 accepts only 12 or 13 characters; any other length yields null.
                if(!(length == 12 || length == 13)){
                    return null;
                }
                cBarCode.setModel(CRenderConstant.BARCODE_EAN13);
            }else if(StringUtils.equals("code39", barcodeType)){
                cBarCode.setModel(CRenderConstant.BARCODE_CODE93);
            }else if(StringUtils.equals("ean-128", barcodeType)){
                cBarCode.setModel(CRenderConstant.BARCODE_EAN128);
                try {
                    // barcodeVal now holds the human-readable form, which is written as the node
                    // text at the end; a formatting exception drops the barcode.
                    barcodeVal = EAN128Utils.buildHumanReadableMsg(cBarCode.getText());
                } catch (Exception e) {
                    return null;
                }
            }else{
                cBarCode.setModel(CRenderConstant.BARCODE_CODE128);
            }
            Object rotateObj = config.get("rotate");
            if(rotateObj != null){
                Integer rotate = (Integer)rotateObj;
                cBarCode.setRotate(rotate);
                // For quarter turns the box keeps its centre while width and height swap, e.g. x
                // 10, y 20, width 100, height 40 gives centre (60, 40), new origin (40, -10),
                // height 100 and width 40.
                if(rotate ==90 || rotate == 270){
                    // 交换长和宽
                    float xCenter = cBarCode.getX() + rectangle.width / 2;
                    float yCenter = cBarCode.getY() + rectangle.height / 2;
                    float oriX = xCenter - rectangle.height / 2;
                    float oriY = yCenter - rectangle.width / 2;
                    cBarCode.setX((int)oriX);
                    cBarCode.setY((int)oriY);
                    int tempHeight = rectangle.height;
                    cBarCode.setH(rectangle.width);
                    cBarCode.setW(tempHeight);
                }
            }
            cBarCode.setText(barcodeVal.toString());
        }
        return cBarCode;
    }

}
