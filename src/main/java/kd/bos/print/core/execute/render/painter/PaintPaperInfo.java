/*
 * Paper-level settings for painters: print info, template name and watermark, with a copy method
 * for per-page holders.
 */
package kd.bos.print.core.execute.render.painter;

import kd.bos.form.watermark.WaterMark;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;

/**
 * 纸张信息：同一模板的各页共用
 */
public class PaintPaperInfo {
	private R1PrintInfo r1PrintInfo;

	private String tplName;

	private WaterMark waterMark;

	public R1PrintInfo getR1PrintInfo() {
		return r1PrintInfo;
	}

	public void setR1PrintInfo(R1PrintInfo r1PrintInfo) {
		this.r1PrintInfo = r1PrintInfo;
	}

	public String getTplName() {
		return tplName;
	}

	public void setTplName(String tplName) {
		this.tplName = tplName;
	}

	public WaterMark getWaterMark() {
		return waterMark;
	}

	public void setWaterMark(WaterMark waterMark) {
		this.waterMark = waterMark;
	}

	/**
	 * 浅复制
	 */
	public PaintPaperInfo copy() {
		// The new holder points to the same R1PrintInfo and WaterMark objects, so changes made
		// inside them show through both; only reassigning a field on one holder leaves the other
		// unchanged.
		PaintPaperInfo info = new PaintPaperInfo();
		info.r1PrintInfo = r1PrintInfo;
		info.tplName = tplName;
		info.waterMark = waterMark;
		return info;
	}
}
