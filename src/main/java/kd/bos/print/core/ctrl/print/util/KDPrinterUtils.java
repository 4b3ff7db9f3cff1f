/*
 * Looks up a paper size by its standard media name, ignoring case, by reading MediaSizeName's
 * protected name and value tables through a private subclass.
 */
package kd.bos.print.core.ctrl.print.util;

import javax.print.attribute.EnumSyntax;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

/**
 * 纸张工具（R1PrintInfo 经反射使用）
 */
public class KDPrinterUtils {

	/**
	 * @param name 纸张名，即 MediaSizeName 的名称，如 "iso-a4"（不分大小写）
	 * @return 纸张尺寸，未知纸张返回 null
	 */
	public static MediaSize getMediaSizeForName(String name) {
		// The subclass instance, with value 0, exists only to expose the protected tables. The two
		// arrays are parallel: entry i of the string table names value i.
		Names names = new Names();
		String[] table = names.getStringTable();
		EnumSyntax[] values = names.getEnumValueTable();
		for (int i = 0; i < table.length; i++) {
			// A null name matches nothing, so null is returned.
			if (table[i].equalsIgnoreCase(name)) {
				return MediaSize.getMediaSizeForName((MediaSizeName) values[i]);
			}
		}
		return null;
	}

	private static class Names extends MediaSizeName {
		private static final long serialVersionUID = 1L;

		Names() {
			super(0);
		}

		@Override
		public String[] getStringTable() {
			return super.getStringTable();
		}

		@Override
		public EnumSyntax[] getEnumValueTable() {
			return super.getEnumValueTable();
		}
	}
}
