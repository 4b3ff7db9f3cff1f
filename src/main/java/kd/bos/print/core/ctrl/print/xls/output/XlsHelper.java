/*
 * Lays out one printed page as cells, pictures, shapes and merged regions in a POI XSSF sheet. The
 * caller first binds a sheet with updateSheet, then sizes the grid with initRows and initCols from
 * the page's horizontal and vertical line positions, and then calls outputCell for each BasicCell.
 * Column 0 and, in most cases, the first row hold page margins, so page coordinates are shifted by
 * one before they address a sheet cell. Styling takes one of two paths chosen by isFastModel:
 * styles from StyleCacheHelper, or per-cell style copies keyed in conStyleMap. Pictures are
 * de-duplicated through a digest-keyed cache, and page-total cell positions are recorded in the
 * shared XlsContext.
 */
package kd.bos.print.core.ctrl.print.xls.output;

import com.google.zxing.BarcodeFormat;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.param.CustomParam;
import kd.bos.print.core.ctrl.kdf.util.render.CellImageRender;
import kd.bos.print.core.ctrl.kdf.util.style.PenStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleUtil;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.ctrl.print.xls.exobject.APaper;
import kd.bos.print.core.ctrl.print.xls.exobject.BasicCell;
import kd.bos.print.core.model.widget.PWLine;
import kd.bos.print.core.model.widget.barcode.BarcodeUtils;
import kd.bos.print.core.model.widget.barcode.QRCodeUtils;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.Units;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSimpleShape;

/**
 * Keeps per-sheet state (sheet, drawing, style caches, last row) plus per-helper state (image
 * cache, paging flags), so updateSheet must be called before any row, column or cell output.
 */
@SuppressWarnings({"cast","unchecked"})
public class XlsHelper
{
	// Drawing patriarch of the current sheet, created lazily and set back to null by updateSheet
	// so that each new sheet gets its own.
	private Drawing drawing = null ;
    private Sheet _sheet ;
    // Divisor used in getRowHeight and getColWidth after they turn a length into millimetres.
    private static final double MTP = 25.39999918;
    // Maps a digest-derived key of PNG bytes to the workbook picture index, so identical images
    // are added to the workbook once. updateSheet does not clear it, so indices carry over between
    // sheets of the same workbook.
    private HashMap _imageCache;
    private MessageDigest _digest;
    private Logger _log = Logger.getLogger(XlsHelper.class);
    // Container style cache used by the non-fast path, keyed by StyleHelper.getContainerKey; it is
    // replaced on each updateSheet.
    Map conStyleMap;
	private XlsContext xlsContext;
    
	// Built from conStyleMap in updateSheet; the default constructor leaves it null until then.
	private StyleCacheHelper styleCacheHelper;
	
	// When paging is on, every page after the first is shifted down by one extra row in
	// outputCell, and initRows gives a top-margin row to the first page in any case.
	private  boolean isFirstPage = true;
	
	// Output options; only the "turnoffpaging" entry is read here.
	private Map<String,Object> para = new HashMap<String,Object>(16);
	
	public Map<String, Object> getPara() {
		return para;
	}


	public void setPara(Map<String, Object> para) {
		this.para = para;
	}


	// Index of the last row written by initRows, where the row break is placed.
	private int lastRow = 0;
	
	
	 // Read only in the XlsContext constructor, so a helper made with the no-argument constructor
	 // keeps the non-fast style path.
	 private boolean isFastModel ;

    // Creates its own empty XlsContext and leaves fast mode off.
    public XlsHelper()
    {
    	xlsContext = new XlsContext();
    }
    
    public XlsHelper(XlsContext xlsContext)
    {
    	this.xlsContext = xlsContext;
    	
    	 //设置导出是否使用快速模式
        CustomParam customParam = new CustomParam();
        Set<String> set = new HashSet<String>();
        // Fast mode comes from the PRINT_TO_EXCEL_FAST system parameter, and the "true" default
        // below turns it on when the parameter is absent.
        String searchKey = "PRINT_TO_EXCEL_FAST";
        set.add(searchKey);
        customParam.setSearchKeySet(set);
        Map<String, Object> customParamFromCache = SystemParamServiceHelper.loadCustomParameterFromCache(customParam);
        // Boolean.parseBoolean accepts only "true" in any case, so any other stored text selects
        // the non-fast path.
        String fastModel = (String) customParamFromCache.getOrDefault(searchKey, "true");
        
        this.isFastModel = Boolean.parseBoolean(fastModel);
        
    }
    
    // Lazily creates the drawing patriarch for the current sheet and reuses it for later lines.
    private Drawing getDrawing(){
    	if (drawing != null) return drawing;
    	drawing = _sheet.createDrawingPatriarch();
    	return drawing;
    }
    
    public void setFirstPage(boolean firstPage){
    	this.isFirstPage = firstPage;
    }
    
    // Rebinds the helper to a new sheet; resetting drawing keeps shapes and pictures from landing
    // on the previous sheet's patriarch.
    public void updateSheet(Sheet sheet, Map poiConStyleMap)
    {
        _sheet = sheet;
        drawing = null;
        this.conStyleMap = poiConStyleMap;
        styleCacheHelper = new StyleCacheHelper(poiConStyleMap);
    }

