/*
 * Base for text print widgets. It holds the computed output value and text, the auto-height
 * settings, the number-formatting switches and the character-split settings, and it has helpers
 * that turn raw values into BigDecimal and format them. getValue reads through the stored output
 * Field, so it returns null until setOutputValue has been called. copy carries the datasource,
 * bound field, split settings and both zero flags onto the object from super.copy. It does not
 * carry the output value, output text or auto-height settings. getPageTotal also registers this
 * widget, under the key the superclass returns, with the page runner's delayed-variable provider.
 */
package kd.bos.print.core.model.widget;

import java.math.BigDecimal;
import java.math.BigInteger;

import kd.bos.entity.format.FormatFactory;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.format.FormatTypes;
import kd.bos.entity.format.NumberFormatObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.kdf.util.render.r1print.DivideModel;
import kd.bos.print.core.ctrl.kdf.util.render.r1print.IDivideCharacterSupport;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.model.widget.runner.RunnerFactory;

/**
 * 文本控件抽象类
 * 
 *
 */
public abstract class AbstractPrintWidgetText extends AbstractPrintWidgetField implements IPrintWidgetText, IDivideCharacterSupport {

    private static final Log log = LogFactory.getLog(AbstractPrintWidgetText.class);

    /** 计算好的实际值 */
    private Field outputValue;
    /** 计算后的文本信息 */
    private String outputText;
    
    /** 文本框是否支持自适应高度 */
    private boolean isAdjustHeight;
    /** 自适应高度时，控件的最大高度，单位为像素 */
    private int maxHeightToAdjust;
    
    
    /**
     * 获取是否自适应
     * 
     * @return
     */
    public boolean isAdjustHeight() {
        return this.isAdjustHeight;
    }
    
    public void setAdjustHeight(boolean adjustHeight) {
        this.isAdjustHeight = adjustHeight;
    }
    
    @Override
    public int getMaxHeightToAdjust() {
        return maxHeightToAdjust;
    }
    
    @Override
    public void setMaxHeightToAdjust(int maxHeightToAdjust) {
        this.maxHeightToAdjust = maxHeightToAdjust;
    }
    
    
    /** 数字格式化 忽略0 **/
    private boolean ignoreZero;

    /** 数字格式化 忽略小数末尾的0 **/
    private boolean ignoreTailZero;

    /** 支持拆分支持 */
    private transient DivideModel divideModel;
    /** 拆分字符数 */
    private int divideCharNums;

    /**
     * 获取数字格式化的时候忽略零
     * 
     * @return 是否忽略
     */
    public boolean isIgnoreZero() {
        return ignoreZero;
    }

    /**
     * 设置数字格式化的时候忽略零
     * 
     * @param ignoreZero
     *            是否忽略
     */
    public void setIgnoreZero(boolean ignoreZero) {
        this.ignoreZero = ignoreZero;
    }

    /**
     * 数字格式化的时候是否忽略末尾的零
     */
    public boolean isIgnoreTailZero() {
        return ignoreTailZero;
    }

    /**
     * 设置数字格式化的时候是否忽略末尾的零
     * 
     * @param ignoreTailZero
     *            是否忽略
     */
    public void setIgnoreTailZero(boolean ignoreTailZero) {
        this.ignoreTailZero = ignoreTailZero;
    }

    @Override
    public void setOutputValue(Field value) {
        this.outputValue = value;
    }

    @Override
    public Field getOutputValue() {
        return this.outputValue;
    }

    @Override
    public void setOutputText(String text) {
        this.outputText = text;
    }

    @Override
    public String getOutputText() {
        return this.outputText;
    }

    @Override
    public int getDivideCharNums() {
        return divideCharNums;
    }

    @Override
    public void setDivideCharNums(int divideCharNums) {
        this.divideCharNums = divideCharNums;
    }

    @Override
    public DivideModel getDivideModel() {
        // The model is created on first access, so this getter never returns null, even after
        // setDivideModel(null).
        if (divideModel == null) {
            divideModel = new DivideModel();
        }
        return divideModel;
    }

