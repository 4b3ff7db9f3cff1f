/*
 * Lays printed pages out on worksheets of a POI workbook. handPaper queues each page while its
 * column lines and rows still fit one sheet; when they do not, outputOnce writes the queued pages
 * to a new sheet and the page is offered again. Each page is turned into layered cells, its rows
 * and columns are sized with the indentation, and cells are written in layer order. endOutput
 * flushes the rest and then rewrites page-total placeholders in every sheet recorded in the shared
 * context.
 */
package kd.bos.print.core.ctrl.print.xls.output;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.ctrl.print.xls.exception.OutOfSizeException;
import kd.bos.print.core.ctrl.print.xls.exobject.APaper;
import kd.bos.print.core.ctrl.print.xls.exobject.BasicCell;
import kd.bos.print.core.ctrl.print.xls.widget.XlsPaper;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * <h1>正式导出<code>xls</code>方法类</h1>
 */
public class OutputHelper{

	/**
	 * 每个Sheet导出的最大行数
	 */
	private static final int MAXROW = 1000000;
	/**
	 * xls每个Sheet能承受的最大列数为255 (超过无法导出)
	 */
	private static final int MAXCOL = 255;

	/**
	 *  局部坐标,数据一放映标图上某点是否已经被绘制
	 */
	boolean[][] _takenMap;

	/**
	 * 当前的纸张
	 */
	private APaper _outputPaper;

	/**
	 * offset 是比当前行向后的行数
	 */
	private int _offset = 0;

	/**
	 * 所有存在区域的左边
	 */
	private LinesList _verticalLines;

	private Workbook _book;

	private Sheet _sheet;

	/**
	 * 所有样式存放的Map
	 */
	private HashMap _styleMap;

	private Logger _log = Logger.getLogger(OutputHelper.class);

	/**
	 * 有序放置所有纸张的容器
	 */
	private XlsNodeContainer _container = new XlsNodeContainer(20);

	/**
	 * 纸张绘制辅助类
	 */
	private PaperHelper _paperHelper;

	/**
	 * sheet页边距控制类信息
	 */
	private PrintSetup _sp;
	
	private XlsHelper _xlsHelper;
	
	/**
	 * Bottom margin given by doIndent whenever the vertical indentation cannot be taken wholly
	 * from both margins.
	 */
	private final float minMarginBottom = 15f;
	
	/**
	 * Style cache handed to the XlsHelper of each new sheet; unlike the column lines it survives
	 * from sheet to sheet.
	 */
	private Map conStyleMap;
	
	private Map<String,Object> para = new HashMap<String,Object>(16);
	/**
	 * One context for the whole export; it collects page-total cell positions per sheet name for
	 * endOutput.
	 */
	private XlsContext xlsContext=new XlsContext();
	public OutputHelper(Workbook wb) {
		_book = wb;
		// Column positions gather across every page bound for the current sheet, capped at MAXCOL.
		_verticalLines = new LinesList(MAXCOL);
		_styleMap = new HashMap();
		conStyleMap = new HashMap();
		// 存放一个默认的样式，当样式为空的时候使用
		CellStyle cellstyle = _book.createCellStyle();
		cellstyle.setAlignment(HorizontalAlignment.CENTER);
		cellstyle.setVerticalAlignment(VerticalAlignment.CENTER);
		_styleMap.put("cellstyleisnull!!!", cellstyle);
        // Replaces the empty map above with the execution context's extra parameters, later given
        // to each sheet's XlsHelper.
        para=ExecuteContext.get().getExtParam();
	}

