/*
 * Describes a picture widget bound to a data field, holding a scale type, its output Field and
 * adjust-height settings. copy() adds the datasource, bind field and scale type to the superclass
 * copy. The output value, adjust-height flag and maximum height are not set on the copy here. The
 * remain-content setting is ignored: its setter does nothing and its getter always returns false.
 */
package kd.bos.print.core.model.widget;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.data.field.Field;

public class PWPicture extends AbstractPrintWidgetField implements IAdjustHeightSupport {

    private static final Log log = LogFactory.getLog(PWPicture.class);

    private int _scale;
    private Field outputValue;
    private boolean _isAdjustHeight;
    private int _maxHeightToAdjust;

    public void setScaleType(int scaleType) {
        this._scale = scaleType;
    }

    public int getScaleType() {
        return this._scale;
    }

    @Override
    public void setOutputValue(Field value) {
        outputValue = value;
    }

    @Override
    public Field getOutputValue() {
        return outputValue;
    }

    @Override
    public IPrintWidget copy() {
        IPrintWidget widget = super.copy();

        PWPicture wp = (PWPicture) widget;
        wp.setDatasource(this.getDatasource());
        wp.setBindField(this.getBindField());
        wp.setScaleType(this.getScaleType());

        return widget;
    }

    @Override
    public void setAdjustHeight(boolean isAdjustHeight) {
        _isAdjustHeight = isAdjustHeight;
    }

    @Override
    public boolean isAdjustHeight() {
        return _isAdjustHeight;
    }

    @Override
    public void setMaxHeightToAdjust(int maxHeight) {
        _maxHeightToAdjust = maxHeight;
    }

    @Override
    public int getMaxHeightToAdjust() {
        return _maxHeightToAdjust;
    }

    /**
     * The argument is discarded, so remain-content can never be switched on for pictures.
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
        // Resolves the field against this widget's own datasource by delegating to the
        // two-argument overload.
        return getFieldValue(getDatasource(), field);
    }
}
