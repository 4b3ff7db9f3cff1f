package kd.bos.print.core.ctrl.kdf.util.render.layout;

/**
 * A row breaker: Extract rows from text string to fit certain line length
 *
 */
public interface IRowBreaker {
	/**
	 *
	 * @return current text position
	 */
	long getPos();

	/**
	 * Set line length
	 * @param lineLength
	 */
	void setLineLength(float lineLength);

	/**
	 * return next row
	 * @param lineLength  length of a line
	 * @return One row. null value will be returned if no left
	 */
	SureRow nextRow(float lineLength);

	/**
	 *
	 * @return One row. null value will be returned if no left
	 */
	SureRow nextRow();

	/**
	 *
	 * @return yes|no
	 */
	boolean hasNext();
}
