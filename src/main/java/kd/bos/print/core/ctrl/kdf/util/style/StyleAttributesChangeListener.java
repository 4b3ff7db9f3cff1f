package kd.bos.print.core.ctrl.kdf.util.style;

/**
 * 样式属性改变事件监听器接口
 *
 * 在样式属性发生修改时触发此事件。
 */

@FunctionalInterface
public interface StyleAttributesChangeListener
{	
	
	/**
	 * 样式属性发生改变时，就会触发此方法
	 * @param e {@link StyleAttributesChangeEvent} 参数，事件
	 */
	abstract  public void changeStyleAttributes(StyleAttributesChangeEvent e);
	
}
