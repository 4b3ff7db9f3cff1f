/*
 * Checks a color name against a fixed set of nine accepted words and later turns the stored name
 * into an AWT Color. The constructor runs the check and throws IllegalArgumentException for any
 * other word, so every instance holds an accepted name, which getColor and getCopy rely on.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import java.awt.Color;

import kd.bos.dataentity.resource.ResManager;

class ColorCondition {

	private String _color;

	/**
	 * Matching is exact and case-sensitive, so "Red" or a null condition returns false.
	 */
	static boolean isColorCondition(String condition) {
		return "black".equals(condition) || "blue".equals(condition) || "cyan".equals(condition)
				|| "green".equals(condition) || "magenta".equals(condition) || "red".equals(condition)
				|| "white".equals(condition) || "yellow".equals(condition) || "红色".equals(condition);
	}

	public ColorCondition(String condition) throws IllegalArgumentException {
		if (!applyCondition(condition)) {
			throw new IllegalArgumentException(
					String.format(ResManager.loadKDString("不能创建颜色条件\\: %s", "ColorCondition_0", "bos-print-core", new Object[0]),
							new Object[] { condition }));
		}
	}

	private boolean applyCondition(String condition) {
		if (isColorCondition(condition)) {
			_color = condition;
			return true;
		}
		return false;
	}

	public Color getColor() {
		if ("black".equals(_color)) {
			return Color.black;
		}
		if ("blue".equals(_color)) {
			return Color.blue;
		}
		if ("cyan".equals(_color)) {
			return Color.cyan;
		}
		if ("green".equals(_color)) {
			return Color.green;
		}
		if ("magenta".equals(_color)) {
			return Color.magenta;
		}
		if ("red".equals(_color)) {
			return Color.red;
		}
		// This alternate accepted name maps to the same Color.red as "red".
		if ("红色".equals(_color)) {
			return Color.red;
		}
		if ("white".equals(_color)) {
			return Color.white;
		}
		if ("yellow".equals(_color)) {
			return Color.yellow;
		}
		return null;
	}

	@Override
	public String toString() {
		return '[' + this._color + ']';
	}

	/**
	 * Builds the copy from the stored name, which passes through the same check again.
	 */
	public ColorCondition getCopy() {
		return new ColorCondition(this._color);
	}
}
