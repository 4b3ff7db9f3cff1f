package kd.bos.print.core.model.widget;

/**
 * 支持自适应高度设置
 */
public interface IAdjustHeightSupport {

	/**
	 * 设置是否自适应
	 * 
	 * @param adjustHeight
	 */
	void setAdjustHeight(boolean adjustHeight);

	/**
	 * 获取是否自适应
	 * 
	 * @return
	 */
	boolean isAdjustHeight();

	/**
	 * 当自适应时，该设置高度表示最大高度，默认为0，超过0的时候则表示最大高度
	 */
	void setMaxHeightToAdjust(int maxHeightToAdjust);

	/**
	 * 自适应时，获得最大高度
	 */
	int getMaxHeightToAdjust();

	/**
	 * 是否支持自适应后，剩余内容的可输出性
	 * 
	 * @param value
	 */
	void setRemainContent(boolean value);

	/**
	 * 是否支持自适应后，剩余内容的可输出性
	 * 
	 * @return
	 */
	boolean isRemainContent();

}
