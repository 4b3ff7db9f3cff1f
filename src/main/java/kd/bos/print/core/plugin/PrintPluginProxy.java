/*
 * Loads the enabled print plugins from configuration maps and fans each print lifecycle event out
 * to them in load order. Type 0 entries are Java classes created by reflection and given context
 * from ExecuteContext. Type 1 entries are scripts run through a ScriptExecutor, and type 4 entries
 * are KingScript mixture proxies. A failed Java load is logged and skipped, while a failed script
 * or mixture load throws KDBizException and stops construction. The expected order is
 * construction, then initDataVisitor, then the fire methods, then destory to end any script
 * executor.
 */
package kd.bos.print.core.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.plugin.Plugin;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.AfterOutputRowEvent;
import kd.bos.print.core.plugin.event.AfterOutputWidgetEvent;
import kd.bos.print.core.plugin.event.BeforeExportEvent;
import kd.bos.print.core.plugin.event.BeforeInitWidgetEvent;
import kd.bos.print.core.plugin.event.BeforeLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeOutputRowEvent;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;
import kd.bos.print.core.plugin.event.CustomDataLoadEvent;
import kd.bos.print.core.plugin.event.DataVisitorEvent;
import kd.bos.print.core.plugin.event.EndExportEvent;
import kd.bos.print.core.plugin.event.ExpFileEvent;
import kd.bos.print.core.plugin.event.LineWrapEvent;
import kd.bos.print.core.plugin.event.ParseRichImgEvent;
import kd.bos.print.core.plugin.event.bo.PluginDataVisitorBo;
import kd.bos.print.core.plugin.tpl.TplInfo;
import kd.bos.print.core.unitest.PrintUntiTestPluginProxy;
import kd.bos.script.ProjectInitializerManager;
import kd.bos.script.ScriptContext;
import kd.bos.script.ScriptExecutor;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.kingscript.mixture.MixtureFactory;
import kd.sdk.kingscript.mixture.PluginMixtureProxy;

/**
 * 打印插件代理,会根据类型不同调用不同的执行器执行方法(反射/脚本)
 */
public class PrintPluginProxy {

    /**
     * One logger shared by all proxy instances.
     */
    private static Log log = LogFactory.getLog(PrintPluginProxy.class);

    /**
     * 新打印插件类集合
     */
    private List<IPrintPlugin> plugIns = new ArrayList<>();

    /**
     * 脚本执行器
     */
    private ScriptExecutor scriptExecutor;

