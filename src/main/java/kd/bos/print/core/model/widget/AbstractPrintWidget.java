/*
 * Base state and default behaviour shared by print widgets: geometry, style, scripts, print flags
 * and the links to the execution context and helper. Style, style access, extension properties and
 * execute context are created lazily on first read and then reused. copy() makes a new instance of
 * the runtime subclass and carries the fields over, cloning only the rectangle, sharing the other
 * objects by reference and recording the source as the peer. For canvas widgets, the output steps
 * beginOutput, cacheOutput and endOutput pass the widget to the shared RelativeContext, which must
 * therefore be set first.
 */
package kd.bos.print.core.model.widget;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.List;

import javax.swing.tree.TreePath;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.reportone.r1.print.common.IR1PrintScriptable;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.DelayVarProvider;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.exception.R1PrintException;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.execute.ExecuteContext;
import kd.bos.print.core.model.WidgetLayout;
import kd.bos.print.core.model.widget.runner.IRunner;
import kd.bos.print.core.model.widget.runner.RelativeContext;
import kd.bos.print.core.model.widget.runner.RunnerFactory;

/**
 * The Class AbstractPrintWidget.
 */
public abstract class AbstractPrintWidget implements IPrintWidget, IR1PrintScriptable, Serializable {

	private static final Log log = LogFactory.getLog(AbstractPrintWidget.class);

	private static final long serialVersionUID = 490314967638124024L;

	/**
	 * Created on first getContext call if still null; copy hands the same instance to the new
	 * widget, so source and copy share one context.
	 */
	protected transient ExecuteContext _executeContext;
	/**
	 * 页索引值，从0开始计
	 */
	private int pageIndex;
	/**
	 * 是否是画布中的元素
	 */
	private boolean canvasWidget;
	/**
	 * Must be set before beginOutput, cacheOutput or endOutput run on a canvas widget, because
	 * those methods call it without a null check; copy passes the same instance on.
	 */
	private transient RelativeContext relativeContext;

	/**
	 * 容器高度
	 */
	private int containerHeight;
	/**
	 * 容器宽度
	 */
	private int containerWidth;

	/**
	 * 最大高度，这个值的使用应该是校验是否会超过最大高度，之后像Word一样将文字拆分成两段
	 */
	private int maxHeightToAdjust;

	private PrintAtPage printAtPage;

	/** 样式 */
	private transient Style style;

	/** 辅助执行对象 */
	protected transient IWidgetExecuteHelper helper;

	/**
	 * Set only by copy, to the widget copy was called on, so it stays null for widgets not made by
	 * copy; copying a copy points at the immediate source, not the first one.
	 */
	private transient AbstractPrintWidget peer; // 如果自己被copy了, 这个记录原始widget.

	/** 控件类型标识 */
	private String type;

	/** 唯一编码 */
	private String id;

	/** 唯一标识，客户端使用 */
	private String key;

	/** 边界矩形信息 */
	private Rectangle rect;

	/**
	 * Asks the factory again on every call; nothing is cached on the widget.
	 */
	@Override
	public IRunner getRunner() {
		// 默认通过工厂获取runner
		return RunnerFactory.getRunner(this);
	}

	/**
	 * 在输出时是否隐藏移位，如果隐藏了移位，则不计算因为隐藏元素删除的高度，默认是false
	 */
	private boolean hideMove = false;

	public boolean isHideMove() {
		return hideMove;
	}

	public void setHideMove(boolean hideMove) {
		this.hideMove = hideMove;
	}

	/**
	 * 控件布局方式，默认是不固定布局方式，随流式布局，不同的子类可以重写这个方法以支持自己的布局
	 * 
	 * @return
	 */
	public WidgetLayout getLayout() {
		// Subclasses that need a fixed layout override this; the base widget always follows the
		// flow.
		return WidgetLayout.None;
	}

	@Override
	public int getContainerHeight() {
		return containerHeight;
	}

	public void setContainerHeight(int height) {
		this.containerHeight = height;
	}

	@Override
	public int getContainerWidth() {
		return containerWidth;
	}

	public void setContainerWidth(int width) {
		this.containerWidth = width;
	}

	@Override
	public int getMaxHeightToAdjust() {
		return maxHeightToAdjust;
	}

	public void setMaxHeightToAdjust(int maxHeightToAdjust) {
		this.maxHeightToAdjust = maxHeightToAdjust;
	}

	@Override
	public int getPageIndex() {
		return pageIndex;
	}

	@Override
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public boolean isCanvasWidget() {
		return canvasWidget;
	}

	public void setCanvasWidget(boolean canvasWidget) {
		this.canvasWidget = canvasWidget;
	}

	public RelativeContext getRelativeContext() {
		return relativeContext;
	}

