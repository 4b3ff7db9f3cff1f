/*
 * Keeps a shared registry of named dash patterns and turns each pattern into AWT strokes for
 * drawing lines. createPenStyle registers a pattern under a unique lowercased name, or hands back
 * the already registered style when an equal dash array exists, so each pattern has one shared
 * instance. getPenStyle looks styles up by name without regard to case, and each instance caches
 * the strokes it builds per width.
 */
package kd.bos.print.core.ctrl.kdf.util.style;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PenStyle {
	/**
	 * Must be declared before the constants below: static initializers run in order, and each
	 * constant registers itself here through createPenStyle.
	 */
	private final static HashMap _pens = new HashMap();
	
	public final static PenStyle PS_SOLID = createPenStyle("Solid", new float[] { }, true);
	public final static PenStyle PS_CONTINUOUS =createPenStyle("Continuous", new float[] { 1 }, true);
	public final static PenStyle PS_DOT =createPenStyle("Dotted", new float[] { 2 }, true);
	public final static PenStyle PS_DASHDOTDOT =createPenStyle("DashDotDot", new float[] { 3, 3, 9, 3, 3, 3 }, true);
	public final static PenStyle PS_DASHDOT =createPenStyle("DashDot", new float[] { 3, 3, 9, 3 }, true);
	public final static PenStyle PS_DASH =createPenStyle("Dashed", new float[] { 3, 1 }, true);

	/**
	 * Reuse is decided by dash content alone, so a new name with an existing pattern gets the old
	 * style, e.g. a dash of {3, 1} returns PS_DASH.
	 */
	public static PenStyle createPenStyle(String name, float[] dash, boolean isSystem) {
		Iterator i = _pens.entrySet().iterator();
		while (i.hasNext()){
			Map.Entry e = (Map.Entry) i.next();
			PenStyle ps = (PenStyle)e.getValue();
			if (equals(ps.getDash(),dash)){
				return ps;
			}
		}
		
		if(name == null) {
			name = "custom";
		}
		// Clashing names get a counter suffix: a null name becomes custom, then custom0, then
		// custom1 for the next distinct patterns.
		if (_pens.containsKey(name)) {
			int i1 = 0;
			String tmpName = name + i1;
			while(_pens.containsKey(tmpName)) {
				tmpName = name + ++i1;
			}
			name = tmpName;
		}
		PenStyle ps = new PenStyle(name, dash, isSystem);
		_pens.put(name.toLowerCase(), ps);
		return ps;
	}
	
	private static boolean equals(float[] a, float[] a2) {
		if (a.length != a2.length) {
			return false;
		}
		for (int i = 0; i<a.length; i++) {
			if(a[i] != a2[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null when no style is registered under the lowercased name.
	 */
	public static PenStyle getPenStyle(String name) {
		return (PenStyle) (PenStyle) _pens.get(name.toLowerCase());
	}
	
	private String _name;
	private float[] _dash;
	private boolean _isSystem;
	private Map<Float,Stroke> strokeCache;
	private Stroke _baseStroke;

	public PenStyle(String name, float[] dash, boolean isSystem) {
		_name = name;
		_dash = dash;
		_isSystem = isSystem;
		strokeCache = new HashMap<Float,Stroke>();
	}

	public String toString() {
		return _name;
	}

	public String getName() {
		return _name;
	}

	public float[] getDash() {
		return _dash;
	}

	/**
	 * Each value is followed by a space, so PS_DASH yields "3.0 1.0 ".
	 */
	public String getDashString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _dash.length ; i++) {
			sb.append(_dash[i]);
			sb.append(' ');
		}
		return sb.toString();
	}

	public boolean isSystem() {
		return _isSystem;
	}
	
	/**
	 * Strokes are cached per width; PS_SOLID or an empty dash gives a plain solid stroke, any
	 * other pattern a butt-capped, miter-joined dashed stroke starting at phase 0.
	 */
	public Stroke getStroke(float width){
		if (strokeCache.containsKey(width)) {
			return strokeCache.get(width);
		}
		
		Stroke stroke;
		if (this != PS_SOLID && _dash != null && _dash.length != 0) {
			stroke =  new BasicStroke(width, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 10, _dash, 0);
		} else {
			stroke = new BasicStroke(width);
		}
		
		strokeCache.put(width, stroke);
		return stroke;
	}
	
	/**
	 * Built once on first call at width 1 with the same solid-or-dashed rule as getStroke, then
	 * reused.
	 */
	public Stroke getBaseStroke() {
		if (_baseStroke == null) {
			if (this != PS_SOLID && _dash != null && _dash.length != 0) {
				_baseStroke =  new BasicStroke(1, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_MITER, 10, _dash, 0);
			} else {
				_baseStroke = new BasicStroke();
			}
		}
		return _baseStroke;
	}
}
