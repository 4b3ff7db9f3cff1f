/*
 * Template design model pairing one print-settings object with the ordered list of design pages.
 */
package kd.bos.print.core.model.designer;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;

/**
 * 模板设计模型：打印信息和设计页
 */
public class ReportModel {
	private R1PrintInfo r1PrintInfo;
	private List<IR1Page> pages;

	public ReportModel() {
		// The default constructor starts with empty settings and a mutable empty list, so addPage
		// works right away.
		this(new R1PrintInfo(), new ArrayList<>());
	}

	public ReportModel(R1PrintInfo r1PrintInfo, List<IR1Page> pages) {
		this.r1PrintInfo = r1PrintInfo;
		this.pages = pages;
	}

	public R1PrintInfo getR1PrintInfo() {
		return r1PrintInfo;
	}

	public void setR1PrintInfo(R1PrintInfo r1PrintInfo) {
		this.r1PrintInfo = r1PrintInfo;
	}

	public List<IR1Page> getPages() {
		return pages;
	}

	public void setPages(List<IR1Page> pages) {
		this.pages = pages;
	}

	public void addPage(IR1Page page) {
		// Appends to whatever list is held, so it fails if setPages installed null or an
		// unmodifiable list.
		pages.add(page);
	}
}