	public void setRelativeContext(RelativeContext relativeContext) {
		this.relativeContext = relativeContext;
	}

	public PrintAtPage getPrintAtPage() {
		return printAtPage;
	}

	public void setPrintAtPage(PrintAtPage printAtPage) {
		this.printAtPage = printAtPage;
	}

	/**
	 * 画布上的元素输出过程
	 * 
	 */
	public void beginOutput() {
		// Non-canvas widgets skip the whole step; for canvas widgets the position is recorded
		// before the relative scan runs.
		if (this.isCanvasWidget()) {
			// 记录控件相对于定位点的原始布局参数，便于此位置根据此位置计算定位
			this.getRelativeContext().recordPosition(this);
			this.getRelativeContext().scanRelative(this);
		}
	}

	public void cacheOutput() {
		if (this.isCanvasWidget()) {
			// Like the other output steps, this does nothing unless the widget is on a canvas.
			this.getRelativeContext().cacheOutPutWidget(this);
		}
	}

	public void endOutput() {
		// Records the position a second time, after output, so the context holds both the layout
		// at beginOutput and the layout after output.
		if (this.isCanvasWidget()) {
			// 记录控件相对于定位点的输出后布局参数，便于此位置根据此位置计算定位
			this.getRelativeContext().recordPosition(this);
		}
	}

	/** 额外的属性集合 */
	private ExtPropertyMap extProperties;

	/** RectPrintWidget增长方向 */
	private boolean isHFillField, isVFillField;

	/** 是否可打印 */
	private boolean isPrintableField;

	/** 脚本执行模型 */
	private String preScript, script, lastScript;

	/**
	 * 获得扩展属性
	 * 
	 * @return
	 */
	public ExtPropertyMap getExtProps() {
		// The map is built once per widget; copy passes the reference, so if it exists at copy
		// time, puts on either widget are seen by both.
		if (extProperties == null) {
			extProperties = new ExtPropertyMap();
		}
		return extProperties;
	}

	/**
	 * 设置控件类型标识
	 * 
	 * @param type
	 *            控件类型标识字符串
	 */
	@Override
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 返回控件类型信息
	 * 
	 * @return 返回控件类型标识字符录
	 */
	@Override
	public String getType() {
		return type;
	}

