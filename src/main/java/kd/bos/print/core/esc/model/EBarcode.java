/*
 * Holds the settings for one barcode block: its data text, symbology, module width, height, and
 * the position and font of the human-readable text, with defaults set in the constructor. The
 * width and height setters clamp out-of-range values rather than rejecting them. The enum setters
 * store whatever is passed, null included.
 */
package kd.bos.print.core.esc.model;

import kd.bos.print.core.esc.EscPosConst;

public class EBarcode extends EBlock {

	/**
	 * Has no default and stays null until setText is called.
	 */
	private String text;
	
	protected EscPosConst.BarCodeSystem system;
	protected int width;
	protected int height;
	protected EscPosConst.BarCodeHRIPosition hriPosition;
	protected EscPosConst.BarCodeHRIFont hriFont;

	public EBarcode() {
		system = EscPosConst.BarCodeSystem.CODE93_Default;
		width = 2;
		height = 100;
		hriPosition = EscPosConst.BarCodeHRIPosition.NotPrinted_Default;
		hriFont = EscPosConst.BarCodeHRIFont.Font_A_Default;
		align = EscPosConst.Align.Left_Default;
	}

	public void setSystem(EscPosConst.BarCodeSystem system) {
		this.system = system;
	}

	public EscPosConst.BarCodeSystem getSystem() {
		return system;
	}

	/**
	 * Values below 1 become 1 and values above 5 become 5, so setWidth(8) stores 5 and setWidth(0)
	 * stores 1.
	 */
	public void setWidth(int width) {
		if(width < 1){
			width = 1;
		}
		if(width > 5){
			width = 5;
		}
		this.width = width;
	}

	/**
	 * Clamps into the range 1 to 255, so 300 stores 255 and -4 stores 1.
	 */
	public void setHeight(int height) {
		if(height < 1){
			height = 1;
		}
		if(height > 255){
			height = 255;
		}
		this.height = height;
	}

	public EscPosConst.BarCodeHRIPosition getHriPosition() {
		return hriPosition;
	}

	public void setHriPosition(EscPosConst.BarCodeHRIPosition hriPosition) {
		this.hriPosition = hriPosition;
	}

	public EscPosConst.BarCodeHRIFont getHriFont() {
		return hriFont;
	}

	public void setHriFont(EscPosConst.BarCodeHRIFont hriFont) {
		this.hriFont = hriFont;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
