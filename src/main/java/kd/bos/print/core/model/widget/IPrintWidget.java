package kd.bos.print.core.model.widget;

import java.awt.Rectangle;

import javax.swing.tree.TreePath;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.exception.R1PrintException;
import kd.bos.print.core.execute.ExecuteContext;
import kd.bos.print.core.model.widget.runner.IRunner;
import kd.bos.print.core.model.widget.runner.RelativeContext;

/**
 * 抽象的打印控件接口，此接口是版式编排打印控件与输出数据配置方打印控件的交互接口<br />
 * 为减少产品间结合的复杂程度，接口中的方法属性均为Java自有的类型<br />
 * 如：
 * <ol>
 * <li>Rectangle，java.awt中的矩形框架结构；</li>
 * <li>Style，版式样式接口</li>
 * </ol>
 * 
 *
 */
public interface IPrintWidget {
	/**
	 * 获得控件的运行时 runner
	 * 
	 * @return
	 */
	public IRunner getRunner();

	/**
	 * 设置类型
	 * 
	 * @param type
	 */
	public void setType(String type);

	/**
	 * 获得类型
	 * 
	 * @return
	 */
	public String getType();

	/**
	 * 设置ID
	 * 
	 * @param id
	 */
	public void setId(String id);

	/**
	 * 获得ID
	 * 
	 * @return
	 */
	public String getId();

	/**
	 * 设置唯一标识，客户端使用
	 * 
	 * @param key
	 */
	public void setKey(String key);

	/**
	 * 获得唯一标识，客户端使用
	 * 
	 * @return
	 */
	public String getKey();

	/**
	 * 设置是否允许水平填充，如果为true则控件会沿着行向进行同向扩展
	 * 
	 * @param isHorizontalFill
	 */
	public void setHFill(boolean isHorizontalFill);

	/**
	 * 是否允许水平填充
	 * 
	 * @return
	 */
	public boolean isHFill();

	/**
	 * 设置是否允许垂直填充，如果为true则控件会沿着列向进行同向扩展
	 * 
	 * @param isVerticalFill
	 */
	public void setVFill(boolean isVerticalFill);

	/**
	 * 是否允许垂直填充
	 * 
	 * @return
	 */
	public boolean isVFill();

	/**
	 * 设置控件布局所占矩形位置
	 * 
	 * @param rect
	 *            所占矩形位置
	 */
	public void setRectangle(Rectangle rect);

	/**
	 * 获取控件所在的矩形布局信息
	 * 
	 * @return 控件所在矩形位置
	 */
	public Rectangle getRectangle();

	/**
	 * 将控件的样式设置为指定样式
	 * 
	 * @param style
	 *            控件样式
	 */
	public void setStyle(Style style);

	/**
	 * 返回当前控件对象所使用的样式对象<br />
	 * 如果样式对象为null，将返回为该控件配置一个默认样式
	 * 
	 * @return 样式对象
	 */
	public Style getStyle();

	/**
	 * 获取样式访问器
	 * 
	 * @return 样式访问器
	 */
	public StyleAccess getStyleAccess();

	/**
	 * 设置控件是否可打印
	 * 
	 * @param printable
	 *            true 控件可打印；false 控件不打印
	 */
	public void setPrintable(boolean printable);

	/**
	 * 返回控件的可打印属性
	 * 
	 * @return true 可打印；false 不打印
	 */
	public boolean isPrintable();

	/**
	 * 获取前置脚本
	 * 
	 * @return
	 */
	public String getPreScript();

	/**
	 * 获取Script
	 * 
	 * @return
	 */
	public String getScript();

	/**
	 * 获取后置脚本
	 * 
	 * @return
	 */
	public String getLastScript();

	/**
	 * 设置前置脚本
	 * 
	 * @param pr
	 */
	public void setPreScript(String pr);

	/**
	 * 设置脚本
	 * 
	 * @param pr
	 */
	public void setScript(String pr);

	/**
	 * 设置后置脚本
	 * 
	 * @param pr
	 */
	public void setLastScript(String pr);

	/**
	 * 复制自身并返回并返回
	 * 
	 * @return
	 */
	public IPrintWidget copy();

	@Deprecated
	IPrintWidget execute(IWidgetExecuteHelper helper) throws R1PrintException;

	/**
	 * @deprecated
	 * @return
	 */
	@Deprecated
	public TreePath getOutputedParent();

	/**
	 * @deprecated 不应该在Widget中指定数据源
	 */
	@Deprecated
	public void setMainDs(String ds);

	public ExecuteContext getContext();

	/**
	 * 当前控件到了PWPage对象后使用
	 * 
	 * @return
	 */
	public PWPage getOwnerOutputPage();

	public void runLastScript();

	/**
	 * 容器高度
	 */
	public int getContainerHeight();

	public void setContainerHeight(int height);

	/**
	 * 容器宽度
	 */
	public int getContainerWidth();

	public void setContainerWidth(int width);

	/**
	 * 最大高度，这个值的使用应该是校验是否会超过最大高度，之后像Word一样将文字拆分成两段
	 */
	public int getMaxHeightToAdjust();

	public void setMaxHeightToAdjust(int maxHeightToAdjust);

	/**
	 * 页索引值，从0开始计
	 */
	public int getPageIndex();

	public void setPageIndex(int pageIndex);

	/**
	 * 是否是画布中的元素
	 */
	public boolean isCanvasWidget();

	public void setCanvasWidget(boolean canvasWidget);

	/**
	 * 获取元素的相对上下文
	 */
	public RelativeContext getRelativeContext();

	public void setRelativeContext(RelativeContext context);

	/**
	 * 画布上的元素输出过程
	 */
	public void beginOutput();

	public void cacheOutput();

	public void endOutput();

	/**
	 * Rectangle输出为Section后，需要隐藏移位
	 *
	 * @return
	 */
	default boolean isHideMove() {
		return false;
	}

	default void setHideMove(boolean hideMove) {

	}

}
