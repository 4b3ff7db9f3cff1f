/*
 * Mutable holder passed to painters, carrying the shared resource and the PDF template of the page
 * being drawn.
 */
package kd.bos.print.core.execute.render.painter;

import com.lowagie.text.pdf.PdfTemplate;

import kd.bos.print.core.execute.render.painter.share.ShareResource;

/**
 * 绘制上下文：共享资源和当前页的pdf模板
 */
public class PaintContext {
	private ShareResource shareResource;

	/**
	 * Set per page when drawing to PDF; null until set.
	 */
	private PdfTemplate pdftemplate;

	public ShareResource getShareResource() {
		return shareResource;
	}

	public void setShareResource(ShareResource shareResource) {
		this.shareResource = shareResource;
	}

	public PdfTemplate getPdftemplate() {
		return pdftemplate;
	}

	public void setPdftemplate(PdfTemplate pdftemplate) {
		this.pdftemplate = pdftemplate;
	}
}