	/**
	 * 将一页纸放置到<code>OutputHelper</code>中
	 * 
	 * @param paper 纸张信息
	 * @param heightIndention 缩进区域高度
	 * @param widthIndention 缩进区域宽度
	 */
	public void handPaper(XlsPaper paper, int heightIndention,
			int widthIndention) {
		// A page with no vertical lines leaves this false, so it is not queued; with an empty
		// queue it is only logged.
		boolean isSuccess = false;// 方法执行是否成功的标记
		try {
			LinesList lines = paper.getVerticalLines();
			if(lines != null){
				// All or nothing: if this page's columns would push the sheet past MAXCOL, nothing
				// is added and false comes back.
				isSuccess = _verticalLines.add(lines);
			}
			// Rows are counted before the check, so an overflowing page has already raised
			// _offset; outputOnce resets it to zero before the retry.
			_offset = _offset + paper.getHorizonLines().size();
			if (isSuccess && _offset < MAXROW) {
				_container.add(paper);
			} else {
				// 当前sheet放不下时，先输出已有纸张再重新放置
				if(_container.size() == 0){
					_log.info(ResManager.loadKDString("无法导出，一页的列数已超过256列。", "OutputHelper_1", "bos-print-core", new Object[0]));
				}else{
					// Writes the queued pages to their own sheet, which resets the column lines
					// and offset, then retries this page on a fresh sheet; if it still does not
					// fit, the queue is now empty, so the retry logs and stops.
					outputOnce(heightIndention, widthIndention);
					handPaper(paper, heightIndention, widthIndention);
				}
			}
		} catch (OutOfSizeException e) {
			_log.error(ResManager.loadKDString("批量添加一个页面的边框时出错！！！", "OutputHelper_2", "bos-print-core", new Object[0]));
		}
	}

	/**
	 * 结束方法
	 */
	public void endOutput(int heightIndention, int widthIndention) {
		//剩余的元素放置到excel中
		outputOnce(heightIndention, widthIndention);
		
		// Page totals are known only after every page is written, so cells holding page variables
		// are revisited here; each point's x is the row index and y the column index.
		Map<String, List<Point>> pageTotalIndexs = xlsContext.getPageTotalIndxMap();
		for(Map.Entry<String, List<Point>> entry : pageTotalIndexs.entrySet()){
			String sheetName = entry.getKey();
			Sheet sheet = _book.getSheet(sheetName);
			if(sheet == null){
				continue;
			}
			List<Point> pointList = entry.getValue();
			for(Point point : pointList){
				Row row = sheet.getRow(point.x);
				if(row == null){
					continue;
				}
				Cell cell = row.getCell(point.y);
				if(cell == null){
					continue;
				}
				
				cell.setCellValue(KPrintUtil.parsePageVariant(cell.getStringCellValue(), xlsContext.getPageTotal()));
			}
		}
		// Clearing both collections keeps a later export from rewriting these cells again.
		xlsContext.getPageTotalIdSet().clear();
		pageTotalIndexs.clear();
	}
	
	public void outputOnce(int heightIndention, int widthIndention){
		// 一次放置一个Paper
		beforeOutputPapers();
		this._offset = 0;
		Iterator iter = _container.iterator();
		XlsPaper outputPaper = null;
		while (iter.hasNext()) {
			outputPaper = (XlsPaper) iter.next();
			// 必须优先设置页面属性 此处识别两种打印类型
			if (outputPaper.getPaintPaperInfo() != null) {
				setPaperType(outputPaper.getPaintPaperInfo());
			} else {
				setPaperType((PrintRequestAttributeSet)outputPaper.getPainterInfo().invokeGet("getPrintRequestAttributeSet"));
			}
			process(outputPaper, heightIndention, widthIndention);
			// Removing each page as it is written empties the queue; afterOutputPapers clears it
			// as well.
			iter.remove();
		}
		afterOutputPapers();
	}
	
	/**
	 * 放置开始操作
	 */
	private void beforeOutputPapers() {
		// Columns must be ascending because doIndent reads the first and last as the content's
		// left and right edges.
		Collections.sort(_verticalLines);

		_sheet = _book.createSheet();
		_paperHelper = new PaperHelper(_book, _verticalLines, _styleMap);

		_xlsHelper = new XlsHelper(xlsContext);
		_xlsHelper.setPara(para);
		_xlsHelper.updateSheet(_sheet, conStyleMap);
		_sp = _sheet.getPrintSetup();
		_sp.setHeaderMargin(0);
		_sp.setFooterMargin(0);
		_sheet.setMargin(Sheet.TopMargin, 0);
		_sheet.setMargin(Sheet.BottomMargin, 0);
		_sheet.setMargin(Sheet.LeftMargin, 0);
		_sheet.setMargin(Sheet.RightMargin, 0);
		_sheet.setDisplayGridlines(false);
	}

