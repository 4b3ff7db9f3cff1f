/*
 * Render data for a QR code, holding its text and an ecl string; it is compared by the parent
 * check and then by both strings.
 */
package kd.bos.print.core.execute.qrender;

import java.io.Serializable;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.model.widget.barcode.PWBarcode;

public class CQRCode extends CRender<PWBarcode>  implements Serializable{
    private String text;
    private String ecl;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getEcl() {
        return ecl;
    }

    public void setEcl(String ecl) {
        this.ecl = ecl;
    }

    public boolean equal(CQRCode cqrCode){
        boolean isEqual=super.equal(cqrCode);
        if(!isEqual){
            return false;
        }
        // Both strings use StringUtils.equals, so matching nulls count as equal.
        if(StringUtils.equals(text,cqrCode.getText())&&StringUtils.equals(ecl,cqrCode.getEcl())){
            return true;
        }
        return false;
    }
}
