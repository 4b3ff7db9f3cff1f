/*
 * Holds a QR code block's text, model, module size and error-correction level, with defaults set
 * in the constructor. Only the size is validated.
 */
package kd.bos.print.core.esc.model;

import kd.bos.print.core.esc.EscPosConst;

public class EQRCode extends EBlock {
	
	private String text;

	protected EscPosConst.QRModel model;
	protected int size;
	protected EscPosConst.QRErrorCorrectionLevel ecl;

	public EQRCode() {
		align = EscPosConst.Align.Left_Default;
		model = EscPosConst.QRModel._1_Default;
		size = 3;
		ecl = EscPosConst.QRErrorCorrectionLevel.QR_ECLEVEL_M_Default;
	}

	/**
	 * Stores any value, null included, without checks; setEcl behaves the same way.
	 */
	public void setModel(EscPosConst.QRModel model) {
		this.model = model;
	}

	/**
	 * Unlike EBarcode's clamping setters, this rejects out-of-range input: setSize(17) or
	 * setSize(0) throws and leaves the previous size, 3 by default, unchanged.
	 */
	public void setSize(int size) throws IllegalArgumentException {
		if (size < 1 || size > 16) {
			throw new IllegalArgumentException("size must be between 1 and 16");
		}

		this.size = size;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public EscPosConst.QRModel getModel() {
		return model;
	}

	public int getSize() {
		return size;
	}

	public EscPosConst.QRErrorCorrectionLevel getEcl() {
		return ecl;
	}

	public void setEcl(EscPosConst.QRErrorCorrectionLevel ecl) {
		this.ecl = ecl;
	}

}
