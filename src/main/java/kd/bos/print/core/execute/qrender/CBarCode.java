/*
 * Holds the render data for a barcode: its text, rotation, whether its text is shown, and a model
 * number. Its equal check builds on the parent CRender comparison.
 */
package kd.bos.print.core.execute.qrender;

import java.io.Serializable;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.model.widget.barcode.PWBarcode;

public class CBarCode extends CRender<PWBarcode> implements Serializable {
    private String text;
    private int rotate;
    /**
     * Text display is on by default for a new instance.
     */
    private boolean showT = true;
    private int model;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public boolean isShowT() {
        return showT;
    }

    public void setShowT(boolean showT) {
        this.showT = showT;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }
    public boolean equal(CBarCode cBarCode){
        boolean isEqual=super.equal(cBarCode);
        if(!isEqual){
            return false;
        }
        // Texts are compared with StringUtils.equals, so two null texts count as equal; these
        // fields are only reached after super.equal has passed.
        return StringUtils.equals(text,cBarCode.getText())&&showT==cBarCode.isShowT()
                &&this.rotate==cBarCode.getRotate()
                &&this.model==cBarCode.getModel();
    }
}
