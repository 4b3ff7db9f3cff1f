/*
 * Base class for widget runners. It tracks the widget being output and drives the relative-layout
 * context through a begin, cache and end sequence, firing plugin events along the way. beginOutput
 * and endOutput record the widget's position before and after layout. cacheOutput either caches
 * the widget for flow placement or files it under its print-at-page code. It also resolves formula
 * values from system, entry or single-field data and picks display formats. The relative context
 * must be set first, because the output and height methods read it without a null check.
 */
package kd.bos.print.core.model.widget.runner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.PdIterator;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.datasource.DsType;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.DateTimeField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;
import kd.bos.print.core.model.widget.PrintAtPage;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.AfterOutputWidgetEvent;
import kd.bos.print.core.plugin.event.BeforeInitWidgetEvent;
import kd.bos.print.core.service.IFormulaService;
import kd.bos.service.InteTimeZone;
import kd.bos.util.StringUtils;

/**
 * description: 抽象执行器 <br>
 */
public abstract class AbstractRunner<T extends AbstractPrintWidget> implements IRunner {

    /**
     * Set through setWidget and cleared by endOutput, so it is only meaningful between those two
     * calls.
     */
    protected IPrintWidget outputWidget;

    protected IWidgetExecuteHelper helper;

    protected RelativeContext relativeContext;

    /**
     * Unchecked cast: a widget of the wrong type fails only where the caller uses the result.
     */
    protected T getOutputWidget() {
        return (T) outputWidget;
    }

    @Override
    public void beginOutput(AbstractPrintWidget outputWidget) {
        if (outputWidget.isCanvasWidget()) {
            fireBeforeInitWedget(outputWidget);
            // First position record; endOutput records it again, so the pair brackets the widget's
            // layout.
            getRelativeContext().recordPosition(outputWidget);

            PrintAtPage atPage = outputWidget.getPrintAtPage();
            if (atPage == PrintAtPage.Nature) {// 检查输出相对控件和被支持的关系信息
                getRelativeContext().scanRelative(outputWidget);
            }
        }
    }

    /**
     * 控件初始化前触发的插件事件
     *
     */
    protected void fireBeforeInitWedget(AbstractPrintWidget outputWidget) {
        // Plugins are optional; with no proxy, no event is raised.
        PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
        if (pluginProxy != null) {
            BeforeInitWidgetEvent evt = new BeforeInitWidgetEvent<>(outputWidget);
            pluginProxy.fireBeforeInitWidgetEvent(evt);
        }
    }

    /**
     * 控件属性调整后触发的插件事件
     *
     */
    protected void beforeCacheOutput(AbstractPrintWidget outputWidget) {
        // Raises the after-output event once the widget's properties are final, just before it is
        // cached.
        PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
        if (pluginProxy != null) {
            AfterOutputWidgetEvent evt = new AfterOutputWidgetEvent<>(outputWidget);
            pluginProxy.fireAfterOutputWidget(evt);
        }
    }

    @Override
    public void cacheOutput(AbstractPrintWidget outputWidget) {
        if (!outputWidget.isCanvasWidget()) {
            return;
        }

        PrintAtPage atPage = outputWidget.getPrintAtPage();
        // These four modes are cached for flow placement and get the after-output event; any other
        // mode is filed under its code in the relative context and gets no event.
        if (atPage == PrintAtPage.Nature || atPage == PrintAtPage.First || atPage == PrintAtPage.FlowNature || atPage == PrintAtPage.FlowAll) {
            beforeCacheOutput(outputWidget);
            getRelativeContext().cacheOutPutWidget(outputWidget);
        } else {
            getRelativeContext().addWidget(atPage.getCode(), outputWidget);
        }
    }

    @Override
    public void endOutput(AbstractPrintWidget outputWidget) {
        if (outputWidget.isCanvasWidget()) {
            getRelativeContext().recordPosition(outputWidget);
        }
        // Cleared even for non-canvas widgets, which ends the scope that setWidget opened.
        this.outputWidget = null;
    }

    @Override
    public RelativeContext getRelativeContext() {
        return relativeContext;
    }

    @Override
    public void setRelativeContext(RelativeContext relativeContext) {
        this.relativeContext = relativeContext;
    }

    @Override
    public void setWidget(IPrintWidget outputWidget) {
        this.outputWidget = outputWidget;
    }

    @Override
    public void executeChildren(IPrintWidgetContainer container, List<IPrintWidget> children) {
    }

    @Override
    public IWidgetExecuteHelper getWidgetHelper() {
        return helper;
    }

    /**
     * 获取数据帮助类
     *
     */
    protected IWidgetExecuteHelper.IDataHelper getDataHelper(IWidgetExecuteHelper helper, String ds) {
        IWidgetExecuteHelper.IDataHelper dataHelper = helper.getDataHelper();
        return dataHelper;
    }

    /**
     * Header and footer heights live in the relative context, so every runner sharing that context
     * sees the same values.
     */
    public int getHeaderHeight() {
        return getRelativeContext().getHeaderHeight();
    }

    public void setHeaderHeight(int headerHeight) {
        getRelativeContext().setHeaderHeight(headerHeight);
    }

    public int getFooterHeight() {
        return getRelativeContext().getFooterHeight();
    }

    public void setFooterHeight(int footerHeight) {
        getRelativeContext().setFooterHeight(footerHeight);
    }

    protected boolean isNumeric(String num) {
        // Null or empty input is not numeric. Minus signs are removed and whitespace trimmed
        // before the digit test, so "-12" is tested as "12".
        if (num == null || StringUtils.isEmpty(num)) {
            return false;
        }
        if (num.startsWith("-")) {
            num = num.replace("-", "");
        }
        num = num.trim();
        return StringUtils.isNumeric(num);
    }

