/*
 * Holds one print job's settings in a per-thread slot, so static helpers can read them without a
 * parameter: task and form ids, template identity, language, page and paper-saving options, export
 * type and service proxies. get() creates and installs an empty context the first time a thread
 * asks, and set() replaces it. The service proxy and the per-template page-count bucket are
 * created on first access. getTotalPageMap depends on tplKey, so setTplKey must run before page
 * totals are read or written. close has an empty body and does not clear the thread's slot.
 */
package kd.bos.print.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.execute.PFileStorageType;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.service.PrintServiceProxy;
import kd.bos.util.ThreadLocals;

/**
 * 执行上下文
 *
 */
public class ExecuteContext implements AutoCloseable {
	// 线程隔离 多服务执行上下文
	private static ThreadLocal<ExecuteContext> current = ThreadLocals.create();

	/**
	 * Replaces this thread's context; passing null makes the next get() build a fresh one.
	 */
	public static void set(ExecuteContext rc) {
		current.set(rc);
	}

	/**
	 * Lazily installs a new default context when the thread has none, so callers never receive
	 * null.
	 */
	public static ExecuteContext get() {
		ExecuteContext context = current.get();
		if (context == null) {
			set(new ExecuteContext());
		}
		// Reads the slot again so the freshly installed instance is the one returned.
		return current.get();
	}

	private String taskId;// 任务唯一id
	private String formId;// 表单id
	private String appId;
	private String lang;
	/**
	 * Defaults to 0 until set.
	 */
	private int pageLimit;
	/**
	 * Kept non-negative by setDpi; 0 is the unset default.
	 */
	private int dpi = 0;
	private boolean showExp;
	private boolean preview;// 预览模式
	private boolean isVerEconomizePaper;// 是否垂直省纸
	private boolean isHorEconomizePaper;// 是否水平省纸
	private boolean economizeByBill; // 是否按单省纸
	private String pageNumType;// 页码规则
	private boolean isPageSeparation;// 是否页面分隔
	/**
	 * Only the exact value "2" is recognised, by isFileCreateBySingleBill.
	 */
	private String fileCreateType;// 文件生成规则，2-按单生成文件
	private Map<String, Object> extParam;
	private boolean isSplicePrint;
	private String expType;
	private PFileStorageType pFileStorageType;
	private String tplVer;
	private String tplId;
	private String tplKey;
	private PrintServiceProxy serviceProxy;
	private PrintPluginProxy pluginProxy;

	/**
	 * 需要合并打印的模板数据源集合
	 */
	private Map<String, Set<String>> hasMergePrintDsMap = new HashMap<>(1);

	/**
	 * 是否计算数据源总单页数
	 */
	private boolean calculateTotalPage = false;

	/**
	 * 是否最后一次执行
	 */
	private boolean isLastRunModel = false;

	/**
	 * 模板数据源总单页数
	 *
	 * <模板标识, <数据源Key, 总页数>>
	 */
	private Map<String,  Map<String, Integer>> totalPageMap = new HashMap<>(16);

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public int getPageLimit() {
		return pageLimit;
	}

	public void setPageLimit(int pageLimit) {
		this.pageLimit = pageLimit;
	}

	public boolean isShowExp() {
		return showExp;
	}

	public void setShowExp(boolean showExp) {
		this.showExp = showExp;
	}

	public PrintServiceProxy getServiceProxy() {
		// Created once and cached, so repeated calls on this context share one proxy.
		if (serviceProxy == null) {
			serviceProxy = new PrintServiceProxy();
		}
		return serviceProxy;
	}

	public void setServiceProxy(PrintServiceProxy serviceProxy) {
		this.serviceProxy = serviceProxy;
	}

	public PrintPluginProxy getPluginProxy() {
		return pluginProxy;
	}

