/*
 * Lists the print template versions, each mapped to the version string that getTplVer returns.
 */
package kd.bos.print.core.model;

/**
 * Print template version
 *
 */
public enum PrintTplVersion {
	V_1("1.001"), 
	V_2("2"), 
	V_6("6.0"),
	V_6_0_2("6.02"),
	V_7_0_1("7.01");

	private String tplVer;

	private PrintTplVersion(String tplVer) {
		this.tplVer = tplVer;
	}

	public String getTplVer() {
		return tplVer;
	}
}
