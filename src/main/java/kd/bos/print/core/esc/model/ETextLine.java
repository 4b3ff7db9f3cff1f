/*
 * Holds the ordered EText fragments that make up one line; the list starts empty.
 */
package kd.bos.print.core.esc.model;

import java.util.ArrayList;
import java.util.List;

public class ETextLine extends EBlock {

	private List<EText> texts;

	public ETextLine() {
		texts = new ArrayList<>(4);
	}

	public List<EText> getTexts() {
		return texts;
	}

	/**
	 * Replaces the list reference, so a later addText appends into the caller's list and fails if
	 * null was passed.
	 */
	public void setTexts(List<EText> texts) {
		this.texts = texts;
	}

	public void addText(EText text) {
		this.texts.add(text);
	}
}