    // Creates one sheet row per gap between successive horizontal lines, with margin rows around
    // them. The list must hold at least one line because the first next() is unguarded. Trace with
    // offset 0, paging on and three lines: row 0 is the top margin, rows 1 and 2 are content, row
    // 3 is the bottom margin, and lastRow becomes 3.
    public void initRows(int offset,float topMargin,float bottomMargin,float hReduce, APaper paper, LinesList horizonLines) 
    {
        Iterator iter = horizonLines.iterator();
        Location start = null;
        Location end = (Location)iter.next();

        // An offset of 0 starts at row 0, while a later page starts one past the offset (5 gives
        // 6), after the previous page's last row.
        int i = offset==0 ?  offset:offset+1;

        // With paging turned off, only the first page gets a top-margin row, so the pages run on
        // as one continuous block.
        if (!isTurnoffPaging() || isFirstPage)
        {
        	Row row = _sheet.createRow(i);
        	row.setHeight(getRowHeight(topMargin));
        	i++;
        }
        
        while(iter.hasNext())
        {
            start = end;
            end = (Location)iter.next();
            Row row = _sheet.createRow(i);
            double height = end.getValue()-start.getValue();
            row.setHeight(getRowHeight(height,hReduce));
            // The index advances only while more lines remain, so after the loop i points at the
            // last content row and not past it.
            if(iter.hasNext()) i++;
        }
        // The bottom-margin row exists only when paging is on; otherwise lastRow is the last
        // content row.
        if (!isTurnoffPaging()) {
        	i++;
        	Row row = _sheet.createRow(i);
        	row.setHeight(getRowHeight(bottomMargin));
        }
        
        
        lastRow = i;
        // Places a page break after lastRow so each page starts on a new printed sheet page.
        _sheet.setRowBreak(lastRow);
    }


	// The value goes through String.valueOf, so both a Boolean true and the text "true" turn
	// paging off; a null map means paging is on.
	public boolean isTurnoffPaging(){
		return  (getPara() != null) && Boolean
				.parseBoolean(String.valueOf(getPara().getOrDefault("turnoffpaging", Boolean.FALSE)));
	}
    // Creates a row at lastRow sized to the bottom margin.
    public void setLastRowHeight(float bottomMargin){
    	_sheet.createRow(lastRow).setHeight(getRowHeight(bottomMargin));
    }
    // Column 0 takes the left margin, and each gap between successive vertical lines becomes
    // columns 1, 2 and so on. At least one line must be present.
    public void initCols(float leftMargin,float rightMargin, float wReduce,LinesList verticalLines) 
    {
        Iterator iter = verticalLines.iterator();
        Location start = null;
        Location end = (Location)iter.next();

        int i=1;
        _sheet.setColumnWidth((short)0,getColWidth(leftMargin));
        while(iter.hasNext())
        {
            start = end;
            end = (Location)iter.next();
            double width = end.getValue()-start.getValue();
            _sheet.setColumnWidth((short)i,getColWidth(width,wReduce));
            i++;
        }

    }


    /**
	 * 输出一个单元格
	 */
    public void outputCell(BasicCell cell,boolean[][] map,int offset,int Xstart,int Ystart)
    {
    	// Invalid cells produce nothing, not even a style or merge.
    	if(!cell.isValid()){
    		return;
    	}
    	
    	// When paging is on, pages after the first sit one row lower, and the incremented offset
    	// is also passed to the image, line, container and merge steps so they all agree.
    	boolean turnoffPaging = isTurnoffPaging();
		if (!turnoffPaging) {
			if(!isFirstPage){
	            offset++;
	        }
        }
    	
        int startIndex = offset+1;
        cell.getId();
        // The row must already exist from initRows, because getRow returns null for a missing row.
        // Example: Y1 2, Ystart 0, offset 0 gives sheet row 3.
        int rowIndex = cell.getY1() + Ystart + startIndex;
		Row row = _sheet.getRow(rowIndex); 
    	
		// The +1 skips the left-margin column 0.
		int cellIndex = cell.getX1() + Xstart + 1;
		Cell xlsCell = row.getCell(cellIndex);
		if(xlsCell == null){
			xlsCell = row.createCell(cellIndex);
		}
		
		// Type 0 is text, 1 an image, 2 and 3 containers (border and fill only, never merged), 4 a
		// barcode or QR code, 5 text whose position is recorded for page totals, and 6 a drawn
		// line.
		switch (cell.getType()) {
			case 0: {
				setLabelXSSFCellStyle(xlsCell, cell);
				xlsCell.setCellValue(cell.getText());
				break;
			}
			case 1: {
				setLabelXSSFCellStyle(xlsCell, cell);
				outputImg(cell, offset, Xstart, Ystart);
				break;
			}
			case 2:
			case 3: {
				setXSSCFontainerStyle(cell, offset, Xstart, Ystart);
				return;
			}
			case 4: {
				setLabelXSSFCellStyle(xlsCell, cell);
				outputImg(cell, offset, Xstart, Ystart);
				break;
			}

			case 5: {
				setLabelXSSFCellStyle(xlsCell, cell);
				xlsCell.setCellValue(cell.getText());
				// Collects the row and column of each page-total cell per sheet name in the shared
				// context, so the totals can be filled in once every page is known.
				List<Point> points = (List<Point>) xlsContext.getPageTotalIndxMap().get(_sheet.getSheetName());
		    	if(points == null){
		    		points =  new ArrayList<Point>(10);
		    		xlsContext.getPageTotalIndxMap().put(_sheet.getSheetName(), points);
		    	}
		    	points.add(new Point(rowIndex,cellIndex));
				break;
			}
			
			case 6: {
				drawLine(cell, offset, Xstart, Ystart);
				return;
			}
			default:
				break;
		}
    	
        // Any exception from merging, including the overlap exception thrown by mergeCells, is
        // discarded, so the content stays in the top-left cell unmerged.
        try{
            mergeCells( cell ,map ,offset,Xstart,Ystart);
        }
        catch(Exception e){
        }
    }
    
