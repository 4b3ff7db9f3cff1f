/*
 * Page-event hook that draws the configured watermark on each PDF page as the page ends, and does
 * nothing until setWaterMark supplies one. It keeps a single PdfWatermarkDrawer, so that drawer's
 * picture cache lasts across every page this event instance handles, while the font is fetched
 * from PdfWaterMarkUtil again for each page.
 */
package kd.bos.print.core.ctrl.print.io;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import kd.bos.form.watermark.WaterMark;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.print.util.PdfWaterMarkUtil;

/**
 * 水印页面事件处理器
 */
public class WatermarkPageEvent extends PdfPageEventHelper {

	/** 日志记录器 **/
	private static final Log log = LogFactory.getLog(WatermarkPageEvent.class);

	/** pdf水印 **/
	private WaterMark watermark;
	
	private final PdfWatermarkDrawer pdfWatermarkDrawer = new PdfWatermarkDrawer();



	/**
	 * 设置水印对象到事件处理器
	 * 
	 * @param wm 水印
	 */
	public void setWaterMark(WaterMark wm) {
		watermark = wm;
	}

	/** 打开文档时不做处理 **/
	public void onOpenDocument(PdfWriter writer, Document document) {
	}

	/**
	 * 每页结束时绘制水印
	 * 
	 * @see com.lowagie.text.pdf.PdfPageEventHelper#onEndPage(com.lowagie.text.pdf.PdfWriter,
	 *      com.lowagie.text.Document)
	 */
	public void onEndPage(PdfWriter writer, Document document) {
		if (watermark == null) {
			return;
		}
		// 添加水印
		Font font = PdfWaterMarkUtil.getFont(watermark);
		pdfWatermarkDrawer.addWaterMark(writer, document, font, watermark);
	}

}
