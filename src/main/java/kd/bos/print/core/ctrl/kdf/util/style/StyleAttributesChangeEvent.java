package kd.bos.print.core.ctrl.kdf.util.style;

/**
 * 样式发生改变事件
 */
public class StyleAttributesChangeEvent
{
	///	数据成员

	private Object _owner;
	private StyleAttributes _sa ;

	///	构造函数

	/**
	 * 构造函数，用来生成此事件对象
	 * @param owner 事件触发对象
	 * @param sa  {@link StyleAttributes} 样式
	 */
	public StyleAttributesChangeEvent(Object owner ,StyleAttributes sa)
	{
		_owner = owner;
		_sa = sa;
	}

	///	方法

	/**
	 * 得到事件触发对象
	 *
	 * @return  {@link Object} 对象，事件触发对象
	 */
	public Object getOwner()
	{
		return _owner;
	}

	/**
	 * 获取事件变量改变引起变化的表格样式
	 *
	 * @return {@link StyleAttributes} 样式
	 */
	public StyleAttributes getSA()
	{
		return _sa;
	}
}