    // Draws a PWLine as a shape anchored across the cell's span. A horizontal line is offset by
    // half the cell height so it runs through the vertical middle, and a vertical line is offset
    // by half the width. The stroke width is the smaller of the cell extent and the line's own
    // rectangle, in lom, converted to points.
    private void drawLine( BasicCell cell, int offset, int Xstart, int Ystart){
    	// Called only to make sure the patriarch exists before it is fetched from the sheet below.
    	getDrawing();
    	XSSFDrawing xssfDrawing = (XSSFDrawing) _sheet.getDrawingPatriarch(); 
    	PWLine pwLine = (PWLine) cell.getValue();
    	String direction = pwLine.getDirection();
    	XSSFSimpleShape line;
    	//水平
    	if("H".equals(direction)){
    		XSSFClientAnchor anchor = new XSSFClientAnchor(0, Units.toEMU(StyleUtil.lomToPt(KPrintUtil.printPointToLom(cell.getHeight()))) / 2, Units.toEMU(StyleUtil.lomToPt(KPrintUtil.printPointToLom( cell.getWidth()))), Units.toEMU(StyleUtil.lomToPt(KPrintUtil.printPointToLom(cell.getHeight()))) / 2, cell.getX1()+Xstart+1, offset+Ystart+cell.getY1()+1, cell.getX2()+Xstart, offset+Ystart+cell.getY1()+1);
        	line = xssfDrawing.createSimpleShape(anchor);
        	line.setShapeType(1);
        	double lienWidth = Math.min(KPrintUtil.printPointToLom(cell.getHeight()), pwLine.getRectangle().getHeight());
        	line.setLineWidth(StyleUtil.lomToPt(lienWidth));
    	//垂直
    	}else{
    		XSSFClientAnchor anchor = new XSSFClientAnchor(Units.toEMU(StyleUtil.lomToPt(KPrintUtil.printPointToLom(cell.getWidth())))/2, 0, Units.toEMU(StyleUtil.lomToPt(KPrintUtil.printPointToLom(cell.getWidth()))) / 2,Units.toEMU(StyleUtil.lomToPt(KPrintUtil.printPointToLom(cell.getHeight()))), cell.getX1()+Xstart+1, offset+Ystart+cell.getY1()+1, cell.getX1()+Xstart+1, offset+Ystart+cell.getY2());
        	line = xssfDrawing.createSimpleShape(anchor);
        	line.setShapeType(1);
        	double lienWidth = Math.min(KPrintUtil.printPointToLom(cell.getWidth()), pwLine.getRectangle().getWidth());
        	line.setLineWidth(StyleUtil.lomToPt(lienWidth));
    	}
    	Style style = pwLine.getStyle();
    	// Pen style and colour come from the bottom border of the line's style. A dotted pen maps
    	// to line style 2, a dashed pen to 3, and any other pen keeps the shape's default.
    	PenStyle penStyle = style.getBorderPenStyle(Styles.Position.BOTTOM);
    	if(PenStyle.PS_DOT.getName().equals(penStyle.getName())){
    		 line.setLineStyle(2);
    	}else if(PenStyle.PS_DASH.getName().equals(penStyle.getName())){
    		 line.setLineStyle(3);
    	}
    	Color color = style.getBorderColor(Styles.Position.BOTTOM);
    	line.setLineStyleColor(color.getRed(), color.getGreen(), color.getBlue());
    }
    
    // Type 1 renders the cell's image, and other types render a QR code when barcodeType is
    // "QR_CODE" or a linear barcode otherwise. A null byte array (no image or an encoding failure)
    // leaves the cell without a picture.
    private void outputImg(BasicCell cell,int offset,int Xstart,int Ystart){
    	byte[] bytes = null;
        if (1 == cell.getType()) {
        	bytes = getImageData( cell );
        } else {
        	String barcodeType = (String) cell.getConfig().get("barcodeType");
        	if("QR_CODE".equals(barcodeType)){
        		bytes = getQRCodeData( cell );
        	}else{
        		bytes = getBarcodeData(cell);
        	}
        }
        
        if(bytes == null) return;
        int pictureIdx = drawImage(bytes);
        
        if(drawing == null) drawing = _sheet.createDrawingPatriarch();
        
        // The anchor spans columns X1+Xstart+1 through X2+Xstart and the matching rows, the same
        // range mergeCells uses. The end offset is the cell size in pixels converted to EMU.
        ClientAnchor anchor = new XSSFClientAnchor(0,0, Units.pixelToEMU((int) cell.getWidth()), Units.pixelToEMU((int) cell.getHeight()), (short)( cell.getX1() + Xstart + 1 ),cell.getY1() + offset + Ystart + 1,(short)( cell.getX2() + Xstart ),cell.getY2() + offset + Ystart );
        drawing.createPicture(anchor, pictureIdx); 
    }
    