	public void setPluginProxy(PrintPluginProxy pluginProxy) {
		this.pluginProxy = pluginProxy;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public boolean isVerEconomizePaper() {
		return isVerEconomizePaper;
	}

	public void setVerEconomizePaper(boolean verEconomizePaper) {
		isVerEconomizePaper = verEconomizePaper;
	}

	public boolean isHorEconomizePaper() {
		return isHorEconomizePaper;
	}

	public void setHorEconomizePaper(boolean horEconomizePaper) {
		isHorEconomizePaper = horEconomizePaper;
	}

	public String getPageNumType() {
		return pageNumType;
	}

	public void setPageNumType(String pageNumType) {
		this.pageNumType = pageNumType;
	}

	public boolean isPageSeparation() {
		return isPageSeparation;
	}

	public void setPageSeparation(boolean isPageSeparation) {
		this.isPageSeparation = isPageSeparation;
	}

	public boolean isSplicePrint() {
		return isSplicePrint;
	}

	public void setSplicePrint(boolean splicePrint) {
		isSplicePrint = splicePrint;
	}

	public String getExpType() {
		return expType;
	}

	public void setExpType(String expType) {
		this.expType = expType;
	}

	public Map<String, Object> getExtParam() {
		// When unset, returns an immutable empty map, so callers may read it but must not put into
		// it; once set, the caller's own map instance is returned.
		if (extParam == null) {
			return Collections.emptyMap();
		}
		return extParam;
	}

	public void setExtParam(Map<String, Object> extParam) {
		this.extParam = extParam;
	}

	public boolean isRunFast() {
		return true;
	}

	public void setRunFast(boolean runFast) {

	}

	public PFileStorageType getpFileStorageType() {
		return pFileStorageType;
	}

	public void setpFileStorageType(PFileStorageType pFileStorageType) {
		this.pFileStorageType = pFileStorageType;
	}

	@Override
	public void close() throws Exception {
	}
	public String getTplVer() {
		return tplVer;
	}

	public void setTplVer(String tplVer) {
		this.tplVer = tplVer;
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

	public Map<String, Set<String>> getHasMergePrintDsMap() {
		// Returns the live map, so changes made by callers are visible to later readers of this
		// context.
		return hasMergePrintDsMap;
	}

	public void setHasMergePrintDsMap(Map<String, Set<String>> hasMergePrintDsMap) {
		this.hasMergePrintDsMap = hasMergePrintDsMap;
	}

	public boolean isCalculateTotalPage() {
		return calculateTotalPage;
	}

	public void setCalculateTotalPage(boolean calculateTotalPage) {
		this.calculateTotalPage = calculateTotalPage;
	}

	public Map<String, Integer> getTotalPageMap() {
		// With no template key, a new empty map is returned each time, so counts written to it are
		// lost.
		if (StringUtils.isBlank(tplKey)) {
			return new HashMap<>(0);
		}
		// Creates the bucket for this template on first use, e.g. with tplKey "A", a put of
		// ("ds1", 3) into the returned map is seen by the next call while tplKey is still "A".
		if (!totalPageMap.containsKey(tplKey)) {
			totalPageMap.put(tplKey, new HashMap<>(16));
		}

		return totalPageMap.get(tplKey);
	}

	public int getDpi() {
		return dpi;
	}

	public void setDpi(int dpi) {
		// Negative values clamp to 0, e.g. -5 is stored as 0.
		if (dpi < 0) {
			dpi = 0;
		}
		this.dpi = dpi;
	}

	public boolean isFileCreateBySingleBill() {
		// Null or any value other than "2" gives false.
		return "2".equals(fileCreateType);
	}

	public void setFileCreateType(String fileCreateType) {
		this.fileCreateType = fileCreateType;
	}

	/**
	 * With economizeByBill false, fileCreateType "2" and expType "pdf", the result is true;
	 * expType "PDF" gives false because the comparison is case-sensitive.
	 */
	public boolean isEconomizeByBill() {
		// PDF格式按单生成文件时同样视为按单省纸
		return economizeByBill || (isFileCreateBySingleBill() && "pdf".equals(expType));
	}

	public void setEconomizeByBill(boolean economizeByBill) {
		this.economizeByBill = economizeByBill;
	}

	public boolean isLastRunModel() {
		return isLastRunModel;
	}

	public void setLastRunModel(boolean lastRunModel) {
		isLastRunModel = lastRunModel;
	}
}