    protected Object runFormula(IWidgetExecuteHelper helper, IPrintWidget widget, String target) {
        if (target != null) {
            // Only targets starting with = or $ are treated as formulas, and that first character
            // is cut off, so "=now()" runs as "now()"; anything else, including null, gives null.
            if (target.startsWith("=") || target.startsWith("$")) {
                Object result = helper.runFormula(widget, target.substring(1));
                // Date results become text formatted in the system time zone; other results are
                // returned unchanged.
                if (result instanceof Date) {
                    InteTimeZone sysTz = InteTimeZone.getSysTimeZone();
                    return sysTz.format((Date) result);
                }
                return result;
            }
        }
        return null;
    }


    /**
     * 公式取值
     *
     */
    public String getFormulaValue(List<Object> formulaData, AbstractPrintWidget output, IWidgetExecuteHelper helper) {
        // Every element goes into classify in its original order. Maps are added before they are
        // filled, but they are the same objects, so the values put into them later reach parseExp.
        // The maps inside formulaData are therefore changed in place.
        List<Object> classify = new ArrayList<>();
        for (int i = 0; i < formulaData.size(); i++) {
            Object object = formulaData.get(i);
            if (object instanceof Map) {
                Map mapObj = (Map) object;
                classify.add(object);
                String ds = (String) mapObj.get("dataSource");
                String bf = (String) mapObj.get("bindField");
                String tf = (String) mapObj.get("textFormat");
                String dt = (String) mapObj.get("dsType");
                String value = "value";
                if (StringUtil.equals(ds, "$DsKey=[System]")) {
                    // System fields are evaluated unless the widget prints on all pages; in that
                    // case only the now and user-name formulas still run. A null result is stored
                    // as empty text.
                    if (output.getPrintAtPage() != PrintAtPage.All || ("=now()".equals(bf) || "=getUserName()".equals(bf))) {
                        Object formulaResult = runFormula(helper, output, bf);
                        mapObj.put(value, new TextField(formulaResult == null ? "" : formulaResult.toString()).getValue());
                    }
                } else {
                    // Entry, sub-entry and report-entry sources store a list of field values, one
                    // per row read; all other sources store a single field value.
                    if (DsType.ENTRY == DsType.from(dt) || DsType.SUBENTRY == DsType.from(dt) || DsType.REPORT_ENTRY == DsType.from(dt)) {
                        CollectionField collectionField = new CollectionField();
                        if (DsType.ENTRY == DsType.from(dt)) {
                            R1PDataVisitor dataVisitor = getDataHelper(helper, ds).getDataVisitor(ds);
                            // For plain entries, a missing visitor or zero rows leaves the empty
                            // collection, which gives an empty list.
                            if (dataVisitor != null && dataVisitor.getRowsCount() > 0) {
                                collectionField = dataVisitor.getCollectionField(ds, false);
                            }
                        } else {
                            collectionField = getDataHelper(helper, ds).getDataVisitor(ds).getCollectionField(ds, false);
                        }
                        PdIterator it = collectionField.iterator();
                        Field fieldValue;
                        List l = new ArrayList<>(16);
                        while (it.hasNext()) {
                            fieldValue = it.getField(bf);
                            l.add(fieldValue);
                            if (fieldValue instanceof DateTimeField) {
                                // A date field stops the loop after its first row unless the
                                // nearest earlier string containing "(" also contains count; e.g.
                                // after "count(" dates from every row are kept, after "max(" only
                                // the first is kept.
                                boolean singleEntryRow = true;
                                // listIterator(i) starts the backward walk at element i-1, so the
                                // current map itself is not examined.
                                ListIterator<Object> formulaIt = formulaData.listIterator(i);
                                while (formulaIt.hasPrevious()) {
                                    Object prevFormula;
                                    if ((prevFormula = formulaIt.previous()) instanceof String && ((String) prevFormula).contains("(")) {
                                        if (((String) prevFormula).contains("count")) {
                                            singleEntryRow = false;
                                        }
                                        break;
                                    }
                                }
                                if (singleEntryRow) {
                                    break;
                                }
                            }
                            // When the element just before this one is a string mentioning LEFT,
                            // RIGHT or SUBSTRING, only the first row's value is collected.
                            if (i - 1 >= 0 && (formulaData.get(i - 1) instanceof String) && (((String) formulaData.get(i - 1)).contains("LEFT") || ((String) formulaData.get(i - 1)).contains("RIGHT") || ((String) formulaData.get(i - 1)).contains("SUBSTRING"))) {
                                break;
                            }
                            // The iterator advances only after a read, so a break leaves it on the
                            // row just read.
                            it.next();
                        }
                        mapObj.put(value, l);
                    } else {
                        Field fieldValue = getDataHelper(helper, ds).getFieldValue(ds, bf);
                        mapObj.put(value, fieldValue);
                    }
                }
            } else {
                classify.add(object);
            }
        }
        // The filled list, holding the raw elements with the resolved maps in place, is turned
        // into the final text by the formula service.
        IFormulaService formulaService = ExecuteContext.get().getServiceProxy().getFormulaService();
        return formulaService.parseExp(classify);
    }

    protected String getFormat(String tplSetFormat, Field outputValue) {
        // A template format other than "-" always wins. For "-", the field's own format is used,
        // falling back to "-" when that is empty; e.g. "-" with field format "#,##0.00" gives
        // "#,##0.00".
        if (!StringUtil.equals(tplSetFormat, "-")) {
            return tplSetFormat;
        }

        String format = outputValue.getFormat();
        if (StringUtil.isEmptyString(format)) {
            return tplSetFormat;
        }

        return format;
    }

}