    // Scales the image into the cell less a 1-pixel border on each side, positions it by the
    // cell's alignment, and draws it at +1,+1 on a transparent canvas of full cell size, so a
    // 1-pixel margin surrounds it. A cell less than 1 pixel wide or high makes the BufferedImage
    // constructor throw.
    private byte[] getImageData(BasicCell cell){
    	Image img = cell.getImage();
        if ( img == null )
        {
            return null;
        }
        byte[] bytes = null;
        
        Rectangle cellRect = new Rectangle( cell.getX1(), cell.getY1(), (int) cell.getWidth() -2, (int) cell.getHeight() - 2);
        img = scaleImage( img, cellRect, cell.getScaleModel() );
        Point position = caculatePos( img, cellRect, cell );
        BufferedImage image = new BufferedImage(((int) cell.getWidth()), (int)cell.getHeight(),BufferedImage.TYPE_INT_ARGB); 
        Graphics2D g2 = image.createGraphics();
        g2.drawImage(img, position.x + 1, position.y + 1, null);
        
        try{
        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
        	ImageIO.write(image, "png", bos);
        	bytes = bos.toByteArray();
        	bos.close();
        }catch(IOException e){
            _log.error(String.format(ResManager.loadKDString(
                    "%s创建图片失败。", "XlsHelper_1",
                    "bos-print-core", new Object[0]), cell.getId()), e);
        }
        return bytes;
    }
    