    /**
     * 构造方法,根据不同的类型来加载插件
     *
     * @param plugins 插件配置
     */
    public PrintPluginProxy(List<Map<String, Object>> plugins) {
        // 遍历插件配置，只加载已启用的插件
        for (Map<String, Object> ins : plugins) {
            Object enable = ins.get("Enabled");
            // This is an identity check, so only an entry whose Enabled value is the Boolean.TRUE
            // instance loads. A missing key or any other value skips the entry.
            if (enable != Boolean.TRUE) {
                continue;
            }
            // This line sits outside the try blocks. A missing Type throws NullPointerException on
            // unboxing, and a non-Integer value throws ClassCastException; either one aborts the
            // whole constructor.
            int type = (int) ins.get("Type");
            String className = (String) ins.get("ClassName");
            // Type 0 is reflection, 1 is a script, and 4 is a KingScript mixture, but only while
            // enableKingScript("ScriptInitial") is true. Any other type, or type 4 with that
            // switch off, is skipped silently.
            if (0 == type) {
                // java反射
                try {
                    // 构造反射内容
                    IPrintPlugin splugin = (IPrintPlugin) TypesContainer.createInstance(className);
                    //为插件里的context赋值
                    if(splugin instanceof AbstractPrintPlugin){
                        // Context is copied from ExecuteContext once, here, so later changes to
                        // the context's scalar values are not seen by the plugin.
                        AbstractPrintPlugin abstractPrintPlugin = (AbstractPrintPlugin)splugin;
                        abstractPrintPlugin.setExtParam(ExecuteContext.get().getExtParam());
                        TplInfo tplInfo = new TplInfo();
                        tplInfo.setId(ExecuteContext.get().getTplId());
                        tplInfo.setKey(ExecuteContext.get().getTplKey());
                        abstractPrintPlugin.setTplInfo(tplInfo);
                        abstractPrintPlugin.setPreview(ExecuteContext.get().isPreview());
                        abstractPrintPlugin.setTotalPageMap(ExecuteContext.get().getTotalPageMap());
                    }
                    plugIns.add(splugin);
                } catch (Exception e) {
                    // Only this plugin is dropped and the loop goes on. The message joins the
                    // class name and the error text with no separator.
                    log.error("##print_plugin_error:className:" + className + e.getMessage());
                }
            } else if (1 == type) {
                // 脚本
                try {
                    // A null result is dropped; any exception, including a ClassCastException from
                    // the cast in createScriptPlugin, becomes the KDBizException below.
                    IPrintPlugin splugin = createScriptPlugin(className);
                    if (splugin != null) {
                        plugIns.add(splugin);
                    }
                } catch (Exception e) {
                    throw new KDBizException(String.format(ResManager.loadKDString("KS打印插件转换异常%s。", "PrintPluginProxy_0", "bos-print-core", new Object[0]), e.getMessage()));
                }
            } else if (4 == type && Plugin.enableKingScript("ScriptInitial")) {
                // KingScript混合插件
                try {
                    IPrintPlugin splugin = (IPrintPlugin) MixtureFactory.createMixtureProxy(new PluginMixtureProxy(className, (scriptPath) ->
                            ProjectInitializerManager.getEngineAutoDebug(scriptPath)));
                    if (splugin != null) {
                        plugIns.add(splugin);
                    }
                } catch (Exception e) {
                    throw new KDBizException(String.format(ResManager.loadKDString("KS打印插件转换异常%s。", "PrintPluginProxy_0", "bos-print-core", new Object[0]), e.getMessage()));
                }
            }
        }
    }

    /**
     * Appends without injecting context. The plugin receives the data visitor map only if it is
     * registered before initDataVisitor runs.
     */
    public void registerPlugin(IPrintPlugin plugIn) {
        plugIns.add(plugIn);
    }

    /**
     * 根据脚本构造脚本执行器
     *
     * @param scriptName 脚本名称
     * @return 插件对象
     */
    public IPrintPlugin createScriptPlugin(String scriptName) {
        // Loads the script text, makes AbstractKsPrintPlugin available to it, runs it, and returns
        // the object the script leaves under "plugin". Each call overwrites the scriptExecutor
        // field, so the field keeps only the most recent executor.
        String script = EntityMetadataCache.getPluginScripts(scriptName);
        scriptExecutor = ScriptExecutor.getOrCreate();
        scriptExecutor.init((ScriptContext ctx) -> ctx.require(AbstractKsPrintPlugin.class.getName()));
        scriptExecutor.begin();
        scriptExecutor.exec(script);
        return (IPrintPlugin)scriptExecutor.getContext().get("plugin");
    }

    /**
     * Ends the executor kept by createScriptPlugin; with no script plugins it does nothing.
     */
    public void destory(){
        if(scriptExecutor != null){
            scriptExecutor.end();
        }
    }
    public void initDataVisitor(HashMap<String, R1PDataVisitor> dataVisitorMap){
        // A null map returns early, so every plugin's getDataVisitor keeps returning null.
        if(dataVisitorMap == null){
            return;
        }
        // Each visitor is wrapped once, and the resulting single map is handed to every
        // AbstractPrintPlugin. Plugins of other types get nothing.
        Map<String, PluginDataVisitorBo> visitorBoMap = new HashMap<>(dataVisitorMap.size());
        for(Map.Entry<String, R1PDataVisitor> entry:dataVisitorMap.entrySet()){
            visitorBoMap.put(entry.getKey(), new PluginDataVisitorBo(entry.getValue()));
        }
        for (IPrintPlugin pl: plugIns) {
            if (pl instanceof AbstractPrintPlugin) {
                AbstractPrintPlugin abstractPrintPlugin = (AbstractPrintPlugin) pl;
                abstractPrintPlugin.setDataVisitorMap(visitorBoMap);
            }
        }
    }