    @Override
    public void setDivideModel(DivideModel model) {
        this.divideModel = model;
    }

    @Override
    public IPrintWidget copy() {
        AbstractPrintWidgetText output = (AbstractPrintWidgetText) super.copy();
        output.setDatasource(getDatasource());
        output.setBindField(getBindField());
        output.setDivideCharNums(getDivideCharNums());
        // The field reference is passed as is, so the original and the copy share one DivideModel
        // instance.
        output.setDivideModel(getDivideModel());
        output.setIgnoreTailZero(ignoreTailZero);
        output.setIgnoreZero(ignoreZero);
        return output;
    }

    @Override
    public Object getValue() {
        // No output value yet means no value, so null is returned instead of failing.
        if (this.getOutputValue() != null) {
            return this.getOutputValue().getValue();
        }
        return null;
    }

    protected final boolean isContainsLastScript() {
        // Only a script that contains the marker text counts; a null script yields false rather
        // than an exception.
        return getScript() != null && getScript().indexOf("//<RunAfterStat>") >= 0;
    }

    @Override
    public Object getPageTotal() {
        Object key = super.getPageTotal();
        // 标记，这个Cell引用了总页数字段。
        RunnerFactory.getExistRunner(PWPage.class.getName() + "_" + ExecuteContext.get().isSplicePrint()).getWidgetHelper().getDelayVarProvider().markCell(key, this);
        return key;
    }

    /**
     * 数值型数据格式化操作
     * 
     * @param value
     * @param numberformatObj
     * @return
     */
    protected String formatNumber(BigDecimal value, NumberFormatObject numberformatObj, boolean ignoreTailZero, int scale) {
        FormatObject formatObject = new FormatObject();
        if (ignoreTailZero) {
            // Drops trailing fraction zeros, for example 12.500 becomes 12.5 with scale 1.
            value = value.stripTrailingZeros();
            // 整数去零后标度可能为负，保持为0
            if (value.scale() < 0) {
                // Stripping 100 gives 1E+2 with scale -2, and setScale(0) turns it back into 100
                // with scale 0.
                value = value.setScale(0);
            }
        }
        if (scale == -1) {
            // A scale of -1 means the value keeps its own scale, for example 12.5 gives 1 minimum
            // fraction digit.
            scale = value.scale();
        }
        // This changes the caller's NumberFormatObject, so the minimum fraction digits set here
        // stay on it after the call.
        numberformatObj.setMinimumFractionDigits(scale);
        formatObject.setNumberFormat(numberformatObj);
        String num = FormatFactory.get(FormatTypes.Number).getFormat(formatObject).format(value);
        return num;
    }

    /**
     * 将Object转换为BigDecimal
     * 
     * @param value
     * @return
     */
    protected BigDecimal toBigDecimal(Object value) {
        // Zero is the result for null, unparseable strings and any type not handled below.
        BigDecimal ret = BigDecimal.ZERO;
        if (value instanceof BigDecimal) {
            ret = (BigDecimal) value;
        } else if (value instanceof String) {
            try {
                ret = new BigDecimal((String) value);
            } catch (Exception e) {
                // 无法解析时保持为零
            }
        } else if (value instanceof BigInteger) {
            ret = new BigDecimal((BigInteger) value);
        } else if (value instanceof Number) {
            // Other Number types go through double, so a float such as 0.1f carries binary
            // rounding noise into the result.
            ret = BigDecimal.valueOf(((Number) value).doubleValue());
        }
        return ret;
    }
    
    /**
     * 从数据源获取某个字段的值。<br>
     * 数据源由当前的控件决定
     * 
     * @param field
     * @return
     */
    @Override
    public Object getFieldValue(String field) {
        // Values are read from this widget's own datasource.
        return getFieldValue(getDatasource(), field);
    }

    /**
     * 作废
     */
    @Deprecated
    @Override
    public void setDynamicDecimal(String field) {

    }

}