	/**
	 * 设置唯一编码
	 * 
	 * @param id
	 *            唯一编码
	 */
	@Override
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 返回唯一编码
	 * 
	 * @return 返回唯一编码
	 */
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return key;
	}

	/**
	 * 设置元素所占可用边界矩形信息
	 * 
	 * @param rect
	 *            边界矩形信息
	 */
	@Override
	public void setRectangle(Rectangle rect) {
		this.rect = rect;
	}

	/**
	 * 返回元素所占可用边界矩形信息
	 * 
	 * @return 边界矩形信息
	 */
	@Override
	public Rectangle getRectangle() {
		return rect;
	}

	/**
	 * 设置控件水平增长方式
	 * 
	 * @param isHorizontalFill
	 *            true 水平增长；false 不增长
	 * @see IPrintWidget#setHFill(boolean)
	 */
	@Override
	public void setHFill(boolean isHorizontalFill) {
		isHFillField = isHorizontalFill;
	}

	/**
	 * 返回为当前控件的水平增长信息
	 * 
	 * @return true 水平增长；false 不增长
	 */
	@Override
	public boolean isHFill() {
		return isHFillField;
	}

	/**
	 * 设置控件垂直增长方式
	 * 
	 * @param isVerticalFill
	 *            true 垂直增长；false 不增长
	 * @see IPrintWidget#setVFill(boolean)
	 */
	@Override
	public void setVFill(boolean isVerticalFill) {
		isVFillField = isVerticalFill;
	}

	/**
	 * 返回控件的垂直增长方式
	 * 
	 * @return true 垂直增长；false 不增长
	 */
	@Override
	public boolean isVFill() {
		return isVFillField;
	}

	/**
	 * 将控件的样式设置为指定样式
	 * 
	 * @param style
	 *            控件样式
	 */
	@Override
	public void setStyle(Style style) {
		this.style = style;
	}

	/**
	 * 返回当前控件对象所使用的样式对象<br />
	 * 如果样式对象为null，将返回为该控件配置一个默认样式
	 * 
	 * @return 样式对象
	 */
	@Override
	public Style getStyle() {
		// Builds a default style from empty attributes and stores it, so later calls return that
		// same object instead of a new one.
		if (style == null) {
			StyleAttributes emptySA = Styles.getEmptySA();
			Style style = Styles.getStyle(emptySA);
			this.style = style;
			return style;
		}
		return style;
	}

	/**
	 * 设置控件是否可打印
	 * 
	 * @param printable
	 *            true 控件可打印；false 控件不打印
	 */
	@Override
	public void setPrintable(boolean printable) {
		isPrintableField = printable;
	}

	/**
	 * 返回控件的可打印属性
	 * 
	 * @return true 可打印；false 不打印
	 */
	@Override
	public boolean isPrintable() {
		return isPrintableField;
	}

	/**
	 * 获取前置脚本
	 * 
	 * @return
	 */
	@Override
	public String getPreScript() {
		return preScript;
	}

	@Override
	public void setPreScript(String preScript) {
		this.preScript = preScript;
	}

	/**
	 * 获取Script
	 * 
	 * @return
	 */
	@Override
	public String getScript() {
		return script;
	}

	@Override
	public void setScript(String script) {
		this.script = script;
	}

	/**
	 * 获取后置脚本
	 * 
	 * @return
	 */
	@Override
	public String getLastScript() {
		return lastScript;
	}

	@Override
	public void setLastScript(String lastScript) {
		this.lastScript = lastScript;
	}

	/**
	 * 复制对象
	 * 
	 * @return
	 */
	@Override
	public IPrintWidget copy() {
		AbstractPrintWidget output = null;
		try {
			// Needs an accessible no-argument constructor on the runtime subclass; any failure to
			// create it is rethrown as a KDException with the print error code.
			output = getClass().newInstance();
		} catch (Exception e) {
			throw new KDException(e, new ErrorCode("print-exception",
					ResManager.loadKDString("复制出错。", "AbstractPrintWidget_0", "bos-print-core", new Object[0])),
					new Object[0]);
		}
		output.setId(getId());
		output.setKey(getKey());
		output.setType(getType());
		if (getRectangle() != null) {
			// A new Rectangle is made so that moving or resizing the copy leaves the source
			// unchanged; a null rectangle stays null on the copy.
			output.setRectangle(new Rectangle(getRectangle()));
		}
		output.setHFill(isHFill());
		output.setVFill(isVFill());
		// getStyle creates the default style on the source if none was set, so the copy always
		// gets a non-null style, shared with the source.
		output.setStyle(getStyle());
		output.setPrintable(isPrintable());
		output.setPreScript(getPreScript());
		output.setScript(getScript());
		output.setLastScript(getLastScript());
		// Execute context, execute helper, extension map and style access are shared by reference,
		// not duplicated; the protected helper field is not carried over.
		output._executeContext = _executeContext;
		output._executeHelper = _executeHelper;
		output.extProperties = extProperties;
		// The shared StyleAccess wraps the source style, so property writes through either widget
		// reach the same style.
		output.styleAccess = styleAccess;
		output.peer = this;
		output.setRelativeContext(this.getRelativeContext());
		output.setPageIndex(this.getPageIndex());
		output.setContainerWidth(this.getContainerWidth());
		output.setContainerHeight(this.getContainerHeight());
		output.setMaxHeightToAdjust(this.getMaxHeightToAdjust());
		output.setCanvasWidget(this.isCanvasWidget());
		output.setPrintAtPage(this.getPrintAtPage());
		output.setHideMove(this.isHideMove());
		return output;
	}

	/**
	 * 获得此控件从数据源中获取数据的执行上下文
	 * 
	 * @return
	 */
	@Override
	public ExecuteContext getContext() {
		// Lazily creates an empty context so callers never get null.
		if (_executeContext == null) {
			_executeContext = new ExecuteContext();
		}
		return _executeContext;
	}

	/**
	 * 获得当前PWPage
	 * 
	 * @return
	 */
	@Override
	public PWPage getOwnerOutputPage() {
		// The base widget belongs to no output page; widgets placed on a page must override this.
		return null;
	}

	/**
	 * 获取静态数据
	 * 
	 * @param ds
	 * @param field
	 * @return
	 */
	protected Object getFieldValue(String ds, String field) {

		// Uses _executeHelper, which must be set, since getDataHelper calls it directly; the ds
		// argument does not change which data helper is returned.
		IWidgetExecuteHelper.IDataHelper dataHelper = getDataHelper(_executeHelper, ds);
		// For a helper that is not context relative, an empty ds gives a placeholder message
		// naming the widget id, for example the id "text1" in place of the value.
		if (dataHelper.isContextRelative() == false && StringUtil.isEmptyString(ds)) {
			return String.format(
					ResManager.loadKDString("[%s未绑定数据源]", "AbstractPrintWidget_1", "bos-print-core", new Object[0]),
					this.getId());
		}
		Field fieldValue = dataHelper.getFieldValue(ds, field);
		// A field the data helper cannot find yields null instead of an error.
		return fieldValue != null ? fieldValue.getValue() : null;
	}

	private transient StyleAccess styleAccess;

	@Override
	public StyleAccess getStyleAccess() {
		// Built once over the style current at that moment; a later setStyle does not rebuild it,
		// so the access keeps working on the earlier style.
		if (styleAccess == null) {
			styleAccess = new StyleAccess(getStyle());
		}
		return styleAccess;
	}

	@Override
	public void setProperty(String key, Object value) {
		// Properties are stored in the style through the style access, not in separate fields of
		// the widget.
		getStyleAccess().set(key, value);
	}

	@Override
	public Object getProperty(String key) {
		return getStyleAccess().get(key);
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public void setValue(Object value) {

	}

	@Override
	public boolean isHide() {
		// Hidden has no field of its own; it is the inverse of printable, so setHide(true) sets
		// printable to false.
		return !isPrintable();
	}

	@Override
	public void setHide(boolean isHide) {
		setPrintable(!isHide);
	}

	/**
	 * 获取行号
	 * 
	 * @return 行号
	 */
	public Object getRowNumber() {
		// Returns the field, which starts at 1 and is not changed by this class.
		return rowNumber;
	}

	private int rowNumber = 1;

	@Override
	public Object getPageNumber() {
		// Turns the zero-based page index into a one-based number, so index 2 gives page 3.
		return this.getPageIndex() + 1;
	}

	@Override
	public Object getPageTotal() {
		// Returns a marker made by DelayVarProvider for pageTotal instead of a number.
		return DelayVarProvider.makeVarSign("pageTotal");
	}

	@Override
	public Object getFieldValue(String field) {
		// Returns a message text containing the widget id, not a field value; subclasses that read
		// fields must override this.
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(this.getId());
		sb.append(ResManager.loadKDString("不支持getFieldValue(String field)", "AbstractPrintWidget_2", "bos-print-core", new Object[0]));
		return sb.toString();
	}

	public AbstractPrintWidget getPeer() {
		return peer;
	}

	/**
	 * 获得执行辅助对象中的数据帮助对象
	 * 
	 * @param helper
	 * @param ds
	 * @return
	 */
	public IWidgetExecuteHelper.IDataHelper getDataHelper(IWidgetExecuteHelper helper, String ds) {
		// The ds argument is ignored; the result comes from the helper alone.
		IWidgetExecuteHelper.IDataHelper dataHelper = helper.getDataHelper();
		return dataHelper;
	}

	@Override
	public void runLastScript() {
		String script = getLastScript();
		// Does nothing when there is no execute helper or the last script is empty or null, so
		// widgets without a last script need no helper.
		if (this._executeHelper != null && !StringUtil.isEmptyString(script)) {
			// 运行后置脚本
			this._executeHelper.runScript(this, 3);
		}
	}

	

	@Deprecated
	public void setDynamicDecimal(String field) {
	}

	/* Run RecursionChildrenFill  */
	@Deprecated
	public void recursionChildrenFill(boolean expandRow, int expandLevel, boolean expandColumn, int expendColLevel) {
		
	}

	/** 辅助执行对象 */
	protected transient IWidgetExecuteHelper _executeHelper;

	/**
	 * @throws R1PrintException
	 * @see IPrintWidget#execute(IWidgetExecuteHelper)
	 */
	@Deprecated
	@Override
	public IPrintWidget execute(IWidgetExecuteHelper helper) throws R1PrintException {
		// Returns the widget itself unchanged; output now runs through the runner.
		return this;
	}

	/**
	 * 方法已废弃，移位和渲染已经在多个流程中完成，不能单独实现某个方法
	 *
	 * @throws R1PrintException
	 */
	@Deprecated
	protected void executing(IWidgetExecuteHelper helper, IPrintWidget outputWidget) throws R1PrintException {

	}

	/**
	 * 方法已废弃，移位和渲染已经在多个流程中完成，不能单独实现某个方法
	 *
	 * @throws R1PrintException
	 */
	@Deprecated
	protected void executChildren(List<IPrintWidget> childs) throws R1PrintException {
	}

	/**
	 * 在执行Child之前额外要作的事。 比如输出板块时，需要将当前板块的上层的输出字段保存到Child中。
	 * 
	 * 方法已废弃，移位和渲染已经在多个流程中完成，不能单独实现某个方法
	 * 
	 * @param output
	 */
	@Deprecated
	protected void doBeforeExecuteChildren(IPrintWidget output) {
	}

	@Deprecated
	@Override
	public void setMainDs(String ds) {

	}

	/**
	 * @deprecated 主数据源的概念已废弃
	 */
	@Deprecated
	protected String getMainDs() {
		// Always null in the base class.
		return null;
	}

	/**
	 * 作废，请使用RelativeContext
	 */
	@Override
	@Deprecated
	public TreePath getOutputedParent() {
		// Always null in the base class.
		return null;
	}

}