    /**
     * Each fire method calls the plugins in load order and shares one event object among them. An
     * exception from any plugin propagates and skips the plugins after it.
     */
    public void fireBeforeLoadData(BeforeLoadDataEvent evt) {
        for (IPrintPlugin pl: plugIns) {
            pl.beforeLoadData(evt);
        }
    }

    public void fireAfterLoadData(AfterLoadDataEvent evt) {
        for (IPrintPlugin pl: plugIns) {
            pl.afterLoadData(evt);
        }
    }

    public void fireLoadCustomData(CustomDataLoadEvent evt) {
        for (IPrintPlugin pl: plugIns) {
            pl.loadCustomData(evt);
        }
    }

    /**
     * 执行插件模板初始化方法
     * @param evt
     */
    public void fireBeforeInitWidgetEvent(BeforeInitWidgetEvent evt){
        for (IPrintPlugin pl: plugIns) {
            pl.beforeInitWidget(evt);
        }
    }

    public void fireBeforeOutputWidget(BeforeOutputWidgetEvent evt) {
        for (IPrintPlugin pl: plugIns) {
            pl.beforeOutputWidget(evt);
        }
    }

    public void fireAfterOutputWidget(AfterOutputWidgetEvent evt) {
        for (IPrintPlugin pl: plugIns) {
            pl.afterOutputWidget(evt);
        }
    }

    public void fireBeforeOutputRow(BeforeOutputRowEvent evt) {
        for (IPrintPlugin pl: plugIns) {
            pl.beforeOutputRow(evt);
        }
    }

    public void fireAfterOutputRow(AfterOutputRowEvent evt) {
        for (IPrintPlugin pl: plugIns) {
            pl.afterOutputRow(evt);
        }
    }

    public void fireBeforeExport(BeforeExportEvent evt) {
        for (IPrintPlugin pl: plugIns) {
            pl.beforeExport(evt);
        }
    }

    /**
     * Dispatches to endExport on each plugin, in load order.
     */
    public void fireEndOutput(EndExportEvent evt) {
        for (IPrintPlugin pl: plugIns) {
            pl.endExport(evt);
        }
    }

    public void fireBeforeExpFile(ExpFileEvent evt) {
        for (IPrintPlugin pl : plugIns) {
            pl.beforeExpFile(evt);
        }
    }

    /**
     * 富文本图片解析时调用接口
     * @param evt
     */
    public void fireParseRichImg(ParseRichImgEvent evt) {
        for (IPrintPlugin pl : plugIns) {
            pl.parseRichImg(evt);
        }
    }

    /**
     * 换行前调用接口
     * @param evt
     */
    public void fireBeforeLineWrap(LineWrapEvent evt) {
        for (IPrintPlugin pl : plugIns) {
            pl.beforeLineWrap(evt);
        }
    }
    /**
     * 初始化datavisitor，允许高级插件修改最大查询数量、最大分录表条数
     * @param evt
     */
    public void fireBeforeInitDataVisitor(DataVisitorEvent evt){
        for(IPrintPlugin pl:plugIns){
            // Only senior plugins get this hook. They share evt, so a later plugin sees the sizes
            // set by an earlier one, and the log records the values after each call.
            if(pl instanceof AbstractPrintSeniorPlugin){
                AbstractPrintSeniorPlugin spl = (AbstractPrintSeniorPlugin)pl;
                spl.beforeInitDataVisitor(evt);
                log.info(String.format("execute fireBeforeInitDataVisitor(),maxQuerySize=%s,maxEntrySize=%s"
                        ,evt.getMaxQuerySize(),evt.getMaxEntrySize()));
            }
        }
    }

    /**
     * 用于打印插件的单元测试，异常被忽略
     * @param method 单元测试插件时，假设执行哪个方法
     * @param params 单元测试插件执行方法时，所需的参数
     */
    @SdkInternal
    public void fireUnitestPlugin(PrintUntiTestPluginProxy.Method method,Object... params){
        // Any exception from the test dispatch is swallowed, so a failing plugin gives the caller
        // no signal.
        try{
            PrintUntiTestPluginProxy.fireUnittestPlugin(plugIns, method,params);
        }catch (Exception e){
            //ignore
        }
    }
}