    // Writes suffix, width and height into the cell's own config map before generating the code,
    // so these entries stay in the map afterwards. Sizes are floored, so bounds 80.7 wide give 80.
    // barcodeType must name a BarcodeFormat constant or valueOf throws.
    private  byte[] getQRCodeData(BasicCell cell) {
		Map config = cell.getConfig();
		Rectangle2D.Float rc = (Rectangle2D.Float) config.get("painBounds");
		rc = (Rectangle2D.Float) rc.clone();
		config.put("suffix", "png");
		config.put("width", (int) Math.floor(rc.getWidth()));
		config.put("height", (int) Math.floor(rc
				.getHeight()));
		String string = config.get("barcodeType").toString();
		BarcodeFormat format = Enum.valueOf(BarcodeFormat.class, string);
		try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
			QRCodeUtils.generateBarcodePicture(os, format, config);
			byte[] bytes = os.toByteArray();
			return bytes;
		} catch (IOException e) {
			this._log.error(
					String.format(ResManager.loadKDString("二维码绘制异常%s。", "XlsHelper_2",
							"bos-print-core", new Object[0]),
							(e.getMessage() + Arrays.toString(e.getStackTrace()))));
		}
		return null;
	}
    
    
    // Paints the barcode at printer resolution and then shrinks it into a cell-sized image. The
    // graphics are scaled down by dpi over screen resolution while the bounds are scaled up by the
    // same ratio, so a ratio of 3 turns a 100-unit wide box into 300 painted units that land back
    // in 100 pixels. The dpi defaults to 300.
    private byte[] getBarcodeData(BasicCell cell){
    	Map config = cell.getConfig();
    	Integer dpi = (Integer) config.get("dpi");
        Rectangle2D.Float rc = (Rectangle2D.Float) config.get("painBounds");
        // Works on a clone so enlarging width and height does not change painBounds in the config.
        rc = (Rectangle2D.Float) rc.clone();
        if (dpi == null) {
            dpi = 300;
        }
        double xDpis = dpi;
        double yDpis = dpi;
        // barcode框框拉伸尺寸缩放 
        double xScale = xDpis / KPrintUtil.SCREEN_RESOLUTION;
        double yScale = yDpis / KPrintUtil.SCREEN_RESOLUTION;
        
        BufferedImage bufferedImage = new BufferedImage((int)cell.getWidth(),(int) (int)cell.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bufferedImage.createGraphics();
      //缩回原尺寸
        g2.scale(1 / xScale, 1 / yScale);
        try {
            rc.width = ((float) (rc.width * xScale));
            rc.height = ((float) (rc.height * yScale));
            drawBarcode(g2, config, rc);
        } finally {
        	//缩放回来
            g2.scale(xScale, yScale);
        }
        
        try(ByteArrayOutputStream bos = new ByteArrayOutputStream()){
        	ImageIO.write(bufferedImage, "png", bos);
        	byte[] bytes = bos.toByteArray();
        	return bytes;
        }catch(IOException e){
            _log.error(String.format(ResManager.loadKDString("%s创建条码失败。", "XlsHelper_3",
                            "bos-print-core", new Object[0]), cell.getId()), e);
        }
        return null;
    }
    
    
    private void drawBarcode(Graphics g, Map config, Rectangle2D.Float rc) {
		int width = (int) Math.floor(rc.getWidth());
		int height = (int) Math.floor(rc.getHeight());
		BarcodeUtils.paintBarcode(g, width, height, config);
	}
    
    
    // Adds the PNG bytes to the workbook only the first time this helper sees them, using the
    // decoded digest as the cache key, and returns the picture index for the anchor.
    private int drawImage(byte[] data){
    	Integer num = null;
    	byte[] keys = getDigest().digest(data);
    	ByteBuffer  bytes = ByteBuffer.wrap(keys);
    	Charset converter = Charset.forName("ASCII");
    	String key =  converter.decode(bytes).toString();
    	num = (Integer) getImageCache().get(key);
    	if (num == null)
        {
          int index = _sheet.getWorkbook().addPicture(data, 5);
          getImageCache().put(key, Integer.valueOf(index));
          num = Integer.valueOf(index);
        }
    	return (int) num;
    }


    // Merges the sheet cells covered by a span larger than one grid cell, then copies the span's
    // style onto the cells other than the top-left one. Overlap is checked on the page grid map,
    // whose entries [Y1..Y2-1][X1..X2-1] are set true as they are claimed, and a cell already
    // claimed causes an exception that outputCell discards.
    private void mergeCells( BasicCell cell ,boolean[][] map,int offset , int Xstart ,int Ystart) throws Exception
    {
        // A span of one column and one row has nothing to merge.
        if( cell.getX2()-cell.getX1() <= 1 && cell.getY2()-cell.getY1() <= 1 )
        {
            return ;
        }

        // 检查是否有重叠
        for( int i = cell.getY1() ;i < cell.getY2() ;i++ )
        {
            for(int j = cell.getX1(); j < cell.getX2(); j++ )
            {
                if( map[i][j] == false )
                {
                    map[i][j] = true ;
                }
                else
                {
                	for(int x = j; x >= 0; x--){
                		map[i][x] = false;
                	}
                	for(int y = i; y >= 0; y--){
                		for(int x = cell.getX2(); x >= 0; x--){
                    		map[i][x] = false;
                		}
                	}
                    throw new Exception(String.format(ResManager.loadKDString("内容为：%s的单元与其它单元格重叠，这可能是模。",
                    		"XlsHelper_8", "bos-print-core", new Object[0]), cell.getText()));
                }
            }
        }

        // Example: Y1 2, Y2 4, offset 0, Ystart 0 gives rows 3 to 4, two rows, matching Y2-Y1.
        int firstRow = cell.getY1() + offset + Ystart + 1;
        int lastRow = cell.getY2() + offset + Ystart;
        int firstCol = cell.getX1() + Xstart + 1;
        int lastCol = cell.getX2() + Xstart;
        
        try {
        	
        	// addMergedRegionUnsafe skips POI's overlap checks against existing regions.
        	// addMergedRegion validates and throws on overlap, and that exception is swallowed
        	// below.
        	if(isFastModel){
        		 _sheet.addMergedRegionUnsafe(new CellRangeAddress(firstRow,lastRow,firstCol,lastCol));
        	}else{
        		   
        		 _sheet.addMergedRegion(new CellRangeAddress(firstRow,lastRow,firstCol,lastCol));
        	}
        	
        } catch (Exception err) {
            // 单元格重复错误不作处理
        }

        // 合并的单元格格式数据到BasicCell
        CellStyle cellStyle = cell.getStyle();
        for(int r = firstRow; r <= lastRow; r++){
        	for(int c = firstCol; c <= lastCol; c++){
        		if(r != firstRow || c != firstCol)
        		{
        			Cell mergeCell = _sheet.getRow(r).getCell(c);
        			if(mergeCell == null) mergeCell = _sheet.getRow(r).createCell(c);
        			CellStyle mergeCellStyle = mergeCell.getCellStyle();

        			// When the span's style has no border or fill, only its content settings are
        			// laid over each covered cell's existing style, which keeps borders already
        			// drawn there. Otherwise the span's full style is applied so borders and fill
        			// cover the whole region.
        			if(StyleHelper.isNullBorderBgStyle(cellStyle))
        			{
        				
        				if(isFastModel){
        					CellStyle newCellStyle = styleCacheHelper.getMergeCellStyle(mergeCellStyle, cellStyle);
        					mergeCell.setCellStyle(newCellStyle);
        				}else{
        				
        					// The non-fast path edits a copy, because the cell's current style
        					// object may be shared by other cells.
        					if(mergeCellStyle instanceof XSSFCellStyle){
        						XSSFCellStyle xssfCellStyle = (XSSFCellStyle)mergeCellStyle;
        						mergeCellStyle = xssfCellStyle.copy();
        					}	

        					StyleHelper.setContentStyle(mergeCellStyle, cellStyle);

        					mergeCell.setCellStyle(mergeCellStyle);
        				}
        			}
        			else 
        			{
        				if(cellStyle instanceof XSSFCellStyle){
        					if(isFastModel){
        						CellStyle newCellStyle = styleCacheHelper.getMergeCellStyle(cellStyle, cellStyle);
        						mergeCell.setCellStyle(newCellStyle);
        					}else{
        						XSSFCellStyle xssfCellStyle = (XSSFCellStyle)cellStyle;
        						cellStyle = xssfCellStyle.copy();
        						mergeCell.setCellStyle(cellStyle);
        					}
        				}
        			}
        		}
        	}
        }
    }

    // Combines the style already on the sheet cell with the BasicCell's style. In the non-fast
    // path, an empty target gets a copy of the source. An empty source adds only content settings.
    // Otherwise content is applied and each non-NONE border and non-empty fill of the source
    // overrides the target in place, and the BasicCell then adopts that combined style for
    // mergeCells.
    private void setLabelXSSFCellStyle(Cell xlsCell,BasicCell cell){
    	
    	if(isFastModel){
    		CellStyle labelXSSFCellStyle = styleCacheHelper.getLabelXSSFCellStyle(xlsCell, cell);
    		//这里是重用cell的样式
    		if(!StyleHelper.isNullBorderBgStyle(xlsCell.getCellStyle()) && !StyleHelper.isNullBorderBgStyle(cell.getStyle())) {
    			cell.setStyle(labelXSSFCellStyle);
			}
    		
    		 xlsCell.setCellStyle(labelXSSFCellStyle);
    		
    	}else{
    	
	    	XSSFCellStyle cellStyle = (XSSFCellStyle) cell.getStyle();
	    	
	    	XSSFCellStyle xlsCellStyle = (XSSFCellStyle) xlsCell.getCellStyle();
	    	
	    	if(StyleHelper.isNullBorderBgStyle(xlsCellStyle)){
	    		cellStyle = cellStyle.copy();
	    		xlsCell.setCellStyle(cellStyle);
	    	}else if(StyleHelper.isNullBorderBgStyle(cellStyle)){
	    		StyleHelper.setContentStyle(xlsCellStyle, cellStyle);
	    	}else{
	    		StyleHelper.setContentStyle(xlsCellStyle, cellStyle);
	    		if(cellStyle.getBorderLeft() != BorderStyle.NONE){
	    			xlsCellStyle.setBorderLeft(cellStyle.getBorderLeft());
	    			xlsCellStyle.setLeftBorderColor(cellStyle.getLeftBorderXSSFColor());
	    		}
	    		
	    		if(cellStyle.getBorderRight() != BorderStyle.NONE){
	    			xlsCellStyle.setBorderRight(cellStyle.getBorderRight());
	    			xlsCellStyle.setRightBorderColor(cellStyle.getRightBorderXSSFColor());
	    		}
	    		
	    		if(cellStyle.getBorderTop() != BorderStyle.NONE){
	    			xlsCellStyle.setBorderTop(cellStyle.getBorderTop());
	    			xlsCellStyle.setTopBorderColor(cellStyle.getTopBorderXSSFColor());
	    		}
	    		
	    		if(cellStyle.getBorderBottom() != BorderStyle.NONE){
	    			xlsCellStyle.setBorderBottom(cellStyle.getBorderBottom());
	    			xlsCellStyle.setBottomBorderColor(cellStyle.getBottomBorderXSSFColor());
	    		}
	    		
	    		if(cellStyle.getFillPattern() != FillPatternType.NO_FILL){
	    			xlsCellStyle.setFillPattern(cellStyle.getFillPattern());
	    			xlsCellStyle.setFillForegroundColor(cellStyle.getFillForegroundXSSFColor());
	    		}
	    		
	    		cell.setStyle(xlsCellStyle);
	    	}
    	}
    	
    }
    
    // Fast-path container styling: asks StyleCacheHelper for a style per covered cell, passing
    // which outer edges the cell lies on, and leaves cells whose resulting style has no border or
    // fill untouched.
    private void setXSSContainerStyle(BasicCell cell, int offset,int Xstart,int Ystart){
    	 XSSFCellStyle cellStyle = (XSSFCellStyle) cell.getStyle();
         if (StyleHelper.isNullBorderBgStyle(cellStyle))
         {
             return ;
         }

         int firstRow = cell.getY1() + offset + Ystart + 1;
         int lastRow = cell.getY2() + offset + Ystart;
         int firstCol = cell.getX1() + Xstart + 1;
         int lastCol = cell.getX2() + Xstart;
         
         for(int r = firstRow; r <= lastRow; r++ ){
     		 for(int c = firstCol; c <= lastCol; c++){
     			 Cell poiCell = _sheet.getRow(r).getCell(c);
     			 boolean isNewCreate = false;
     			 if(poiCell == null){
     				poiCell = _sheet.getRow(r).createCell(c);
     				isNewCreate = true;
     			 }
     			 
     			 CellStyle containerXSSFCellStyle = styleCacheHelper.getContainerXSSFCellStyle(cell, poiCell, isNewCreate,_sheet, (r == firstRow), (r == lastRow), (c == firstCol), (c == lastCol));
     			 if(!StyleHelper.isNullBorderBgStyle(containerXSSFCellStyle)){
     				poiCell.setCellStyle(containerXSSFCellStyle);
     			 }
     		 }
     	}
    }
    	 
    
    // Gives each sheet cell under a container the container's borders on the outer edges only: the
    // top edge on the first row, the bottom on the last, the left on the first column and the
    // right on the last. Each cell keeps its own other borders. In a 2x2 container the top-left
    // cell gets just the top and left edges. Built styles are cached in conStyleMap by position
    // key.
    private void setXSSCFontainerStyle(BasicCell cell,int offset,int Xstart,int Ystart){
    	
    	if(isFastModel){
    		this.setXSSContainerStyle(cell, offset, Xstart, Ystart);
    		return;
    	}
    	 XSSFCellStyle cellStyle = (XSSFCellStyle) cell.getStyle();
         if (StyleHelper.isNullBorderBgStyle(cellStyle))
         {
             return ;
         }

         BorderStyle borderLeft = cellStyle.getBorderLeft();
         XSSFColor borderLeftColor = cellStyle.getLeftBorderXSSFColor();
         BorderStyle borderRight = cellStyle.getBorderRight();
         XSSFColor borderRightColor = cellStyle.getRightBorderXSSFColor();
         BorderStyle borderTop = cellStyle.getBorderTop();
         XSSFColor borderTopColor = cellStyle.getTopBorderXSSFColor();
         BorderStyle borderBottom = cellStyle.getBorderBottom();
         XSSFColor borderBottomColor = cellStyle.getBottomBorderXSSFColor();

         int firstRow = cell.getY1() + offset + Ystart + 1;
         int lastRow = cell.getY2() + offset + Ystart;
         int firstCol = cell.getX1() + Xstart + 1;
         int lastCol = cell.getX2() + Xstart;
         
         for(int r = firstRow; r <= lastRow; r++ ){
     		 for(int c = firstCol; c <= lastCol; c++){
     			 boolean newCreate = false;
     			 Cell poiCell = _sheet.getRow(r).getCell(c);
     			 if(poiCell == null){
     				poiCell = _sheet.getRow(r).createCell(c);
     				newCreate = true;
     			 }
     			 
     			 String key = StyleHelper.getContainerKey(poiCell, cell, firstRow, firstCol, r, c);
     			 
     			 CellStyle cStyle;
     			 if((cStyle = (CellStyle) conStyleMap.get(key)) != null){
     				 poiCell.setCellStyle(cStyle);
     			 }else{
     				 XSSFCellStyle poiCellStyle = (XSSFCellStyle) _sheet.getWorkbook().createCellStyle();
     				 CellStyle poiStyle = poiCell.getCellStyle();
     				 // A cell created here has no prior borders to keep, so the copy from its
     				 // current style is skipped.
     				 if(!newCreate){
        				   poiCellStyle.setBorderTop(poiStyle.getBorderTop());
        				   poiCellStyle.setTopBorderColor(poiStyle.getTopBorderColor());
        				   poiCellStyle.setBorderLeft(poiStyle.getBorderLeft());
        				   poiCellStyle.setLeftBorderColor(poiStyle.getLeftBorderColor());
        				   poiCellStyle.setBorderRight(poiStyle.getBorderRight());
        				   poiCellStyle.setRightBorderColor(poiStyle.getRightBorderColor());
        				   //底线
        				   poiCellStyle.setBorderBottom(poiStyle.getBorderBottom());
        				   poiCellStyle.setBottomBorderColor(poiStyle.getBottomBorderColor());
     				 }
     				 
     				 if(r==firstRow && borderTop != BorderStyle.NONE){
     					 poiCellStyle.setBorderTop(borderTop);
     					 poiCellStyle.setTopBorderColor(borderTopColor);
     				 }
     				 
     				 if(r==lastRow && borderBottom != BorderStyle.NONE){
     					poiCellStyle.setBorderBottom(borderBottom);
    					poiCellStyle.setBottomBorderColor(borderBottomColor);
     				 }
     				 
     				 if(c==firstCol && borderLeft != BorderStyle.NONE){
     					poiCellStyle.setBorderLeft(borderLeft);
    					poiCellStyle.setLeftBorderColor(borderLeftColor);
    				}
     				 
    				if(c==lastCol && borderRight != BorderStyle.NONE){
    					poiCellStyle.setBorderRight(borderRight);
    					poiCellStyle.setRightBorderColor(borderRightColor);
    				}
     				 
    				// A container without fill keeps the cell's existing fill, and the XSSF branch
    				// preserves the full colour instead of an indexed one.
    				if(cellStyle.getFillPattern() == FillPatternType.NO_FILL){
		    			if(poiStyle instanceof XSSFCellStyle){
		    				poiCellStyle.setFillForegroundColor((XSSFColor) poiStyle.getFillForegroundColorColor());
		    			}else{
		    				poiCellStyle.setFillForegroundColor(poiStyle.getFillForegroundColor());
		    			}
		    			poiCellStyle.setFillPattern(poiStyle.getFillPattern());
		    		}else{
		    			poiCellStyle.setFillForegroundColor((XSSFColor) cellStyle.getFillForegroundColorColor());
		    			poiCellStyle.setFillPattern(cellStyle.getFillPattern());
		    		}
    				
    				StyleHelper.setContentStyle(poiCellStyle, cellStyle);
    				
     				poiCell.setCellStyle(poiCellStyle);
     				
     				conStyleMap.put(key, poiCellStyle);
     			 }
     			 
     		 }
     	}
    	 
    }


    // Scales and truncates toward zero, so 566.9 with factor 0.9 gives 510.
    private static int reduce(double num, float factor)
    {
        num *= factor;
        return (int)num;
    }

    // Turns a layout height into row height in twentieths of a point: lom times 0.1 gives
    // millimetres, then times 72 times 20 over MTP. Example: 100 lom gives 10 mm, about 566.9,
    // stored as 566.
    private static short getRowHeight(double height, float factor)
    {
        double num = 0.1 * KPrintUtil.printPointToLom(height); //转化为毫米
        num = num * 72 * 20 / MTP;
        return (short) reduce(num, factor);
    }

    private static short getRowHeight(double height)
    {
        return getRowHeight(height,1.0f);
    }

    // Same millimetre step as rows, then times 12 times 256 over MTP, for POI column widths in
    // 1/256 character units. Example: 100 lom gives 10 mm, about 1209.4, stored as 1209.
    private static int getColWidth(double width, float factor)
    {
        double num = 0.1 * KPrintUtil.printPointToLom(width); //转化为毫米
        num = num * 12 * 256 / MTP;
        return reduce(num, factor);
    }

    private static int getColWidth(double width)
    {
        return getColWidth(width,1.0f);
    }

    // Created on first use and kept for the life of the helper.
    public Map getImageCache() {
    	if (_imageCache == null)
        {
          _imageCache = new HashMap();
        }
        return _imageCache;
	}
    // Created on first use. If the SHA algorithm is unavailable, the error is logged and null is
    // returned.
    public MessageDigest getDigest()
    {
      if (_digest == null)
      {
        try
        {
          _digest = MessageDigest.getInstance("SHA");
        }
        catch (NoSuchAlgorithmException nsae)
        {
          _log.error(ResManager.loadKDString("找不到SHAMessageDigest——图片缓存。",
                  "XlsHelper_7", "bos-print-core",
                  new Object[0]));
        }
      }
      return _digest;
    }
    
    // Mode 1 stretches to the rectangle and mode 3 fits while keeping proportions. Any other mode
    // returns the image unchanged. Example for mode 3: 200x100 into 100x100 gives rates 2 and 1,
    // so the larger rate 2 yields 100x50.
    private Image scaleImage( Image image, Rectangle cellRect, int mode )
    {

        // 拉伸到单元格大小
        if ( mode == 1 )
        {
            image = image.getScaledInstance( (int) cellRect.getWidth(), (int) cellRect.getHeight(), Image.SCALE_DEFAULT );
        }
        // 等比例缩放到单元格内
        if ( mode == 3 )
        {

            int imageWidth = image.getWidth( null );
            int imageHeight = image.getHeight( null );
            double xRate = imageWidth / (double) cellRect.width;
            double yRate = imageHeight / (double) cellRect.height;
            double rate = xRate > yRate ? xRate : yRate;
            if ( rate == xRate )
            {
                imageWidth = cellRect.width;
                imageHeight = (int) ( imageHeight / rate );
            }
            else
            {
                imageWidth = (int) ( imageWidth / rate );
                imageHeight = cellRect.height;
            }
            image = image.getScaledInstance( imageWidth, imageHeight, Image.SCALE_SMOOTH );

            // getScaledInstance produces its pixels lazily, so this waits until the scaled image
            // is ready and caculatePos reads its real size.
            waitForImage( new CellImageRender(), image );
        }

        return image;
    }
    
    // Blocks on a MediaTracker until the image has loaded. An interruption is logged and the
    // method returns without waiting further.
    private void waitForImage( java.awt.Component comp, Image image )
    {
        try
        {
            MediaTracker tracker = new MediaTracker( comp );
            tracker.addImage( image, 0 );
            tracker.waitForID( 0 );
        }
        catch ( InterruptedException err )
        {
            _log.error( ResManager.loadKDString( "中断异常。", "XlsHelper_9",
                    "bos-print-core", new Object[0] ), err );
        }
        comp = null;
    }
    
	// Offsets the image inside the cell rectangle by the cell's alignment; left and top alignment
	// keep 0. Example: a 100-wide rectangle and a 60-wide centred image give x 20. An image larger
	// than the rectangle gives a negative offset.
	private Point caculatePos( Image image, Rectangle cellRect, BasicCell cell )
	{
		Point pos = new Point( 0, 0 );
		CellStyle style = cell.getStyle();
		if ( image != null )
		{
			int imageWidth = image.getWidth( null );
			int imageHeight = image.getHeight( null );

			if ( style == null )
			{
				pos.x = 0;
				pos.y = 0;
				return pos;
			}

			if ( style.getAlignment() == HorizontalAlignment.CENTER )
			{
				pos.x += ( cellRect.width - imageWidth ) / 2;
			}
			else if ( style.getAlignment() == HorizontalAlignment.RIGHT )
			{
				pos.x += cellRect.width - imageWidth;
			}

			if ( style.getVerticalAlignment() == VerticalAlignment.CENTER )
			{
				pos.y += ( cellRect.height - imageHeight ) / 2;
			}
			else if ( style.getVerticalAlignment() == VerticalAlignment.BOTTOM )
			{
				pos.y += ( cellRect.height - imageHeight );
			}
		}
		return pos;
	}


	// Holds the value initRows stored unless setLastRow replaced it.
	public int getLastRow() {
		return lastRow;
	}


	public void setLastRow(int lastRow) {
		this.lastRow = lastRow;
	}
}
