/*
 * Converts a barcode widget whose type is QR code into a CQRCode, copying its geometry, its
 * error-correction level and the text to encode.
 */
package kd.bos.print.core.execute.qrender.convert;

import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.MapField;
import kd.bos.print.core.execute.qrender.CQRCode;
import kd.bos.print.core.model.designer.BarcodeObject;
import kd.bos.print.core.model.widget.barcode.PWBarcode;

public class CQRCodeConvert extends CRenderConvert<PWBarcode,CQRCode> {

    public CQRCodeConvert(CPageConvert pageConvert) {
        super(pageConvert);
    }

    @Override
    protected CQRCode createCRender() {
        return new CQRCode();
    }

    @Override
    protected CQRCode parseFormWidget(PWBarcode pwBarcode) {

        CQRCode cQrCode = createCRender();

        super.fillBaseProperty(pwBarcode,cQrCode);

        //数据
        Field outputValue = pwBarcode.getOutputValue();

        BarcodeObject barcodeObject = pwBarcode.getBarcodeObject();

        cQrCode.setEcl(barcodeObject.getErrorCorrection());

        // Only a MapField output sets the text; any other kind of output returns the render
        // without text.
        if(outputValue instanceof MapField){

            MapField mapField= (MapField)outputValue;
            Map config = (Map)mapField.getValue();

            // The text comes from the map's "barcode" entry and falls back to the barcode object's
            // sample text. If both are blank, the method returns null, so convertChildren leaves
            // the widget out of the page.
            Object barcodeVal = config.get("barcode");
            if(StringUtils.isBlank(barcodeVal)){
                barcodeVal = barcodeObject.getSampleTxt();
            }
            if(StringUtils.isBlank(barcodeVal)){
                return null;
            }
            cQrCode.setText(barcodeVal.toString());

        }

        return cQrCode;
    }
}