	/**
	 * 放置结束操作
	 */
	private void afterOutputPapers() {
		// A new empty column list lets the next sheet collect only its own pages' columns; the
		// shared style maps and context are kept.
		_offset = 0;
		_verticalLines = new LinesList(MAXCOL);
		_paperHelper = null;
		_sheet = null;
		_takenMap  = null;
		_container.clear();
	}

	/**
	 * 实际的放入操作
	 * 
	 * @param paper 当前放入的页面
	 * @param heightIndention 高度缩进
	 * @param widthIndention 宽度缩进
	 */
	private void process(XlsPaper paper, int heightIndention, int widthIndention) {
		
		// Rows added for this page are measured as the change in XlsHelper's last row, and _offset
		// grows by that so the next page starts below this one.
		int preLastRow = _xlsHelper.getLastRow();
		// 没有内容
		if (paper.getChildren() == null || paper.getChildren().size() == 0) {
			// A page with no children still gets a small block of rows.
			drawEmptyPage();
		} else {
			// 初始化位于点的情况
			initMap(paper);
			// 对横向线进行排序
			Collections.sort(paper.getHorizonLines());
			// 获取内容
			_outputPaper = exprotPaper(paper);
			// 初始化 并考虑缩进
			init(paper, heightIndention, widthIndention);
			// 绘制
			drawSheet();
			
			int lastRow = _xlsHelper.getLastRow();
			// Order matters above: initMap needs the column count, and the row lines must be
			// sorted before init reads their first and last values.
			_offset += lastRow - preLastRow;
		}
	}

	private APaper exprotPaper(XlsPaper paper) {
		APaper returnPaper = _paperHelper.exportPaper(paper);
		
		return returnPaper;
	}

	private void init(XlsPaper paper,int heightIndetion,int widthIndection) {
		// 确定缩放比，以及初始化列的信息
		float[] margins = doIndent(paper, heightIndetion, widthIndection);

		// margins holds top, bottom, left, right, height ratio and width ratio in that order, as
		// built by doIndent.
		_xlsHelper.initRows(_offset, margins[0], margins[1], margins[4], _outputPaper,
				paper.getHorizonLines());
		_xlsHelper.initCols(margins[2], margins[3],margins[5], _verticalLines);
	}
	
	private void drawSheet() {
		Map children = _outputPaper.getChildren();
		
		// Layer keys are sorted so lower layers are written first; within a layer, cells keep the
		// order they were added.
		ArrayList keys = new ArrayList(children.keySet());
		Collections.sort(keys);	
		Iterator iter = keys.iterator();
		while(iter.hasNext()){
			Integer key = (Integer)iter.next();
			List childArray = (List) _outputPaper.getChildren().get(key);
			for (int i = 0; i < childArray.size(); i++) {
				BasicCell toOutput = (BasicCell) childArray.get(i);
				// The same taken map goes to every cell of the page.
				_xlsHelper.outputCell(toOutput,_takenMap,_offset,0,0);
			}
		}
		_xlsHelper.setFirstPage(false);
	}

	private void initMap(XlsPaper paper) {
		
		// One flag per row line by column line; Java already fills a new array with false, so the
		// loop only restates it.
		_takenMap = new boolean[paper.getHorizonLines().size()][_verticalLines
				.size()];
		for (int i = 0; i < _takenMap.length; i++) {
			boolean[] row = _takenMap[i];
			for (int j = 0; j < row.length; j++) {
				_takenMap[i][j] = false;
			}
		}
	}

