/*
 * Supplies the limits of the print engine. Page count, consumer threads and thread-pool size are
 * read from tenant properties and fall back to defaults. The bill-number file limit comes from a
 * cached custom system parameter, and the preview limit is fixed.
 */
package kd.bos.print.core.utils;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.entity.param.CustomParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.session.SystemPropertyUtils;
import kd.bos.util.StringUtils;

public class PrintConst {
	/**
	 * 单个pdf的默认最大页数
	 */
	public static final int ONE_PDF_MAXPAGE = 1000;

	/**
	 * 单次任务创建pdf最大的消费者线程数（同一个租户内）
	 */
	public static final int MAX_CONSUME_THREAD = 2;

	/**
	 * 消费者线程池数量
	 */
	private static final int THREAD_POLL_SIZE = 6;

	/**
	 * 单次预览的最大数量
	 */
	private static final int MAX_PREVIEW_NUM = 50;

	/**
	 * 限流场景标识
	 */
	public static final String LIMITER_SCENE_CODE = "BOS_PRINT_LIMIT";

	/**
	 * 限流业务标识
	 */
	public static final String LIMITER_BIZ_CODE = "printEngineTask";

	private static final int MAX_BILLNO_CREATE_FILE_NUM = 100;

	/**
	 * 获取单个pdf的最大页数，默认1000页，可配置
	 */
	public static int onePdfMaxPage() {
		 int maxPage = getTenantIntProp("PRINRT_ONE_PDF_MAXPAGE", ONE_PDF_MAXPAGE);
		 return maxPage;
	}

	/**
	 * 获取最大消费者线程数（当前租户内），默认值：MAX_CONSUME_THREAD，可配置
	 */
	public static int maxConsumeThread() {
		 int threadPoolSize = getThreadPollSize();
		 // Example: with a pool of 6, a tenant value of 0 gives 1 and a value of 10 gives 6, so
		 // the result always lies between 1 and the pool size.
		 int maxConsumeThread = getTenantIntProp("PRINRT_MAX_CONSUME_THREAD", MAX_CONSUME_THREAD);

		 // 最少为1，最多不超过线程池数量
		 if (maxConsumeThread < 1){
			maxConsumeThread = 1;
		 }
		 if (maxConsumeThread>threadPoolSize){
			 maxConsumeThread = threadPoolSize;
		 }
		 return maxConsumeThread;
	}

	/**
	 * 获取消费者线程池数量
	 */
	public static int getThreadPollSize(){
		int threadSize = getTenantIntProp("PRINRT_THREAD_SIZE", THREAD_POLL_SIZE);
		// Values below 1 are raised to 1, so callers always get at least one thread.
		if (threadSize < 1){
			threadSize = 1;
		}

		return threadSize;
	}

	/**
	 * 根据key词获取租户级参数
	 */
	private static int getTenantIntProp(String key, int defaultValue){
		int result = defaultValue;

		try {
			// Any exception, including the absence of a request context, and any non-numeric value
			// leave the default in place.
			String tenantVal = SystemPropertyUtils.getProptyByTenant(key , RequestContext.get().getTenantId());

			if (StringUtils.isNumericString(tenantVal)){
				result = Integer.parseInt(tenantVal);
			}
		} catch (Exception e) {
			result = defaultValue;
		}

		return result;
	}

	/**
	 * 获取单次预览最大预览数量， 默认：MAX_PREVIEW_NUM
	 */
	public static int getMaxPreviewNum() {
		// This value is not configurable, unlike the tenant-backed limits.
		int maxPreviewNum = MAX_PREVIEW_NUM;
		return maxPreviewNum;
	}

	public static int getMaxBillNoCreateFileNum() {
		Map<String, String> customParam = SystemParamServiceHelper.loadCustomParameterFromCache(new CustomParam());

		String maxZipFileNum = customParam.get("MAX_BILLNO_CREATE_FILE_NUM");

		// A numeric value too large for an int makes parseInt throw, and the default of 100 is
		// returned instead.
		if(StringUtils.isNumeric(maxZipFileNum)){
			try {
				return Integer.parseInt(maxZipFileNum);
			}catch (Exception e){
				return MAX_BILLNO_CREATE_FILE_NUM;
			}
		}

		return MAX_BILLNO_CREATE_FILE_NUM;
	}
}
