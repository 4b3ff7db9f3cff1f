/*
 * Supplies what PDF export needs for a watermark: the WaterMark settings loaded from a service
 * cache by the form's entity type id, a Font for the watermark text, and a hand-off to
 * PdfWatermarkDrawer. Both getFont and addWaterMark take the WaterMark, so it is loaded before
 * either is called. A separate check reports whether the license service returns a non-blank
 * license type.
 */
package kd.bos.print.core.ctrl.print.util;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.GrayColor;
import com.lowagie.text.pdf.PdfWriter;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.watermark.WaterMark;
import kd.bos.license.api.ILicenseService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.svc.watermark.IWaterMarkProxy;
import kd.bos.print.core.ctrl.print.io.PdfWatermarkDrawer;
import kd.bos.print.core.ctrl.print.io.PrintFontMapper;
import kd.bos.print.core.ctrl.swing.KDFont;
import kd.bos.service.ServiceFactory;

public class PdfWaterMarkUtil {
	
	private static final Log log = LogFactory.getLog(PdfWaterMarkUtil.class);
	private static ILicenseService iLicenseService = (ILicenseService)ServiceFactory.getService(ILicenseService.class);
	
	private static String getRealBillFormId(String billFormId){
		
		try {
			// Maps the form id to its entity type id; on any failure the error is logged and the
			// given id is used unchanged.
			FormConfig formConfig = FormMetadataCache.getFormConfig(billFormId);
			return formConfig.getEntityTypeId();
		} catch (Exception e) {
			log.error(e);
		}
		
		
		return billFormId;
		
	}
	
	public static boolean checkIsTempLicense() {
		String licenseType = iLicenseService.getLicenseType();
	    // True for any non-blank license type string reported by the service.
	    return StringUtils.isNotBlank(licenseType);
	}
	
	/**
	 * 从服务中获取水印配置
	 */
	public static WaterMark getWaterMark(String formId) {
		String realBillFormId = getRealBillFormId(formId);
		IWaterMarkProxy waterMarkService = (IWaterMarkProxy) ServiceFactory.getService(IWaterMarkProxy.class);
		WaterMark waterMark = waterMarkService.loadFromCache(realBillFormId);
		return waterMark;
	}
	
	public static void addWaterMark(PdfWriter writer, Document doc, Font font, WaterMark waterMark) {
		PdfWatermarkDrawer pdfWatermarkDrawer = new PdfWatermarkDrawer();
		pdfWatermarkDrawer.addWaterMark(writer, doc, font, waterMark);
	}
	
	private static BaseFont createBaseFont(){
		String fontName = "思源宋体 CN";
		// Loads a bundled font from the JAR and converts it to an iText BaseFont through the print
		// font mapper; any failure propagates to getFont.
		java.awt.Font awtFont = KDFont.loadFontFromJAR(fontName, java.awt.Font.PLAIN, 12f);
		PrintFontMapper printFontMapper = PrintFontMapper.createInstance();
		return printFontMapper.awtToPdf((java.awt.Font)awtFont);
	}

	public static Font getFont(WaterMark waterMark) {
		Font textFont = null;
		BaseFont bfChinese = null;
		try {
			bfChinese = createBaseFont();
		} catch (Exception ex) {
			// Falls back to the built-in CJK font STSong-Light; if that also fails, bfChinese
			// stays null and getFont returns null.
			log.warn("水印打印--创建打印字体失败, 将尝试使用字体包创建字体。 --- " + ex.getCause());
			try {
				bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
			} catch (Exception e) {
				log.error(e);
			}
		}

		if (bfChinese != null) {
			textFont = createFont(bfChinese, waterMark);
		}
		return textFont;
	}

	private static Font createFont(BaseFont bfChinese, WaterMark waterMark) {
		int fontSize = 12;
		String size = waterMark.getFontSize();
		// A size such as "16px" becomes 16, and an unparsable size falls back to 12. With a size
		// given, the font uses the default colour. With no size, it is 12 pt light gray (0.85).
		if (StringUtils.isNotBlank(size)) {
			try {
				size=size.replace("px", "");
				fontSize = Integer.parseInt(size);
			} catch (Exception ignore) {
				log.warn("watermark font transfer error：fontSize=%s", size);
				fontSize=12;
			}
			return (new Font(bfChinese, fontSize, Font.NORMAL));
		}
		return new Font(bfChinese, fontSize, Font.NORMAL, new GrayColor(0.85f));	
	}
}
