/*
 * Wraps a float position compared with an optional tolerance: equals treats positions closer than
 * maxIngore as equal, or needs an exact match when it is zero, while compareTo orders by exact
 * value.
 */
package kd.bos.print.core.ctrl.print.xls.output;

public class Location implements Comparable {

	private float point;

	public Location(float point) {
		this.point = point;
	}

	public float getValue() {
		return point;
	}

	public void setValue(float value) {
		this.point = value;
	}

	private float maxIngore = 0f;

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		float v1 = ((Location) obj).getValue();
		float value = Math.abs(point - v1);
		// E.g. tolerance 1: 10 and 10.6 are equal, 10 and 11 are not.
		if (maxIngore != 0) {
			return value < maxIngore;
		} else {
			return value == 0f;
		}
	}

	public void setMaxIngore(float value) {
		maxIngore = value;
	}

	public void add(float increment) {
		point += increment;
	}

	/**
	 * just points
	 * 
	 */
	public String toString() {
		return "" + point;
	}

	public int compareTo(Object obj) {
		Location loc = (Location) obj;
		float value = point - loc.getValue();
		return value < 0 ? -1 : (value > 0 ? 1 : 0);
	}

}
