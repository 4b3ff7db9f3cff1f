/*
 * Gives print widgets data access, formula evaluation and a delayed-variable provider, all backed
 * by one RuntimeModel. The inner DataHelper looks up datasources and images through the runtime
 * model. The outer class runs formulas through ScriptExecutor and marks results that contain
 * variables. The inner helper reads the runtimeModel field at each call, so setRuntimeModel
 * changes what every later lookup sees, unless setDataHelper has replaced the helper.
 */
package kd.bos.print.core.execute.helper;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.DelayVarProvider;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.data.DataUsingContext;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.execute.RuntimeModel;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.script.ScriptExecutor;

public class ExecuteHelper implements IWidgetExecuteHelper {
	private static final Log log = LogFactory.getLog(ExecuteHelper.class);
	/**
	 * Starts as the inner DataHelper bound to this instance's runtimeModel; setDataHelper swaps in
	 * any other implementation.
	 */
	private IDataHelper dataHelper;
	private RuntimeModel runtimeModel;
	private DelayVarProvider delayVarProvider;
	private DataUsingContext dataUsingContext;
	/**
	 * Each helper gets its own DataUsingContext; delayVarProvider stays null until
	 * setDelayVarProvider is called.
	 */
	public ExecuteHelper(RuntimeModel runtimeModel) {
		this.dataHelper = new DataHelper();
		this.dataUsingContext = new DataUsingContext();
		this.runtimeModel = runtimeModel;
	}
	public RuntimeModel getRuntimeModel() {
		return runtimeModel;
	}
	public void setRuntimeModel(RuntimeModel runtimeModel) {
		this.runtimeModel = runtimeModel;
	}

	@Override
	public IDataHelper getDataHelper() {
		return dataHelper;
	}

	@Override
	public void setDataHelper(IDataHelper dataHelper) {
		this.dataHelper = dataHelper;		
	}
		
	/**
	 * Non-static inner class, so each lookup goes through the enclosing instance's current
	 * runtimeModel.
	 */
	private class DataHelper implements IDataHelper {

		@Override
		public R1PDataVisitor getDataVisitor(String ds) {
			return runtimeModel.getDataVisitor(ds);
		}

		@Override
		public int getRowsCount(String ds) {
			// The visitor is used directly, so ds must name a datasource the runtime model knows.
			return runtimeModel.getDataVisitor(ds).getRowsCount();
		}

		@Override
		public boolean isContextRelative() {
			return false;
		}

		@Override
		public Field getFieldValue(String ds, String field) {
			R1PDataVisitor dataVisitor = runtimeModel.getDataVisitor(ds);
			// An unknown datasource yields NullField.get() instead of null, so callers can read
			// the result without a null check.
			if (dataVisitor==null) {
				return NullField.get();
			}
			Field fieldValue = dataVisitor.getField(ds, field);
			return fieldValue;
		}

		@Override
		public byte[] getImageByte(String imageKey) {
			try {
				// A blank key returns null without touching the runtime model. A lookup exception
				// is logged and also gives null, so null means either missing or failed.
				if (StringUtils.isBlank(imageKey)) {
					return null;
				}
				byte[] imageByte = runtimeModel.getImageByte(imageKey);
				return imageByte;
			} catch (Exception e) {
				log.error(e);
			}
			return null;
		}
	}

	@Override
	public void markOutputId(IPrintWidget widget) {
	}

	@Override
	public Object runFormula(IPrintWidget widget, String formula) {
		try {
			ScriptExecutor executor = new ScriptExecutor();
			String result = executor.execute(formula, widget);
			// Blank script output is reported as null rather than an empty string.
			if (StringUtils.isBlank(result)) {
				return null;
			}
			// A result already recognised as a variable is returned unchanged, which keeps it from
			// being wrapped twice. Otherwise a result that contains a variable is wrapped by
			// makeVarSign.
			if (!DelayVarProvider.isVar(result)) {
				boolean containsVar = DelayVarProvider.isContainsVar(result);
				if (containsVar) {
					result = DelayVarProvider.makeVarSign(result);
				}
			}
			return result;
		} catch (Exception e) {
			// Any script failure is logged and reported as null, the same as blank output.
			log.error(e);
			return null;
		}
	}
	
	@Override
	public DelayVarProvider getDelayVarProvider() {
		if (delayVarProvider == null) {
			
		}
		return delayVarProvider;
	}
	/**
	 * This is the only setter for the provider; getDelayVarProvider returns null until it has been
	 * called.
	 */
	public void setDelayVarProvider(DelayVarProvider dvp) {
		delayVarProvider = dvp;
	}
	@Override
	public DataUsingContext getDataContext() {
		return dataUsingContext;
	}


}
