/*
 * Package-private contract for a block of laid-out text lines, exposing bounds for the whole block
 * and for each indexed line, shifting them, and painting them.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.Graphics2D;

interface ITextArea {
	double getMinX();

	double getMinY();

	double getMaxX();

	double getMaxY();

	/**
	 * The moveAll methods shift every line at once, while moveLine methods shift only the line at
	 * the given index.
	 */
	void moveAllX(double amount);

	void moveAllY(double amount);

	void moveLineX(int lineIndex, double amount);

	void moveLineY(int lineIndex, double amount);

	double getLineMaxX(int lineIndex);

	double getLineMaxY(int lineIndex);

	double getLineMinX(int lineIndex);

	double getLineMinY(int lineIndex);

	void draw(Graphics2D g2d);
}
