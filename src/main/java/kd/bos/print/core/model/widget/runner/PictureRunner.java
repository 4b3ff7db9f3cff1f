package kd.bos.print.core.model.widget.runner;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.ImageField;
import kd.bos.print.core.model.widget.PWPicture;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;
import kd.bos.util.StringUtils;

/**
 * Works out a picture widget's output value and outputs it. A plugin may hide the widget first. If
 * no value is preset, an image field is built from the bound field when there is no datasource;
 * otherwise the bound field is read through the data helper. The value is cleared when it is shown
 * by display value and is desensitised or blank.
 */
public class PictureRunner extends AbstractRunner<PWPicture> {

	private static final Log log = LogFactory.getLog(PictureRunner.class);

	@Override
	public void execute(IWidgetExecuteHelper helper) {
		this.helper = helper;
		PWPicture output = getOutputWidget();
		PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
		if (pluginProxy != null) {
			BeforeOutputWidgetEvent evt = new BeforeOutputWidgetEvent<>(output);
			pluginProxy.fireBeforeOutputWidget(evt);
			// Returning here skips cacheOutput and endOutput, so nothing is output for the widget.
			if (evt.isHidden()) {
				return;
			}
		}
		Field outputValue = output.getOutputValue();
		// A value that is already set is kept as it is, with no lookup and no clearing.
		if (outputValue == null) {
			String ds = output.getDatasource();
			// 无数据源，单纯指定图片显示
			if (StringUtil.isEmptyString(ds)) {
				outputValue = new ImageField(output.getBindField());
			} else {
				outputValue = getDataHelper(helper, ds).getFieldValue(ds, output.getBindField());
			}
			// 按显示值输出且已脱敏或显示值为空时，清空图片值
			if (outputValue.showDisplayVal() && (outputValue.isDesensitive() || StringUtils.isBlank(outputValue.getDisplayVal()))) {
				outputValue.setValue("");
			}
		}

		output.setOutputValue(outputValue);
		cacheOutput(output);
		endOutput(output);
	}
}
