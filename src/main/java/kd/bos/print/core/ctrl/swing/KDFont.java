/*
 * Resolves printing fonts by name through the font service. loadFont downloads and parses a
 * matching TrueType file, and baseFont caches the resulting 1-point face, falling back to the
 * service default. loadFontFromJAR then scales that face to the requested style and size. FILES
 * records every name under which a file was found, so getFontFile can hand a drawn font's file
 * back to callers. Both caches are static and shared by all threads.
 */
package kd.bos.print.core.ctrl.swing;

import java.awt.Font;
import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.ctrl.common.util.FontUtil;
import kd.bos.print.core.service.IFontService;
import kd.bos.print.core.service.PrtFont;

/**
 * 打印字体：按名称取字体服务（IFontService）管理的字体文件，
 * 名称未知时用服务的默认字体，都取不到时退回 JDK 的逻辑字体
 */
public class KDFont extends Font {

	private static final long serialVersionUID = 1L;

	private static final Log log = LogFactory.getLog(KDFont.class);

	/** 字体名 -> 装载好的 1 磅字体 */
	private static final Map<String, Font> FONTS = new ConcurrentHashMap<>();

	/** 字体名（服务名、字体内部名称、族名）-> 字体文件 */
	private static final Map<String, File> FILES = new ConcurrentHashMap<>();

	public KDFont(String name, int style, float size) {
		// Font's copy constructor takes over the attributes of the scaled font, so the new
		// instance draws the same face at the requested size.
		super(loadFontFromJAR(name, style, size));
	}

	/**
	 * @return 可直接用于绘制的字体
	 */
	public Font getFont() {
		return this;
	}

	public static Font createFont(String name, int style, float size) {
		return new KDFont(name, style, size);
	}

	/**
	 * 字体服务的默认字体，12 磅
	 */
	public static Font loadDefaultFont() {
		return loadFontFromJAR(getDefaultFontName(), PLAIN, 12f);
	}

	/**
	 * 按名称装载字体服务的字体文件（带缓存），名称未知时用默认字体
	 */
	public static Font loadFontFromJAR(String name, int style, float size) {
		if (name == null)
			name = getDefaultFontName();
		Font base = baseFont(name);
		// When no file can be loaded at all, a JDK logical font of that name is created at 1 point
		// and then scaled.
		return base != null ? base.deriveFont(style, size) : new Font(name, style, 1).deriveFont(size);
	}

	/**
	 * @return 字体所用的字体文件；不是字体服务的字体时为默认字体的文件，都没有时为 null
	 */
	public static File getFontFile(Font font) {
		// Tries the face name first, then the name, and finally loads by name to fill FILES; null
		// means no file is known for either.
		File file = FILES.get(font.getFontName());
		if (file == null)
			file = FILES.get(font.getName());
		if (file == null) {
			loadFontFromJAR(font.getName(), PLAIN, 1f);
			file = FILES.get(font.getName());
		}
		return file;
	}

	private static String getDefaultFontName() {
		try {
			return ExecuteService.getDefaultFont().getFontName();
		} catch (Exception e) {
			// Any failure of the service falls back to the constant name.
			return FontUtil.DEF_FONT_NAME;
		}
	}

	private static Font baseFont(String name) {
		Font base = FONTS.get(name);
		if (base == null) {
			base = loadFont(name);
			String def = getDefaultFontName();
			if (base == null && !name.equals(def)) {
				base = baseFont(def);
				// An unknown name is aliased to the default's file, so getFontFile finds a file
				// for it too.
				if (base != null && FILES.containsKey(def))
					FILES.put(name, FILES.get(def));
			}
			// Nothing is cached when both the name and the default fail, so the next call asks the
			// service again.
			if (base != null)
				FONTS.put(name, base);
		}
		return base;
	}

	private static Font loadFont(String name) {
		try {
			IFontService service = ExecuteService.getFontService();
			for (PrtFont prtFont : service.getFonts()) {
				if (name.equalsIgnoreCase(prtFont.getFontName()) || name.equalsIgnoreCase(prtFont.getFontCode())) {
					File file = service.downloadFont(prtFont);
					Font font = Font.createFont(TRUETYPE_FONT, file);
					FILES.put(name, file);
					FILES.put(font.getFontName(), file);
					// putIfAbsent keeps the first file registered for a family.
					FILES.putIfAbsent(font.getFamily(), file);
					return font;
				}
			}
		} catch (Exception e) {
			log.warn("装载字体失败：" + name + " " + e);
		}
		return null;
	}
}
