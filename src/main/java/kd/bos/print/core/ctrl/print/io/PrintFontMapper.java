/*
 * Maps AWT fonts to PDF base fonts for the iText writer. awtToPdf finds the font file through
 * KDFont, creates an embedded Identity-H BaseFont once per absolute path, and caches it in a
 * static concurrent map. When no file is found or creation fails, it falls back to a default
 * created lazily. pdfToAwt goes the other way, by PostScript name.
 */
package kd.bos.print.core.ctrl.print.io;

import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.FontMapper;

import java.awt.Font;
import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.swing.KDFont;

/**
 * PDF 字体映射：AWT 字体 -> 字体服务的字体文件（嵌入，Identity-H），未知字体用默认字体
 */
public class PrintFontMapper implements FontMapper {

	private static final Log log = LogFactory.getLog(PrintFontMapper.class);

	/**
	 * Single shared mapper: createInstance returns it rather than a new object.
	 */
	private static final PrintFontMapper INSTANCE = new PrintFontMapper();

	/** 字体文件路径 -> BaseFont */
	private static final Map<String, BaseFont> BASE_FONTS = new ConcurrentHashMap<>();

	private static BaseFont fallback;

	public static PrintFontMapper createInstance() {
		return INSTANCE;
	}

	@Override
	public BaseFont awtToPdf(Font font) {
		File file = KDFont.getFontFile(font);
		if (file != null) {
			String path = file.getAbsolutePath();
			BaseFont bf = BASE_FONTS.get(path);
			if (bf != null)
				return bf;
			try {
				// TrueType 字体集需指明取第一个字体
				bf = BaseFont.createFont(path.toLowerCase().endsWith(".ttc") ? path + ",0" : path, BaseFont.IDENTITY_H,
						BaseFont.EMBEDDED);
				// Only successes are cached. A path that failed is tried again on every call, and
				// the fallback is returned meanwhile.
				BASE_FONTS.put(path, bf);
				return bf;
			} catch (Exception e) {
				log.warn("创建PDF字体失败：" + path + " " + e);
			}
		}
		return getFallback();
	}

	@Override
	public Font pdfToAwt(BaseFont font, int size) {
		return KDFont.loadFontFromJAR(font.getPostscriptFontName(), Font.PLAIN, size);
	}

	private static synchronized BaseFont getFallback() {
		// Created once under the class lock. It first tries the named non-embedded font with the
		// UniGB-UCS2-H encoding, then iText's default font. If both fail, fallback stays null, so
		// each call retries and throws IllegalStateException.
		if (fallback == null) {
			try {
				fallback = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
			} catch (Exception e) {
				try {
					fallback = BaseFont.createFont();
				} catch (Exception ex) {
					throw new IllegalStateException(ex);
				}
			}
		}
		return fallback;
	}
}
