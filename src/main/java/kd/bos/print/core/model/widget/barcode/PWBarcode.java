/*
 * Holds a barcode print widget's state: the output value, whose map carries the barcode settings,
 * the designer BarcodeObject, formula data and height-adjust options; field values are read from
 * its datasource. tranNumericToStr and subStrByLength turn a number into a fixed-width digit
 * string with no decimal point, padding or cutting each side to the counts that a format pattern
 * sets. isQRCode inspects the output value's map to tell a QR code from other types.
 */
package kd.bos.print.core.model.widget.barcode;

import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.MapField;
import kd.bos.print.core.model.IDatasourceSupport;
import kd.bos.print.core.model.designer.BarcodeObject;
import kd.bos.print.core.model.widget.AbstractPrintWidgetField;
import kd.bos.print.core.model.widget.IAdjustHeightSupport;
import kd.bos.print.core.model.widget.IFxSupport;
import kd.bos.print.core.model.widget.IPrintWidget;

/**
 *条形码
 */

public class PWBarcode  extends  AbstractPrintWidgetField  implements  IAdjustHeightSupport , IDatasourceSupport, IFxSupport{
	private static final String AUTO_MATCH = "autoMatch";

	private static final Log log = LogFactory.getLog(PWBarcode.class);
	private Field _outputValue;

	// 高度自适应

	private boolean _isAdjustHeight;
	private int _maxHeightToAdjust;
	
	//公式数据
	private List<Object> formulaData;
	
	private BarcodeObject barcodeObject;
	
	@Override
	public IPrintWidget copy(){
		// The copy shares this widget's BarcodeObject reference rather than getting a new
		// instance.
		IPrintWidget widget = super.copy();
		
		PWBarcode wp = (PWBarcode)widget;
		wp.setBarcodeObject(getBarcodeObject());
		
		return widget;
	}
	
	@Override
	public List<Object> getFormulaData() {
		return formulaData;
	}

	@Override
	public void setFormulaData(List<Object> formulaData) {
		this.formulaData = formulaData;
	}
	
	public static final String NUMBERIC_FORMAT = "0000.00";
    /**
     * Digits in the format are treated as zeros, so only the counts on each side of its last dot
     * matter. With the default "0000.00", "1,234.5" gives "1234" + "50" = "123450", and
     * "12345.678" gives "2345" + "67". A null value gives an empty string, as does any exception,
     * which is logged.
     */
    public String tranNumericToStr(Object val, String format)
    {
        String strNumeric = "";
        if (val == null)
            return "";
        if (format == null||"".equals(format))
            format = NUMBERIC_FORMAT;
        try
        {
            format = format.replaceAll("\\d", "0");

            int leftCount = format.length();
            int rightCount = 0;
            if (format.lastIndexOf('.') > -1)//有小数点
            {
                int pointIndex = format.lastIndexOf('.');
                rightCount = format.length() - pointIndex - 1;
                leftCount = format.length() - rightCount - 1;
            }

            // Thousands separators are stripped before the value is split at its first dot; a
            // value without a dot gets an all-zero fraction part.
            strNumeric = val.toString().replaceAll(",", "");

            if (strNumeric.lastIndexOf('.') > -1)//有小数点
            {
                int pointIndex = strNumeric.indexOf('.');
                String strLeftNumeric = strNumeric.substring(0, pointIndex);
                String strRightNumeric = strNumeric.substring(pointIndex + 1, strNumeric.length());
                strNumeric = subStrByLength(strLeftNumeric, leftCount, true) + subStrByLength(strRightNumeric, rightCount, false);
            }
            else
                strNumeric = subStrByLength(strNumeric, leftCount, true) + subStrByLength("", rightCount, false);

            return strNumeric;
        }
        catch (Exception ex)
        {
            log.warn(ex);
            return "";
        }
    }

    /**
     * Pads with zeros or cuts characters on the left when isleft is true, and on the right
     * otherwise, until the length matches. "45" to length 4 on the left becomes "0045"; "678" to
     * length 2 on the right becomes "67". A length of zero yields an empty string.
     */
    public String subStrByLength(String str, int length, boolean isleft)
    {
        while(str.length() < length)
        {
            if(isleft)
                str = "0" + str;
            else
                str = str + "0";
        }

        while (str.length() > length)
        {
            if(isleft)
                str = str.substring(1);
            else
                str = str.substring(0, str.length()-1);
        }

        return str;
    }
    
	public BarcodeObject getBarcodeObject() {
		return barcodeObject;
	}

	public void setBarcodeObject(BarcodeObject barcodeObject) {
		this.barcodeObject = barcodeObject;
	}

	@Override
	public void setOutputValue(Field value) {
		this._outputValue = value;
	}

	@Override
	public Field getOutputValue() {
		return this._outputValue;
	}

	@Override
	public void setAdjustHeight(boolean isAdjustHeight) {
        this._isAdjustHeight = isAdjustHeight;
	}

	@Override
	public boolean isAdjustHeight() {
		return this._isAdjustHeight;
	}

	@Override
	public void setMaxHeightToAdjust(int maxHeight) {
	  this._maxHeightToAdjust = maxHeight;
	}

	@Override
	public int getMaxHeightToAdjust() {
		return this._maxHeightToAdjust;
	}

    /**
     * Remaining content is not supported: the setter ignores its argument and the getter always
     * returns false.
     */
    @Override
    public void setRemainContent(boolean isRemain) {
    }

    @Override
    public boolean isRemainContent() {
        return false;
    }

	@Override
	public Object getFieldValue(String field) {
		// Looks the field up in this widget's current datasource.
		return getFieldValue(this.getDatasource(), field);
	}

    /**
     * 用于判断当前条形码组件绘制的是否是二维码
     */
    public boolean isQRCode() {
        // Only a MapField output is inspected, and its map's barcodeType is compared with
        // BarcodeUtils.QR. Any other kind of output counts as not QR.
        Field outputValue = getOutputValue();
        if (outputValue instanceof MapField) {
            MapField mapField = (MapField)outputValue;
            Map value = (Map)mapField.getValue();
            String type = (String) value.get("barcodeType");
            return BarcodeUtils.QR.equals(type);
        }
        return false;
    }
}
