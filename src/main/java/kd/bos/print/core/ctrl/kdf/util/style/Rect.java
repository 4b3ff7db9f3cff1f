/*
 * Holds four integer edge values and converts them to and from the comma-separated text
 * "left,top,right,bottom". Edges can be read or written one at a time by name or by a direction
 * index, and every setter reports whether the value actually changed, which lets callers skip work
 * when nothing moved.
 */
package kd.bos.print.core.ctrl.kdf.util.style;

import java.util.regex.PatternSyntaxException;

public class Rect {
	private int _left, _top, _right, _bottom;

	/**
	 * Only exactly four parts are parsed, so "1,2,3" yields 0,0,0,0; a part that is not an integer
	 * makes Integer.parseInt throw NumberFormatException, which is not caught here.
	 */
	public static Rect valueOf(String str) {
		int l = 0, t = 0, r = 0, b = 0;
		try {
			String[] astr = str.split(",");
			if (astr.length == 4) {
				l = Integer.parseInt(astr[0]);
				t = Integer.parseInt(astr[1]);
				r = Integer.parseInt(astr[2]);
				b = Integer.parseInt(astr[3]);
			}
		} catch (PatternSyntaxException e) {
			l = 0; t = 0; r = 0; b = 0;
		}
		return new Rect(l, t, r, b);
	}

	public Rect(int left, int top, int right, int bottom) {
		_left = left;
		_top = top;
		_right = right;
		_bottom = bottom;
	}

	public Rect getCopy() {
		return new Rect(_left, _top, _right, _bottom);
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof Rect) {
			Rect rc = (Rect) obj;
			return (_left == rc._left) && (_top == rc._top) && (_right == rc._right) && (_bottom == rc._bottom);
		}
		return false;
	}

	// 方向索引：4为左，8为上，1为右，其余为下
	public int get(Styles.Dir dir) {
		switch (dir.getIndex()) {
		case 4:
			return _left;
		case 8:
			return _top;
		case 1:
			return _right;
		default:
			break;
		}
		return _bottom;
	}

	/**
	 * Uses the same index mapping as get, so any unlisted index writes the bottom edge; returns
	 * true only when the stored value differed.
	 */
	public boolean set(Styles.Dir dir, int v) {
		boolean changed = false;
		switch (dir.getIndex()) {
		case 4:
			if (_left != v) {
				_left = v;
				changed = true;
			}
			break;
		case 8:
			if (_top != v) {
				_top = v;
				changed = true;
			}
			break;
		case 1:
			if (_right != v) {
				_right = v;
				changed = true;
			}
			break;
		default:
			if (_bottom != v) {
				_bottom = v;
				changed = true;
			}
			break;
		}
		return changed;
	}

	public int getLeft() {
		return _left;
	}

	public boolean setLeft(int left) {
		if (_left != left) {
			_left = left;
			return true;
		}
		return false;
	}

	public int getTop() {
		return _top;
	}

	public boolean setTop(int top) {
		if (_top != top) {
			_top = top;
			return true;
		}
		return false;
	}

	public int getRight() {
		return _right;
	}

	public boolean setRight(int right) {
		if (_right != right) {
			_right = right;
			return true;
		}
		return false;
	}

	public int getBottom() {
		return _bottom;
	}

	public boolean setBottom(int bottom) {
		if (_bottom != bottom) {
			_bottom = bottom;
			return true;
		}
		return false;
	}

	/**
	 * Produces the form valueOf reads, e.g. 1,2,3,4 round-trips unchanged.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(Integer.toString(_left));
		sb.append(',');
		sb.append(Integer.toString(_top));
		sb.append(',');
		sb.append(Integer.toString(_right));
		sb.append(',');
		sb.append(Integer.toString(_bottom));
		return sb.toString();
	}

	/**
	 * Equal rects multiply to the same value, keeping hashCode consistent with equals; 1,2,3,4
	 * hashes to 24.
	 */
	public int hashCode() {
		return _left * _top * _right * _bottom;
	}
}
