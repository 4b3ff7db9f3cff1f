/*
 * Static shortcuts to the font, cache, user and attachment services, plus the show-exp flag, all
 * read through the current thread's ExecuteContext. Each call goes through ExecuteContext.get(),
 * so the first use on a thread creates a context and its service proxy if none exists.
 */
package kd.bos.print.core;

import kd.bos.print.core.service.IAttachmentService;
import kd.bos.print.core.service.ICacheService;
import kd.bos.print.core.service.IFontService;
import kd.bos.print.core.service.IUserService;
import kd.bos.print.core.service.PrtFont;

/**
 * 执行适配
 *
 */
public class ExecuteService {


	public static IFontService getFontService() {
		return ExecuteContext.get().getServiceProxy().getFontService();
	}
	public static ICacheService getCacheService() { return ExecuteContext.get().getServiceProxy().getCacheService(); }

	/**
	 * Resolves the font service from the current context on every call, then asks it for the
	 * default font.
	 */
	public static PrtFont getDefaultFont() {
		return getFontService().getDefaultFont();
	}

	public static IUserService getUserService() {
		return ExecuteContext.get().getServiceProxy().getUserService();
	}

	public static IAttachmentService getAttachService() {
		return ExecuteContext.get().getServiceProxy().getAttachmentService();
	}

	/**
	 * User details are fetched from the user service looked up on each call.
	 */
	public static String getUserName() {
		return getUserService().getUserName();
	}
	public static String getTenantId() {
		return getUserService().getTenantId();
	}

	public static String getUserId() {
		return getUserService().getUserId();
	}

	public static boolean isShowExp() {
		return ExecuteContext.get().isShowExp();
	}



}
