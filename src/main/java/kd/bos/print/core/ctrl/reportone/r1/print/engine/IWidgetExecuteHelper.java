/*
 * Services a widget uses while print output is produced: data access through a replaceable
 * IDataHelper, output id marking, formula evaluation, the DelayVarProvider, and the data-using
 * context.
 */
package kd.bos.print.core.ctrl.reportone.r1.print.engine;

import kd.bos.print.core.ctrl.reportone.r1.print.engine.data.DataUsingContext;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.model.widget.IPrintWidget;

/**
 * 控件执行辅助：取数、公式、延迟变量
 */
public interface IWidgetExecuteHelper {

    IDataHelper getDataHelper();

    void setDataHelper(IDataHelper dataHelper);

    void markOutputId(IPrintWidget widget);

    Object runFormula(IPrintWidget widget, String formula);

    DelayVarProvider getDelayVarProvider();

    DataUsingContext getDataContext();

    /**
     * 执行控件脚本（type：3-后置脚本），默认不执行
     */
    default void runScript(IPrintWidget widget, int type) {
    }

    /**
     * 数据访问
     */
    interface IDataHelper {

        /**
         * Each lookup names a data source ds; getImageByte instead takes an image key and returns
         * raw bytes.
         */
        R1PDataVisitor getDataVisitor(String ds);

        int getRowsCount(String ds);

        boolean isContextRelative();

        Field getFieldValue(String ds, String field);

        byte[] getImageByte(String imageKey);
    }
}