	/**
	 * Returns {top, bottom, left, right, heightRatio, widthRatio}. Margins are the space outside
	 * the first and last lines; if they can cover the indentation it is taken from them and the
	 * ratio is 1, otherwise both margins are dropped and the content is shrunk by what remains.
	 */
	private float[] doIndent(XlsPaper paper, int heightIndention, int widthIndention) {
		LinesList horizonLines = paper.getHorizonLines();
		
		// 缩进高度和宽度
		float height = heightIndention;
		float width =  widthIndention;

		// 内容的高度和宽度
		float contentHeight = horizonLines.getChild(0).getValue();
		// Both line lists must hold at least one line, or getChild(0) fails.
		float contentWidth = _verticalLines.getChild(0).getValue();

		// 顶部边距、底部边距、左边边距、右边边距
		float topMargin = contentHeight;
		float bottomMargin = paper.getHeight()
				- horizonLines.getChild(horizonLines.size() - 1).getValue();
		float leftMargin = contentWidth;
		float rightMargin = paper.getWidth()
				- _verticalLines.getChild(_verticalLines.size() - 1).getValue();

		// 拉伸的高度和宽度
		contentHeight = horizonLines.getChild(horizonLines.size() - 1)
				.getValue();
		contentWidth = _verticalLines.getChild(_verticalLines.size() - 1)
				.getValue();

		// 初始化计算
		if (topMargin + bottomMargin >= height) {
			float reduce = height / 2;
			if (topMargin >= reduce && bottomMargin >= reduce) {
				topMargin = topMargin - reduce;
				bottomMargin = bottomMargin - reduce;
			} else if (topMargin >= reduce) {
				topMargin = topMargin - (height - bottomMargin);
				// E.g. top 40, bottom 10, indentation 30: the bottom gives all 10, the top gives
				// the other 20 and becomes 20, and the bottom is then set to minMarginBottom.
				bottomMargin = minMarginBottom;
			} else {
				bottomMargin = bottomMargin - (height - topMargin);
				topMargin = 0;
			}
			height = 1f;
		} else {
			// E.g. indentation 60 with margins 20 and 20 leaves 20 to shrink; with the last line
			// at 780 the ratio is (780 - 20) / 780, about 0.974.
			height = height - (topMargin + bottomMargin);
			float x = contentHeight - height;
			float y = contentHeight;
			height = (x) / y;
			topMargin = 0;
			bottomMargin = minMarginBottom;
		}

		if (leftMargin + rightMargin >= width) {
			float reduce = width / 2;
			if (leftMargin >= reduce && rightMargin >= reduce) {
				leftMargin = leftMargin - reduce;
				rightMargin = rightMargin - reduce;
			} else if (leftMargin >= reduce) {
				leftMargin = leftMargin - (width - rightMargin);
				// Unlike the vertical case, the side that runs out becomes 0 rather than a
				// minimum.
				rightMargin = 0;
			} else {
				rightMargin = rightMargin - (width - leftMargin);
				leftMargin = 0;
			}
			width = 1f;
		} else {
			width = width - (leftMargin + rightMargin);
			// Same scaling as for height, using the last column position, e.g. last column 500 and
			// 10 left over gives 490 / 500 = 0.98.
			width = (contentWidth - width) / contentWidth;
			leftMargin = 0;
			rightMargin = 0;
		}

		float[] result = new float[] { topMargin, bottomMargin, leftMargin,
				rightMargin,height, width};
		return result;
	}

	/**
	 * 创造一个空白页
	 */
	private void drawEmptyPage() {
		int preLastRow = _xlsHelper.getLastRow();
		
		LinesList hLines = new LinesList(2);
		try {
			hLines.add(new Location(10f));
			// Two adds into a list capped at two cannot exceed it, so the exception is not
			// expected.
			hLines.add(new Location(30f));
		} catch (OutOfSizeException e) {
		}
		
		_xlsHelper.initRows(_offset, 0, 0, 0.9f, _outputPaper, hLines);
		
		int lastRow = _xlsHelper.getLastRow();
		_offset += lastRow - preLastRow;
	}

