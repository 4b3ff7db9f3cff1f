/*
 * Gives print plugins empty default hooks plus the run context they read, so a subclass only
 * overrides the hooks it needs. PrintPluginProxy sets this context after it creates the instance.
 * Extension params, template info, the preview flag and the total-page map are set right after
 * construction. The data visitor map is set later, in initDataVisitor. Print settings are not
 * injected; they are fetched lazily from ExecuteContext the first time they are asked for.
 */
package kd.bos.print.core.plugin;

import java.util.HashMap;
import java.util.Map;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.AfterOutputRowEvent;
import kd.bos.print.core.plugin.event.AfterOutputWidgetEvent;
import kd.bos.print.core.plugin.event.BeforeExportEvent;
import kd.bos.print.core.plugin.event.BeforeInitWidgetEvent;
import kd.bos.print.core.plugin.event.BeforeLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeOutputRowEvent;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;
import kd.bos.print.core.plugin.event.CustomDataLoadEvent;
import kd.bos.print.core.plugin.event.EndExportEvent;
import kd.bos.print.core.plugin.event.ExpFileEvent;
import kd.bos.print.core.plugin.event.LineWrapEvent;
import kd.bos.print.core.plugin.event.ParseRichImgEvent;
import kd.bos.print.core.plugin.event.bo.PluginDataVisitorBo;
import kd.bos.print.core.plugin.tpl.TplInfo;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPlugin;

/**
 * 新打印Java插件基类
 * 特别说明：
 * 1、KS脚本插件请使用{@link AbstractKsPrintPlugin}
 * 2、如需使用初始化DataVisitor事件，请使用{@link AbstractPrintSeniorPlugin}
 *
 */
@SdkPlugin(name = "新打印-打印插件基类")
public class AbstractPrintPlugin implements IPrintPlugin {

    /**
     * 打印环境扩展参数上下文
     */
    private Map<String, Object> extParam;

    /**
     * 模板信息
     */
    private TplInfo tplInfo;
    /**
     * 打印设置
     */
    private Map<String, Object> printSetting;

    /**
     * 是否预览
     */
    private boolean isPreview;
    /**
     * 取数逻辑上下文
     */
    private Map<String, PluginDataVisitorBo> dataVisitorMap;
    /**
     * 总页数信息
     */
    private Map<String, Integer> totalPageMap = new HashMap<>(16);

    /**
     * Returns null until setExtParam runs; the proxy fills it from ExecuteContext as soon as it
     * creates a Java plugin.
     */
    public Map<String, Object> getExtParam() {
        return extParam;
    }

    @SdkInternal
    public void setExtParam(Map<String, Object> extParam) {
        this.extParam = extParam;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public Map<String, Object> getPrintSetting() {
        // Loaded on first call and cached, which needs a current ExecuteContext. If the user
        // service returns null, every later call queries it again.
        if (printSetting == null) {
            String formId = ExecuteContext.get().getFormId();
            printSetting = ExecuteContext.get().getServiceProxy().getUserService().getPrintSetting(formId);
        }
        return printSetting;
    }

    /**
     * 根据数据源Key获取DataVisitor
     *
     * @param dataSource 数据源Key
     */
    public PluginDataVisitorBo getDataVisitor(String dataSource) {
        // Stays null until the proxy's initDataVisitor runs, so hooks fired before then get null
        // here; an unknown key also yields null.
        if (dataVisitorMap == null) {
            return null;
        }
        return dataVisitorMap.get(dataSource);
    }

    /**
     * 获取主数据源的DataVisitor
     */
    public PluginDataVisitorBo getMainDataVisitor() {
        if (dataVisitorMap == null) {
            return null;
        }
        // Returns the first visitor flagged as main in the map's iteration order. The proxy builds
        // a HashMap, so if several are flagged, which one comes back is not fixed.
        for (PluginDataVisitorBo dataVisitor : dataVisitorMap.values()) {
            if (dataVisitor.isMainVisitor()) {
                return dataVisitor;
            }
        }
        return null;
    }

    @SdkInternal
    public void setDataVisitorMap(Map<String, PluginDataVisitorBo> dataVisitorMap) {
        // The proxy passes the same map instance to every AbstractPrintPlugin it holds, so entries
        // are shared between plugins.
        this.dataVisitorMap = dataVisitorMap;
    }

    /**
     * The proxy calls each hook on every plugin in registration order; these defaults leave the
     * event untouched.
     */
    @Override
    public void beforeLoadData(BeforeLoadDataEvent evt) {

    }

    @Override
    public void afterLoadData(AfterLoadDataEvent evt) {

    }

    @Override
    public void loadCustomData(CustomDataLoadEvent evt) {

    }

    @Override
    public void beforeInitWidget(BeforeInitWidgetEvent evt) {
        // do nothing
    }

    @Override
    public void beforeOutputWidget(BeforeOutputWidgetEvent evt) {

    }

    @Override
    public void afterOutputWidget(AfterOutputWidgetEvent evt) {

    }

    @Override
    public void beforeOutputRow(BeforeOutputRowEvent evt) {

    }

    @Override
    public void afterOutputRow(AfterOutputRowEvent evt) {

    }

    @Override
    public void beforeExport(BeforeExportEvent evt) {

    }

    @Override
    public void endExport(EndExportEvent evt) {

    }

    @Override
    public void beforeExpFile(ExpFileEvent evt) {
        // do nothing
    }

    @Override
    public void parseRichImg(ParseRichImgEvent evt) {
        // do nothing
    }

    @Override
    public void beforeLineWrap(LineWrapEvent evt) {
        // do nothing
    }

    public TplInfo getTplInfo() {
        return tplInfo;
    }

    public void setTplInfo(TplInfo tplInfo) {
        this.tplInfo = tplInfo;
    }

    /**
     * The proxy replaces the initial empty map with whatever ExecuteContext.getTotalPageMap
     * returns, so this may be null if the context has none.
     */
    public Map<String, Integer> getTotalPageMap() {
        return totalPageMap;
    }

    public void setTotalPageMap(Map<String, Integer> totalPageMap) {
        this.totalPageMap = totalPageMap;
    }


}
