/*
 * Holds everything one template run needs: the design model, the plugin proxy, one data visitor
 * per data source name, output settings and a small image cache. The host adds data sources, sets
 * the pk ids, calls beginInit before each bill and clear at the end. setPkIds and getImageByte
 * read the thread's ExecuteContext, so they must run on a thread where one is set. Each time the
 * visitor map changes and a plugin is present, the plugin receives the whole map again.
 */
package kd.bos.print.core.execute;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.watermark.WaterMark;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.data.FormDataVisitor;
import kd.bos.print.core.data.MainDataVisitor;
import kd.bos.print.core.data.R1PDataVisitor;
import kd.bos.print.core.data.datasource.FormDataSource;
import kd.bos.print.core.data.datasource.MainDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.model.designer.ReportModel;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.util.StringUtils;

/**
 * 一次模板执行的运行时模型：设计模型、插件、各数据源的访问器及输出设置（由宿主构建）
 */
public class RuntimeModel {
    /**
     * Maximum number of images kept: when a 33rd distinct key is stored, the least recently used
     * entry is dropped.
     */
    private static final int IMAGE_CACHE_SIZE = 32;

    private ReportModel reportModel;
    private PrintPluginProxy pluginProxy;
    // 单据标识，为空时是非单据打印
    private String formId;
    private String tplId;
    private String tplKey;
    private String tplVer;
    private String pdfName;
    // 文件名规则：字符串与{"key": 字段|"$sys.printer"|"$sys.printTime"}
    private List<Object> fileName;
    private WaterMark waterMark;
    private boolean splicePrint;
    /**
     * Keyed by data source name; putting a visitor under an existing name replaces the earlier
     * one.
     */
    private HashMap<String, R1PDataVisitor> dataVisitorMap = new HashMap<>();
    /**
     * Access-ordered LinkedHashMap: get moves an entry to the end, so removeEldestEntry evicts the
     * least recently used entry. The synchronized wrapper lets several threads share the cache.
     */
    private Map<String, byte[]> imageCache = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
            return size() > IMAGE_CACHE_SIZE;
        }
    });

    public RuntimeModel() {
    }

    public RuntimeModel(ReportModel reportModel, PrintPluginProxy pluginProxy) {
        this.reportModel = reportModel;
        this.pluginProxy = pluginProxy;
    }

    /**
     * 为数据源建访问器：单据主数据源用MainDataVisitor（未设formId时取其名称），表单数据源用FormDataVisitor
     */
    public R1PDataVisitor addDataSource(PrtDataSource dataSource) {
        R1PDataVisitor visitor;
        if (dataSource instanceof MainDataSource) {
            visitor = new MainDataVisitor(dataSource);
            // Only the first MainDataSource fills an empty formId; a formId set earlier is kept.
            // setPkIds later looks up the main visitor under this name.
            if (StringUtils.isEmpty(formId)) {
                formId = dataSource.getDsName();
            }
        } else if (dataSource instanceof FormDataSource) {
            visitor = new FormDataVisitor(dataSource);
        } else {
            // Any other source type gets a plain R1PDataVisitor.
            visitor = new R1PDataVisitor(dataSource);
        }
        putDataVisitor(dataSource.getDsName(), visitor);
        return visitor;
    }

    public void putDataVisitor(String ds, R1PDataVisitor visitor) {
        // Replaces any visitor already registered under this name.
        dataVisitorMap.put(ds, visitor);
        if (pluginProxy != null) {
            // The plugin is handed the full map on every put, not only the new entry.
            pluginProxy.initDataVisitor(dataVisitorMap);
        }
    }

    /**
     * 设置要打印的单据主键（按顺序分批取数）。插件与模板标识先装入上下文，供DataVisitorEvent使用
     */
    public void setPkIds(List<Object> pkIds) {
        // Fails if the current thread has no ExecuteContext. The visitor stored under formId must
        // be a MainDataVisitor because of the cast below.
        ExecuteContext context = ExecuteContext.get();
        context.setPluginProxy(pluginProxy);
        context.setTplId(tplId);
        context.setTplKey(tplKey);
        context.setTplVer(tplVer);
        ((MainDataVisitor) dataVisitorMap.get(formId)).setPkIds(pkIds);
    }

    /**
     * 数据源的访问器；分录等子数据源（formId.entry）由其所属表单的访问器访问，没有时返回null
     */
    public R1PDataVisitor getDataVisitor(String ds) {
        if (ds == null) {
            return null;
        }
        R1PDataVisitor visitor = dataVisitorMap.get(ds);
        // Tries shorter dotted prefixes until one matches. For "bill.entry.sub" it looks up
        // "bill.entry" and then "bill", and it stops once no dot is left.
        for (int i = ds.lastIndexOf('.'); visitor == null && i > 0; i = ds.lastIndexOf('.', i - 1)) {
            visitor = dataVisitorMap.get(ds.substring(0, i));
        }
        if (visitor == null) {
            // Fallback: asks each visitor whether it knows the name. The first match in HashMap
            // iteration order wins, so if several visitors match, which one is returned is not
            // fixed.
            for (R1PDataVisitor v : dataVisitorMap.values()) {
                if (v.searchDs(ds) != null) {
                    return v;
                }
            }
        }
        return visitor;
    }

    public HashMap<String, R1PDataVisitor> getDataVisitorMap() {
        return dataVisitorMap;
    }

    /**
     * 开始一张单据：其他数据源的访问器清空缓存，按当前单据重新取数
     */
    public void beginInit() {
        for (R1PDataVisitor visitor : dataVisitorMap.values()) {
            // The main visitor keeps its pk list and batch position; only the other visitors drop
            // their cached data.
            if (!(visitor instanceof MainDataVisitor)) {
                visitor.reset();
            }
        }
    }

    /**
     * 模板执行完后释放数据与图片缓存
     */
    public void clear() {
        for (R1PDataVisitor visitor : dataVisitorMap.values()) {
            // Unlike beginInit, this also resets the main visitor.
            visitor.reset();
        }
        imageCache.clear();
    }

    /**
     * 通过数据服务取图片，近期用过的图片缓存
     */
    public byte[] getImageByte(String key) {
        byte[] bytes = imageCache.get(key);
        if (bytes == null) {
            bytes = ExecuteContext.get().getServiceProxy().getDataService().getImageByte(key);
            // A null result is not cached, so a missing image is requested again on every call.
            if (bytes != null) {
                imageCache.put(key, bytes);
            }
        }
        return bytes;
    }

    public ReportModel getReportModel() {
        return reportModel;
    }

    public void setReportModel(ReportModel reportModel) {
        this.reportModel = reportModel;
    }

    public PrintPluginProxy getPluginProxy() {
        return pluginProxy;
    }

    public void setPluginProxy(PrintPluginProxy pluginProxy) {
        this.pluginProxy = pluginProxy;
        // With an empty map there is nothing to pass; visitors added later reach the plugin
        // through putDataVisitor.
        if (pluginProxy != null && !dataVisitorMap.isEmpty()) {
            pluginProxy.initDataVisitor(dataVisitorMap);
        }
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    public String getTplKey() {
        return tplKey;
    }

    public void setTplKey(String tplKey) {
        this.tplKey = tplKey;
    }

    public String getTplVer() {
        return tplVer;
    }

    public void setTplVer(String tplVer) {
        this.tplVer = tplVer;
    }

    public String getPdfName() {
        return pdfName;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    public List<Object> getFileName() {
        return fileName;
    }

    public void setFileName(List<Object> fileName) {
        this.fileName = fileName;
    }

    public WaterMark getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(WaterMark waterMark) {
        this.waterMark = waterMark;
    }

    public boolean isSplicePrint() {
        return splicePrint;
    }

    public void setSplicePrint(boolean splicePrint) {
        this.splicePrint = splicePrint;
    }
}
