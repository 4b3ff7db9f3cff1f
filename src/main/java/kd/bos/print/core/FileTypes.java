/*
 * Lists the output file formats, each with a fixed integer code.
 */
package kd.bos.print.core;

/**
 * 文件格式
 */
public enum FileTypes {

	JPG(0),

	PDF(1);
	private int intValue;
	FileTypes(int e ){
		this.intValue = e;
	}
	public int getValue() {
		return this.intValue;
	}
}