	/*
	 * 导出所有表格后 需要清除所有样式 以避免样式太多
	 */
	public void clearStyleMap() {
		// Needs _xlsHelper, so it can only run after outputOnce has created a sheet at least once.
		_styleMap.clear();
		_xlsHelper.conStyleMap.clear();
	}
	
	/*
	 * 设置页面属性
	 */
	private void setPaperType(PaintPaperInfo paperInfo) {
		// 开始设置页面属性
		R1PrintInfo r1PrintInfo = paperInfo.getR1PrintInfo();
		// 设置横竖向(一般指绘制方向) 默认为竖向
		if ("LANDSCAPE".equalsIgnoreCase(r1PrintInfo.getOrientation())) {
			// Only ever switches to landscape; a sheet set to landscape by an earlier page stays
			// so.
			_sp.setLandscape(true);
		}
		//设置纸张类型  这里特殊处理
		try{
			// The stored size divided by ten is matched as millimetres (unit 1000 is MediaSize.MM)
			// to the nearest standard size; e.g. 2100 by 2970 becomes 210 by 297, which is ISO A4.
			MediaSizeName media = MediaSize.findMedia(
					r1PrintInfo.getPaperSize().width / 10,
					r1PrintInfo.getPaperSize().height / 10, 1000);
			// 只处理几种规格
			if (media == MediaSizeName.ISO_A3) {
				// Sizes other than these five leave the sheet's paper size unchanged.
				_sp.setPaperSize(PrintSetup.A3_PAPERSIZE);
			} else if (media == MediaSizeName.ISO_A4) {
				_sp.setPaperSize(PrintSetup.A4_PAPERSIZE);
			} else if (media == MediaSizeName.ISO_A5) {
				_sp.setPaperSize(PrintSetup.A5_PAPERSIZE);
			} else if (media == MediaSizeName.ISO_B4) {
				_sp.setPaperSize(PrintSetup.B4_PAPERSIZE);
			} else if (media == MediaSizeName.ISO_B5) {
				_sp.setPaperSize(PrintSetup.B5_PAPERSIZE);
			}
		}catch(Exception ignore){
			_log.error(ResManager.loadKDString("获取纸张类型失败。", "XlsExport_4", "bos-print-core", new Object[0]), ignore);
		}
	}

	private void setPaperType(PrintRequestAttributeSet printRequestAttribute) {
		try{
			Class<?> orientationClass = Class.forName("javax.print.attribute.standard.OrientationRequested");
								
			// Attribute classes are looked up by name; OrientationRequested prints lowercase names
			// such as landscape.
			if("landscape".equals(printRequestAttribute.get(orientationClass).toString())){
				_sp.setLandscape(true);
			}
			
			Class<?> mediaClass = Class.forName("javax.print.attribute.standard.Media");
			String type = printRequestAttribute.get(mediaClass).toString();
			// Substring match on the media name, e.g. iso-a4 contains a4; the checks run in order
			// from a3 to b5.
			if(type.contains("a3")){
				_sp.setPaperSize(PrintSetup.A3_PAPERSIZE);
			}else if(type.contains("a4")){
				_sp.setPaperSize(PrintSetup.A4_PAPERSIZE);
			}else if(type.contains("a5")){
				_sp.setPaperSize(PrintSetup.A5_PAPERSIZE);
			} else if(type.contains("b4")){
				_sp.setPaperSize(PrintSetup.B4_PAPERSIZE);
			}else if(type.contains("b5")){
				_sp.setPaperSize(PrintSetup.B5_PAPERSIZE);
			}
		}catch (ClassNotFoundException e){
			_log.error(ResManager.loadKDString("类加载异常。", "OutputHelper_5", "bos-print-core", new Object[0]), e);
		}
	}
	
	/**
	 * The same context object is shared with every XlsHelper created for each sheet.
	 */
	public XlsContext getXlsContext(){
		return xlsContext;
	}
}
