package kd.bos.print.core.model.ui;

public interface IPaintFilter {

	/**
	 * Decide whether painting this layer
	 * 
	 * @param key
	 *            layer key
	 * @param accepted
	 *            whether accept paint
	 * 
	 * @return Whether paint this layer
	 */
	public boolean accept(Integer key, boolean accepted);

	public void setApply(boolean accepted);

	public boolean isApply();
}
