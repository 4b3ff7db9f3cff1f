/*
 * Turns a barcode widget's bound value into a configuration map that becomes the widget's output
 * value. execute first lets a print plugin hide the widget through BeforeOutputWidgetEvent;
 * otherwise run resolves the value, caches the widget and ends output. run takes an existing
 * output value first, then a datasource field, then bind or sample text (or a count formula's
 * result). It turns a non-blank value into a string, wraps it in the prefix and suffix, and then
 * generateConfig builds the map, which is stored as a MapField.
 */
package kd.bos.print.core.model.widget.runner;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.MapField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.model.designer.BarcodeObject;
import kd.bos.print.core.model.widget.barcode.PWBarcode;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;

public class BarcodeRunner extends AbstractRunner<PWBarcode> {

    private static final String AUTO_MATCH = "autoMatch";

    @Override
    public void execute(IWidgetExecuteHelper helper) {
        this.helper = helper;
        PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
        if (pluginProxy != null) {
            BeforeOutputWidgetEvent evt = new BeforeOutputWidgetEvent<>(this.getOutputWidget());
            pluginProxy.fireBeforeOutputWidget(evt);
            // A hidden widget skips run, cacheOutput and endOutput entirely, so nothing is
            // produced for it.
            if (evt.isHidden()) {
                return;
            }
        }
        // run must come before cacheOutput, because it writes the resolved value into the widget
        // that gets cached.
        PWBarcode output = this.run(helper);
        cacheOutput(output);
        endOutput(output);
    }

    private PWBarcode run(IWidgetExecuteHelper helper) {
        PWBarcode output = (PWBarcode) this.outputWidget;
        BarcodeObject barcodeObject = output.getBarcodeObject();
        Field outputValue = null;
        // run stores its MapField back as the output value, so a later run on the same widget
        // finds it here, and the MapField check below leaves that config as it is.
        Field opValue = output.getOutputValue();
        String ds = this.getOutputWidget().getDatasource();

        if (opValue != null) {
            outputValue = opValue;
        } else {
            if (StringUtils.isNotBlank(ds)) {
                if (StringUtils.isNotBlank(barcodeObject.getBindField())) {
                    String fieldName = barcodeObject.getBindField();
                    // With a datasource but a blank bind field, outputValue stays null, and the
                    // widget's output value is set to null at the end.
                    outputValue = this.getDataHelper(helper, ds).getFieldValue(ds, fieldName);
                }
            } else {
                // 无数据源，则绑定文本，不管是属性配置页的取样文本，还是计数公式。
                List<Object> formulaData =
                        ((PWBarcode) this.getOutputWidget()).getFormulaData();
                // Without a datasource, the bind field holds literal text, and the sample text is
                // used only when it is blank.
                String text = barcodeObject.getBindField();
                if (StringUtils.isBlank(text)) {
                    text = barcodeObject.getSampleTxt();
                }
                // 条形码支持计数公式
                outputValue = new TextField(text);
                if (formulaData != null && !formulaData.isEmpty()) {
                    // A non-empty formula list replaces the plain text with the formula's
                    // evaluated value.
                    outputValue = new TextField(getFormulaValue(formulaData, output, this.helper));
                }
            }
        }
        if (outputValue != null && StringUtils.isNotBlank(outputValue.getValue())) {
            String code;
            // Desensitive fields are encoded from toString() instead of the raw value.
            if (outputValue.isDesensitive()) {
                code = outputValue.toString();
            } else {
                if (outputValue.getValue() instanceof BigDecimal) {
                    // toPlainString avoids exponent notation: a BigDecimal of 1E+3 is encoded as
                    // "1000", not "1E+3".
                    code = ((BigDecimal) outputValue.getValue()).toPlainString();
                } else {
                    if (outputValue instanceof MapField) {
                        return output;
                    }
                    code = outputValue.getValue().toString();
                }
            }
            String prefix = barcodeObject.getPrefix();
            String suffix = barcodeObject.getSuffix();
            if (StringUtils.isNotBlank(prefix)) {
                code = prefix + code;
            }
            if (StringUtils.isNotBlank(suffix)) {
                code = code + suffix;
            }

            boolean isQr = "QR_CODE".equalsIgnoreCase(barcodeObject.getBarcodeType()) ||
                    "DATA_MATRIX".equalsIgnoreCase(barcodeObject.getBarcodeType()) ||
                    "PDF_417".equalsIgnoreCase(barcodeObject.getBarcodeType());


            // Only the three two-dimensional types get the trailing newline, and only when some
            // character is above 0x80; for example "订单A" becomes "订单A\n".
            if (isQr && containsNonAsciiChar(code)) {
                code = code + "\n";
            }

            // The code now has its prefix and suffix, so "123" with prefix "A" and suffix "Z"
            // becomes "A123Z".
            Map config = generateConfig(barcodeObject, code);
            outputValue = new MapField(config);
        }
        output.setOutputValue(outputValue);
        return output;
    }

    /**
     * Scans left to right and returns true at the first character whose value exceeds 0x80; an
     * empty string returns false.
     */
    private boolean containsNonAsciiChar(String code) {
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c > 0x80) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a fresh map of the rendering settings keyed by fixed names; height and width are
     * scaled by 0.1, so a height of 300 is stored as 30.0.
     */
    private Map<String, Object> generateConfig(BarcodeObject barcodeObject, String code) {
        Map<String, Object> config = new HashMap<>();
        // 条码文本
        config.put("barcode", code);
        // 条码高度
        double height = barcodeObject.getHeight() * 0.1;
        // 条码宽度
        double width = barcodeObject.getWidth() * 0.1;
        config.put("height", height);
        config.put("width", width);


        // 目标图片分辨率
        config.put("dpi", barcodeObject.getDpi());
        // 基本线宽
        config.put("modelWidth", barcodeObject.getModelWidth());
        // 图形形状
        config.put("shape", barcodeObject.getShape());
        // 二维码自动匹配最小尺寸
        if (barcodeObject.getScale() == 3) {
            // The automatic minimum size flag is true only when the scale equals 3 and false for
            // every other scale.
            config.put(AUTO_MATCH, true);
        } else {
            config.put(AUTO_MATCH, false);
        }
        // 条码类型
        config.put("barcodeType", barcodeObject.getBarcodeType());
        // 是否显示条码文本
        config.put("showText", barcodeObject.isShowText());
        // 容错等级(二维码)
        config.put("errorCorrectionLevel", barcodeObject.getErrorCorrection());
        // 旋转
        config.put("rotate", barcodeObject.getRotate());
        return config;
    }


}
