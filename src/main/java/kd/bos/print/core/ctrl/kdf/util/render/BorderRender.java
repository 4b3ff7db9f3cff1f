/*
 * Draws the border lines of one table cell onto a Graphics2D: draw() takes the cell rectangle, a
 * BorderInfo holding row, column and a bit mask of sides, and the cell's Style. When a holder is
 * set, the styles of the eight surrounding cells are fetched first. Those styles decide which
 * missing sides get drawn automatically, and they feed the factor methods, which pack corner
 * offsets into one int through BorderRenderMath so that lines meeting at a corner are lengthened
 * or shortened to join. For each enabled side, initDrawStyle loads line style, pen and colour into
 * fields that the paint methods then read, so it must run just before each paint call.
 */
package kd.bos.print.core.ctrl.kdf.util.render;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.PenStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;

/**
 *
 * 边框绘制类
 *
 */
public class BorderRender extends AbstractBasicRender{
	
	/**
	 * Each side flag is a single bit, so a draw mode can combine any of them with |; draw() tests
	 * each one with & and a result above zero.
	 */
	public static final int DRAW_LEFT = (1<<0); //左边框
	public static final int DRAW_TOP = (1<<1);	//顶边框
	public static final int DRAW_RIGHT = (1<<2); //右边框
	public static final int DRAW_BOTTOM = (1<<3); //底边框
	public static final int DRAW_DIAGONALLEFT = (1<<4); //左上到右下边框
	public static final int DRAW_DIAGONALRIGHT = (1<<5); //右上到左下边框
	/**
	 * Left, top, right and bottom together, the value 15.
	 */
	public static final int DRAW_FOURSIDES=DRAW_LEFT|DRAW_TOP|DRAW_RIGHT|DRAW_BOTTOM;//四边框
	/**
	 * Leaves out right and bottom. When every cell of a grid uses this mode, each shared edge is
	 * drawn once, as the left or top edge of the following cell. With auto set mode on, draw()
	 * adds right and bottom only where no neighbour cell exists.
	 */
	public static final int DRAW_ONE_CELL= DRAW_LEFT|DRAW_TOP|DRAW_DIAGONALLEFT|DRAW_DIAGONALRIGHT;//左边、顶边及对角线
	
	/**
	 * Supplies neighbour styles by row, column and direction. When it is null no neighbour is
	 * looked up, every neighbour slot stays null, and auto set mode then turns on all four sides.
	 */
	private IBorderHolder _holder;         //the holder who told the cell style
	/**
	 * When false, every paint method receives 0 instead of a factor computed from the neighbouring
	 * lines.
	 */
	private boolean _calcFactor = true;
	private boolean _autoSetMode = true; //automatic to set draw mode according to around styles
	/**
	 * Selects the integer drawLine paths for the four straight sides; the two diagonals always use
	 * the double path.
	 */
	private boolean _speedMode;
		
	/**
	 * Neighbour styles, numbered clockwise from the west: 0 west, 1 north-west, 2 north, 3
	 * north-east, 4 east, 5 south-east, 6 south, 7 south-west. Null means no neighbour on that
	 * side.
	 */
	private Style  _aroundStyles0, _aroundStyles1, _aroundStyles2, _aroundStyles3, _aroundStyles4,
		_aroundStyles5, _aroundStyles6, _aroundStyles7;
		
	
	// ---------------------------------------------------------------------
	// - Current Styles used for current drawing
	// ---------------------------------------------------------------------
	private Style  _style;
	/**
	 * Per-side drawing state, written by initDrawStyle and read by getStroke and the paint
	 * methods. It is overwritten for each side, so a paint call always uses the side initialised
	 * last.
	 */
	private LineStyle _lineStyle;
	private PenStyle  _penStyle;
	private Stroke    stroke;
	private Color     _color;
	/**
	 * When true, the end points of thin (base) lines are truncated to whole numbers in the
	 * non-speed paths; wide and diagonal lines are not affected.
	 */
	private boolean isUseInt = false;
	
	// ---------------------------------------------------------------------
	// - constructors
	// ---------------------------------------------------------------------
	public BorderRender() {
		this(false);
	}

	/**
	 * Without a holder, no neighbour is ever looked up until setHolder is called.
	 */
	public BorderRender(boolean isUseInt) {
		this.isUseInt = isUseInt;
	}

	public BorderRender(IBorderHolder holder) {
		this(holder,false);
	}

	public BorderRender(IBorderHolder holder ,boolean isUseInt) {
		_holder = holder;
		this.isUseInt = isUseInt;
	}
	
	public void setUseInt(boolean useInt){
		this.isUseInt = useInt;
	}
	
	// -------------------------------------------------------------------------
	// - Properties
	// -------------------------------------------------------------------------
	/**
	 * set to calculate border factor or not. if calculate, the common and part 
	 * of cell edges connection will look good.
	 * @param b
	 */
	public void setCalcFactor(boolean b) {
		_calcFactor = b;
	}
	
	/**
	 * set whether the draw mode is completed automatically according to around styles
	 * @param b
	 */
	public void setAutoSetMode(boolean b) {
		_autoSetMode = b;
	}
	public boolean isAutoSetMode() {
		return _autoSetMode;
	}
	
	public void setSpeedMode(boolean b) {
		_speedMode = b;
	}
	/**
	 * This holder will be tell cell bound's border style
	 * @param holder
	 */
	public void setHolder(IBorderHolder holder) {
		_holder = holder;
	}
	
	/**
	 * Initialize the line style and pen style and color
	 * @param pos
	 * @return
	 */
	private boolean initDrawStyle(Styles.Position pos) {
		// Pen and colour are loaded only when the side has a line. For a null border the method
		// returns false, so draw() skips that side and the fields keep the previous side's pen and
		// colour.
		boolean canDraw = false;
		_lineStyle = _style.getBorderLineStyle(pos);
		if (!_lineStyle.isNullBorder()) {
			_penStyle  = _style.getBorderPenStyle(pos);
			_color     = _style.getBorderColor(pos);
			// In black-and-white output, white borders keep their colour and any other colour is
			// printed as black.
			if (isBlackWhite() && !Color.WHITE.equals(_color)) {
				_color = Color.BLACK;
			}
			canDraw = true;
		}
		return canDraw;
	}
	
	// -------------------------------------------------------------------------
	// - 得到因绘边线而需要移动的参数，以确定边框相交时的位置
	// -------------------------------------------------------------------------
	private int getLeftFactor() {
		// Collects the line bits that meet at the two ends of the left edge. At the top end these
		// are this cell's top line and left diagonal, set against the west cell's top line and
		// right diagonal. At the bottom end they are this cell's bottom line and right diagonal,
		// set against the west cell's left diagonal and the horizontal line below the west cell.
		// calFactor packs the four partial factors into the value that paintVertical decodes.
		LineStyle tempLs = null;
		//得到本单元的左上到右下斜边的粗线(4)数（0：无边线，7：最粗）
		tempLs = _style.getBorderLineStyle(Styles.Position.DIAGONALLEFT);
		int d1 = tempLs.getBits();
		//得到本单元的顶边线的粗线(4)数与虚线(4)数
		tempLs = _style.getBorderLineStyle(Styles.Position.TOP);
		int h1 = tempLs.getBits();
		//得到左相邻单元的右上反斜边的粗线(4)数（0：无边线，7：最粗）
		int d2 = 0;
		tempLs = null;
		// A missing neighbour contributes 0 bits, so it weighs the same as having no line there.
		if (_aroundStyles0 != null) {
			tempLs = _aroundStyles0.getBorderLineStyle(Styles.Position.DIAGONALRIGHT);
			d2 = tempLs.getBits();
		}
		//得到左相邻单元的顶边的线型，若无则用左上单元的底边
		tempLs = null;
		if (_aroundStyles0 != null) {
			tempLs = _aroundStyles0.getBorderLineStyle(Styles.Position.TOP);
		}
		if ((tempLs == null || tempLs.isNullBorder()) && _aroundStyles1 != null) {
			tempLs = _aroundStyles1.getBorderLineStyle(Styles.Position.BOTTOM);
		}
		//得到该边线的粗线(4)数
		int h2 = 0;
		if (tempLs != null) {
			h2 = tempLs.getBits();
		}
		//得到本单元的右上到左下斜边的粗线(4)数(0：无边线，7：最粗）
		tempLs = _style.getBorderLineStyle(Styles.Position.DIAGONALRIGHT);
		int d3 = tempLs.getBits();
		//得到本单元底边的粗线(4)数与虚线(4)数
		tempLs = _style.getBorderLineStyle(Styles.Position.BOTTOM);
		int h3 = tempLs.getBits();
		//获得左相邻单元的左上到右下斜边的粗线(4)数（0：无边线，7：最粗）
		int d4 = 0;
		tempLs = null;
		
		if (_aroundStyles0 != null) {
			tempLs = _aroundStyles0.getBorderLineStyle(Styles.Position.DIAGONALLEFT);
			d4 = tempLs.getBits();
		}
		//得到左下单元顶边，若无则用左相邻单元的底边
		tempLs = null;
		// The south-west cell's top and the west cell's bottom lie on the same row line below the
		// west cell; the first of the two that is not empty is used.
		if (_aroundStyles7 != null) {
			tempLs = _aroundStyles7.getBorderLineStyle(Styles.Position.TOP);
		}
		if ((tempLs == null || tempLs.isNullBorder()) && _aroundStyles0 != null) {
			tempLs = _aroundStyles0.getBorderLineStyle(Styles.Position.BOTTOM);
		}
		//得到该边线的粗线(4)数
		int h4 = 0;
		if (tempLs != null) {
			h4 = tempLs.getBits();
		}
		
		// f1 and f2 settle the top end, each taking one side's horizontal line against the other
		// side's, and f3 and f4 do the same for the bottom end. Weight A or B is chosen by which
		// side of the corner each line lies on.
		int f1 = BorderRenderMath.calPartFactor(BorderRenderMath.getWeightB(d1), BorderRenderMath.getWeightB(h1), BorderRenderMath.getWeightA(h2));
		int f2 = BorderRenderMath.calPartFactor(BorderRenderMath.getWeightB(d2), BorderRenderMath.getWeightB(h2), BorderRenderMath.getWeightA(h1));
		int f3 = BorderRenderMath.calPartFactor(BorderRenderMath.getWeightA(d3), BorderRenderMath.getWeightA(h3), BorderRenderMath.getWeightB(h4));
		int f4 = BorderRenderMath.calPartFactor(BorderRenderMath.getWeightA(d4), BorderRenderMath.getWeightA(h4), BorderRenderMath.getWeightB(h3));
		return BorderRenderMath.calFactor(f1, f2, f3, f4);
	}
	/**
	 * Works like getLeftFactor, turned to the top edge. The left end meets this cell's left line
	 * and left diagonal, the north cell's right diagonal, and the vertical line above the corner
	 * (the north cell's left line, or else the north-west cell's right line). The right end meets
	 * this cell's right line and right diagonal, the north cell's left diagonal, and the vertical
	 * line above that corner.
	 */
	private int getTopFactor() {
		LineStyle tempLs = null;
		//得到上相邻单元格的右上到左下斜边的粗线(4)数（0：无边线，7：最粗）
		int d1 = 0;
		if (_aroundStyles2 != null) {
			tempLs = _aroundStyles2.getBorderLineStyle(Styles.Position.DIAGONALRIGHT);
			d1 = tempLs.getBits();
		}
		//得到上相邻单元的左边的线型，若无则用左上单元的右边
		tempLs = null;
		if (_aroundStyles2 != null) {
			tempLs = _aroundStyles2.getBorderLineStyle(Styles.Position.LEFT);
		}
		if ((tempLs == null || tempLs.isNullBorder()) && _aroundStyles1 != null) {
			tempLs = _aroundStyles1.getBorderLineStyle(Styles.Position.RIGHT);
		}
		//得到该边线的粗线(4)数
		int h1 = 0;
		if (tempLs != null) {
			h1 = tempLs.getBits();
		}
		//得到本单元的左上到右下斜边的粗线(4)数（0：无边线，7：最粗）
		tempLs = _style.getBorderLineStyle(Styles.Position.DIAGONALLEFT);
		int d2 = tempLs.getBits();
		//得到本单元左边的粗线(4)数与虚线(4)数
		tempLs = _style.getBorderLineStyle(Styles.Position.LEFT);
		int h2 = tempLs.getBits();
		//得到上相邻单元格的左上到右下斜边的粗线(4)数（0：无边线，7：最粗）
		int d3 = 0;
		tempLs = null;
		if (_aroundStyles2 != null) {
			tempLs = _aroundStyles2.getBorderLineStyle(Styles.Position.DIAGONALLEFT);
			d3 = tempLs.getBits();
		}
		//得到右上单元左边线，若无则用上相邻单元的右边
		tempLs = null;
		// The north-east cell's left line and the north cell's right line share one column line,
		// so the second stands in when the first is empty.
		if (_aroundStyles3 != null) {
			tempLs = _aroundStyles3.getBorderLineStyle(Styles.Position.LEFT);
		}
		if ((tempLs == null || tempLs.isNullBorder()) && _aroundStyles2 != null) {
			tempLs = _aroundStyles2.getBorderLineStyle(Styles.Position.RIGHT);
		}
		
		int h3 = 0;
		if (tempLs != null) {
			h3 = tempLs.getBits();
		}
		//得到本单元的右上到左下斜边的粗线(4)数(0：无边线，7：最粗）
		tempLs = _style.getBorderLineStyle(Styles.Position.DIAGONALRIGHT);
		int d4 = tempLs.getBits();
		//获得本单元右边的粗线(4)数与虚线(4)数
		tempLs = _style.getBorderLineStyle(Styles.Position.RIGHT);
		int h4 = tempLs.getBits();
		
		int f1 = BorderRenderMath.calPartFactor(BorderRenderMath.getWeightB(d1), BorderRenderMath.getWeightA(h1), BorderRenderMath.getWeightB(h2));
		int f2 = BorderRenderMath.calPartFactor(BorderRenderMath.getWeightA(d2), BorderRenderMath.getWeightA(h2), BorderRenderMath.getWeightB(h1));
		int f3 = BorderRenderMath.calPartFactor(BorderRenderMath.getWeightB(d3), BorderRenderMath.getWeightB(h3), BorderRenderMath.getWeightA(h4));
		int f4 = BorderRenderMath.calPartFactor(BorderRenderMath.getWeightA(d4), BorderRenderMath.getWeightB(h4), BorderRenderMath.getWeightA(h3));
		return BorderRenderMath.calFactor(f1, f2, f3, f4);
	}
	/**
	 * Collects the lines at both ends of the right edge. At the top: this cell's top line and
	 * right diagonal, against the east cell's top line (or else the north-east cell's bottom) and
	 * its left diagonal. At the bottom: the horizontal line below this cell and this cell's left
	 * diagonal, against the horizontal line below the east cell and the east cell's right
	 * diagonal.
	 */
	private int getRightFactor() {
		LineStyle tempLs = null;
		//得到右相邻单元的左上到右下斜边的粗线(4)数（0：无边线，7：最粗）
		int d1 = 0;
		if (_aroundStyles4 != null) {
			tempLs = _aroundStyles4.getBorderLineStyle(Styles.Position.DIAGONALLEFT);
			d1 = tempLs.getBits();
		}
		//得到右相邻单元的顶边的线型，若无则用右上单元的底边
		tempLs = null;
		if (_aroundStyles4 != null) {
			tempLs = _aroundStyles4.getBorderLineStyle(Styles.Position.TOP);
		}
		if ((tempLs == null || tempLs.isNullBorder()) && _aroundStyles3 != null) {
			tempLs = _aroundStyles3.getBorderLineStyle(Styles.Position.BOTTOM);
		}
		//得到该边线的粗线(4)数
		int h1 = 0;
		if (tempLs != null) {
			h1 = tempLs.getBits();
		}
		//得到本单元的右上到左下斜边的粗线(4)数(0：无边线，7：最粗）
		tempLs = _style.getBorderLineStyle(Styles.Position.DIAGONALRIGHT);
		int d2 = tempLs.getBits();
		//得到本单元顶边的粗线(4)数与虚线(4)数
		tempLs = _style.getBorderLineStyle(Styles.Position.TOP);
		int h2 = tempLs.getBits();
		//得到右相邻单元的右上到左下斜边的粗线(4)数（0：无边线，7：最粗）
		int d3 = 0;
		if (_aroundStyles4 != null) {
			tempLs = _aroundStyles4.getBorderLineStyle(Styles.Position.DIAGONALRIGHT);
			d3 = tempLs.getBits();
		}
		//得到右下单元的顶边的线型，若无则用右相邻单元的底边
		tempLs = null;
		if (_aroundStyles5 != null) {
			tempLs = _aroundStyles5.getBorderLineStyle(Styles.Position.TOP);
		}
		if ((tempLs == null || tempLs.isNullBorder()) && _aroundStyles4 != null) {
			tempLs = _aroundStyles4.getBorderLineStyle(Styles.Position.BOTTOM);
		}
		//得到该边线的粗线(4)数
		int h3 = 0;
		if (tempLs != null) {
			h3 = tempLs.getBits();
		}
		//获得本单元的左上到右下斜边的粗线(4)数(0：无边线，7：最粗）
		tempLs = _style.getBorderLineStyle(Styles.Position.DIAGONALLEFT);
		int d4 = tempLs.getBits();
		//得到下相邻单元顶边，若无则用本单元底边
		tempLs = null;
		if (_aroundStyles6 != null) {
			tempLs = _aroundStyles6.getBorderLineStyle(Styles.Position.TOP);
		}
		// Falls back to this cell's own bottom line rather than to a neighbour, since that line is
		// the same row line seen from inside the cell.
		if (tempLs == null || tempLs.isNullBorder()) {
			tempLs = _style.getBorderLineStyle(Styles.Position.BOTTOM);
		}
		//得到下相邻单元顶边或本单元底边的粗线(4)数
		int h4 = 0;
		if (tempLs != null) {
			h4 = tempLs.getBits();
		}
		
		int f1 = BorderRenderMath.calPartFactor(BorderRenderMath.getWeightB(d1), BorderRenderMath.getWeightB(h1), BorderRenderMath.getWeightA(h2));
		int f2 = BorderRenderMath.calPartFactor(BorderRenderMath.getWeightB(d2), BorderRenderMath.getWeightB(h2), BorderRenderMath.getWeightA(h1));
		int f3 = BorderRenderMath.calPartFactor(BorderRenderMath.getWeightA(d3), BorderRenderMath.getWeightA(h3), BorderRenderMath.getWeightB(h4));
		int f4 = BorderRenderMath.calPartFactor(BorderRenderMath.getWeightA(d4), BorderRenderMath.getWeightA(h4), BorderRenderMath.getWeightB(h3));
		return BorderRenderMath.calFactor(f1, f2, f3, f4);
	}
	/**
	 * Collects the lines at both ends of the bottom edge. At the left: this cell's left line and
	 * right diagonal, against the vertical line below the corner (the south cell's left line, or
	 * else the south-west cell's right line) and the south cell's left diagonal. At the right: the
	 * vertical line at the cell's right side and its left diagonal, against the vertical line
	 * below that corner and the south cell's right diagonal.
	 */
	private int getBottomFactor() {
		LineStyle tempLs = null;
		//得到本单元右上到左下斜边的粗线(4)数
		tempLs = _style.getBorderLineStyle(Styles.Position.DIAGONALRIGHT);
		int d1 = tempLs.getBits();
		//得到本单元左边线式的粗线(4)数与虚线(4)数
		tempLs = _style.getBorderLineStyle(Styles.Position.LEFT);
		int h1 = tempLs.getBits();
		//得到下相邻单元左上到右下斜边的粗线(4)数
		int d2 = 0;
		if (_aroundStyles6 != null) {
			tempLs = _aroundStyles6.getBorderLineStyle(Styles.Position.DIAGONALLEFT);
			d2 = tempLs.getBits();
		}
		//得到下相邻单元的左边线，若无则用左下单元的右边线
		tempLs = null;
		if (_aroundStyles6 != null) {
			tempLs = _aroundStyles6.getBorderLineStyle(Styles.Position.LEFT);
		}
		if ((tempLs == null || tempLs.isNullBorder()) && _aroundStyles7 != null) {
			tempLs = _aroundStyles7.getBorderLineStyle(Styles.Position.RIGHT);
		}
		//得到该边线的粗线(4)数
		int h2 = 0;
		if (tempLs != null) {
			h2 = tempLs.getBits();
		}
		//获得本单元的左上到右下斜边的粗线(4)数(0：无边线，7：最粗)
		tempLs = _style.getBorderLineStyle(Styles.Position.DIAGONALLEFT);
		int d3 = tempLs.getBits();
		//获得右相邻单元的左边线，若无则用本单元的右边线
		tempLs = null;
		if (_aroundStyles4 != null) {
			tempLs = _aroundStyles4.getBorderLineStyle(Styles.Position.LEFT);
		}
		// The east cell's left line and this cell's right line are the same column line, so this
		// cell's own right line is the fallback when the east cell has none.
		if (tempLs == null || tempLs.isNullBorder()) {
			tempLs = _style.getBorderLineStyle(Styles.Position.RIGHT);
		}
		//本边的左边或右边的粗线(4)数
		int h3 = tempLs.getBits();
		//得到下相邻单元右上到左下斜边的粗线(4)数
		int d4 = 0;
		if (_aroundStyles6 != null) {
			tempLs = _aroundStyles6.getBorderLineStyle(Styles.Position.DIAGONALRIGHT);
			d4 = tempLs.getBits();
		}
		//得到右下单元的左边线，若无则用下相邻单元的右边线
		tempLs = null;
		if (_aroundStyles5 != null) {
			tempLs = _aroundStyles5.getBorderLineStyle(Styles.Position.LEFT);
		}
		if ((tempLs == null || tempLs.isNullBorder()) && _aroundStyles6 != null) {
			tempLs = _aroundStyles6.getBorderLineStyle(Styles.Position.RIGHT);
		}
		int h4 = 0;
		if (tempLs != null) {
			h4 = tempLs.getBits();
		}
		int f1 = BorderRenderMath.calPartFactor(BorderRenderMath.getWeightB(d1), BorderRenderMath.getWeightA(h1), BorderRenderMath.getWeightB(h2));
		int f2 = BorderRenderMath.calPartFactor(BorderRenderMath.getWeightA(d2), BorderRenderMath.getWeightA(h2), BorderRenderMath.getWeightB(h1));
		int f3 = BorderRenderMath.calPartFactor(BorderRenderMath.getWeightB(d3), BorderRenderMath.getWeightB(h3), BorderRenderMath.getWeightA(h4));
		int f4 = BorderRenderMath.calPartFactor(BorderRenderMath.getWeightA(d4), BorderRenderMath.getWeightB(h4), BorderRenderMath.getWeightA(h3));
		return BorderRenderMath.calFactor(f1, f2, f3, f4);
	}
	private int getDiagonalLeftFactor() {
		// A diagonal meets two full sides at each end, so this reads the four lines around the
		// cell. Each comes from this cell, or from the neighbour sharing that line when the cell
		// has none. Their weights go straight to calFactor, with no calPartFactor step.
		LineStyle tempLs = null;
		//本单元的顶边的线式：若无则为上相邻单元的底边
		tempLs = _style.getBorderLineStyle(Styles.Position.TOP);
		if (tempLs.isNullBorder() && _aroundStyles2 != null) {
			tempLs = _aroundStyles2.getBorderLineStyle(Styles.Position.BOTTOM);
		}
		//得到顶边线式的粗线(4)与虚线(4)数
		int h1 = tempLs.getBits();
		//左侧边线式：若无则为左相邻单元的右边线式
		tempLs = _style.getBorderLineStyle(Styles.Position.LEFT);
		if (tempLs.isNullBorder() && _aroundStyles0 != null) {
			tempLs = _aroundStyles0.getBorderLineStyle(Styles.Position.RIGHT);
		}
		//得到左侧的线式的粗线(4)与虚线(4)数
		int h2 = tempLs.getBits();
		//右相邻单元的左边线式：若无则为本单元的右边线式
		tempLs = null;
		if (_aroundStyles4 != null) {
			tempLs = _aroundStyles4.getBorderLineStyle(Styles.Position.LEFT);
		}
		if (tempLs == null || tempLs.isNullBorder()) {
			tempLs = _style.getBorderLineStyle(Styles.Position.RIGHT);
		}
		//得到右侧的线式的粗线(4)与虚线(4)数
		int h3 = tempLs.getBits();
		tempLs = null;
		if (_aroundStyles6 != null) {
			tempLs = _aroundStyles6.getBorderLineStyle(Styles.Position.TOP);
		}
		//下相邻单元的顶边线式：若无则为本单元的底边
		if (tempLs == null || tempLs.isNullBorder()) {
			tempLs = _style.getBorderLineStyle(Styles.Position.BOTTOM);
		}
		//得到底边的线式的粗线(4)与虚线(4)数
		int h4 = tempLs.getBits();
		// Top and bottom pass weight B, and left and right pass weight A. getDiagonalRightFactor
		// does the reverse: left and bottom pass A, top and right pass B.
		return BorderRenderMath.calFactor(BorderRenderMath.getWeightB(h1), BorderRenderMath.getWeightA(h2),
						 BorderRenderMath.getWeightA(h3), BorderRenderMath.getWeightB(h4));
	}
	private int getDiagonalRightFactor() {
		//本单元左侧的线式：如无则为左相邻单元的右边线式
		LineStyle tempLs = _style.getBorderLineStyle(Styles.Position.LEFT);
		if (tempLs.isNullBorder() && _aroundStyles0 != null) {
			tempLs = _aroundStyles0.getBorderLineStyle(Styles.Position.RIGHT);
		}
		//得到左侧的线式的粗线(4)与虚线(4)数
		int h1 = tempLs.getBits();
		//下相邻单元的顶边线式：如无则为本单元的底边
		tempLs = null;
		if (_aroundStyles6 != null) {
			tempLs = _aroundStyles6.getBorderLineStyle(Styles.Position.TOP);
		}
		if (tempLs == null || tempLs.isNullBorder()) {
			tempLs = _style.getBorderLineStyle(Styles.Position.BOTTOM);
		}
		//得到底边的线式的粗线(4)与虚线(4)数
		int h2 = tempLs.getBits();
		//本单元的顶边的线式：如无则为上相邻单元的底边
		tempLs = _style.getBorderLineStyle(Styles.Position.TOP);
		if (tempLs.isNullBorder() && _aroundStyles2 != null) {
			tempLs = _aroundStyles2.getBorderLineStyle(Styles.Position.BOTTOM);
		}
		//得到顶边线式的粗线(4)与虚线(4)数
		int h3 = tempLs.getBits();
		//右相邻单元的左边线式：如无则为本单元的右边线式
		tempLs = null;
		if (_aroundStyles4 != null) {
			tempLs = _aroundStyles4.getBorderLineStyle(Styles.Position.LEFT);
		}
		if (tempLs == null || tempLs.isNullBorder()) {
			tempLs = _style.getBorderLineStyle(Styles.Position.RIGHT);
		}
		//得到右侧的线式的粗线(4)与虚线(4)数
		int h4 = tempLs.getBits();
		return BorderRenderMath.calFactor(BorderRenderMath.getWeightA(h1), BorderRenderMath.getWeightA(h2),
						 BorderRenderMath.getWeightB(h3), BorderRenderMath.getWeightB(h4));
	}
	
	/**
	 * Fills all eight neighbour slots from the holder, in the numbering the factor methods rely
	 * on. A direction the holder answers with null stays null.
	 */
	private void initAroundStyles(int row, int col, int drawMode) {
		_aroundStyles0 = _holder.getVirtualCellStyle(row, col, Styles.Dir.WEST);
		_aroundStyles1 = _holder.getVirtualCellStyle(row, col, Styles.Dir.WESTNORTH);
		_aroundStyles2 = _holder.getVirtualCellStyle(row, col, Styles.Dir.NORTH);
		_aroundStyles3 = _holder.getVirtualCellStyle(row, col, Styles.Dir.EASTNORTH);
		_aroundStyles4 = _holder.getVirtualCellStyle(row, col, Styles.Dir.EAST);
		_aroundStyles5 = _holder.getVirtualCellStyle(row, col, Styles.Dir.EASTSOUTH);
		_aroundStyles6 = _holder.getVirtualCellStyle(row, col, Styles.Dir.SOUTH);
		_aroundStyles7 = _holder.getVirtualCellStyle(row, col, Styles.Dir.WESTSOUTH);
	}
	
	// ---------------------------------------------------------------------
	// - Border drawing
	// ---------------------------------------------------------------------
	private void paintLeftBorder(Graphics2D g2d, Rectangle2D rect, int factor) {
		// Both paths run the left line from the rectangle's top to its last pixel row, y + height
		// - 1. The speed path truncates each part to int first: a rect at y 10.6 with height 20.4
		// gives y1 10 and y2 29, while the double path gives 30.0.
		if (_speedMode) {
			int x1 = (int)rect.getX();
			int y1 = (int)rect.getY();
			int x2 = x1;
			int y2 = (int)rect.getHeight() + y1 - 1;
			paintVerticalSpeed(g2d, x1, y1, x2, y2, factor);
		}
		else {
			double x1 = rect.getX();
			double y1 = rect.getY();
			double x2 = x1;
			double y2 = rect.getY() + rect.getHeight() - 1;
			paintVertical(g2d, x1, y1, x2, y2, factor);
		}
	}
	/**
	 * 绘制右边框
	 */
	private void paintRightBorder(Graphics2D g2d, Rectangle2D rect, int factor) {
		// The right line sits on the last pixel column inside the rectangle, x + width - 1, not on
		// x + width.
		if (_speedMode) {
			int x1 = (int)(rect.getX() + rect.getWidth() - 1);
			int y1 = (int)rect.getY();
			int x2 = x1;
			int y2 = y1 + (int)rect.getHeight() - 1;
			paintVerticalSpeed(g2d, x1, y1, x2, y2, factor);
		}
		else {
			double x1 = rect.getX() + rect.getWidth() - 1;
			double y1 = rect.getY();
			double x2 = x1;
			double y2 = rect.getY() + rect.getHeight() - 1;
			paintVertical(g2d, x1, y1, x2, y2, factor);
		}
	}
	
	/**
	 * Draws one vertical side. The factor is decoded into four end offsets only for solid pens;
	 * every other pen keeps all four at 0, so its ends are not moved. A thin line is shortened at
	 * each end by the larger of its two offsets plus one pixel. A wide line is drawn as separate
	 * strokes, one for each set bit of the line style: A bits go right of the line (x + i + 1) and
	 * B bits go left (x - i - 1).
	 */
	private void paintVertical(Graphics2D g2d, double x1, double y1, 
							   double x2, double y2, int factor) {
		Line2D.Double line = new Line2D.Double();
		Stroke stroke = getStroke();
		g2d.setColor(_color);
		g2d.setStroke(stroke);
		
		int i1 = 0, i2 = 0, i3 = 0, i4 = 0;
		if (PenStyle.PS_SOLID == _penStyle) {
			i1 = BorderRenderMath.getFactor1(factor);
			i2 = BorderRenderMath.getFactor2(factor);
			i3 = BorderRenderMath.getFactor3(factor);
			i4 = BorderRenderMath.getFactor4(factor);
		}
		
		if (_lineStyle.isNullBorder()) {
			return;
		}
		//00线：窄线
		else if (_lineStyle.isBaseBorder()) {
			// Example: top offsets i1 2 and i2 0 give dy1 2, so the line starts at y1 + 3. With
			// both offsets 0 it starts exactly at y1.
			int dy1 = Math.max(i1, i2);
			int dy2 = Math.max(i3, i4);
			
			line.x1 = x1;
			line.y1 = y1 + dy1;
			if (dy1 != 0) {
				line.y1 += 1;
			}
			
			line.x2 = x2;
			line.y2 = y2 - dy2;
			if (dy2 != 0) {
				line.y2 -= 1;
			}
			if(isUseInt){
				line.x1 = (int)line.x1;
				line.x2 = (int)line.x2;
				line.y1 = (int)line.y1;
				line.y2 = (int)line.y2;
			}
			g2d.draw(line);
		}
		//01～11 线：宽线
		else {
			// Each isRise flag decides, for one end, whether the offset lengthens a layer past the
			// end point (y1 - i1 at the top, y2 + i3 at the bottom) or shortens it (y1 + i1, y2 -
			// i3).
			boolean b1 = BorderRenderMath.isRise1(factor);
			boolean b2 = BorderRenderMath.isRise2(factor);
			boolean b3 = BorderRenderMath.isRise3(factor);
			boolean b4 = BorderRenderMath.isRise4(factor);
			
			// Layers are walked from the outermost bit inward. After each layer the offsets drop
			// by one but never below 1, so a start offset of 3 gives 3, 2, 1, 1 over four layers,
			// and an offset of 0 stays 0. The decrement happens whether or not the bit is set.
			for (int i=_lineStyle.getWeightA()-1; i>=0; i--) {   
				if (_lineStyle.getBit(true, i)) {
					line.x1 = x1 + i + 1;
					line.y1 = b1 ? y1 - i1 : y1 + i1;
					line.x2 = x2 + i + 1;
					line.y2 = b3 ? y2 + i3 : y2 - i3;
					g2d.draw(line);
				}
				
				i1 = (i1 > 1) ? i1 - 1 : i1;
				i3 = (i3 > 1) ? i3 - 1 : i3;
			}
			
			for (int i=_lineStyle.getWeightB()-1; i >= 0; i--) {
				if (_lineStyle.getBit(false, i)) {
					line.x1 = x1 - i - 1;
					line.y1 = b2 ? y1 - i2 : y1 + i2;
					line.x2 = x2 - i - 1;
					line.y2 = b4 ? y2 + i4 : y2 - i4;
					g2d.draw(line);
				}
				
				i2 = i2 > 1 ? i2 - 1 : i2;
				i4 = i4 > 1 ? i4 - 1 : i4;
			}

			// The centre line is drawn at the unshifted position, with its ends not adjusted.
			if (_lineStyle.isFillCenterLine()) {
				line.x1 = x1;
				line.y1 = y1;
				line.x2 = x2;
				line.y2 = y2;
				g2d.draw(line);
			}
		}
	}

	/**
	 * Same layout as paintVertical, drawn with int coordinates and drawLine instead of a Line2D.
	 * isUseInt has no effect here because the inputs are already whole numbers.
	 */
	private void paintVerticalSpeed(Graphics2D g2d, int x1, int y1, 
			   						int x2, int y2, int factor) {
		g2d.setColor(_color);
		g2d.setStroke(getStroke());

		int i1 = 0, i2 = 0, i3 = 0, i4 = 0;
		if (PenStyle.PS_SOLID == _penStyle) {
			i1 = BorderRenderMath.getFactor1(factor);
			i2 = BorderRenderMath.getFactor2(factor);
			i3 = BorderRenderMath.getFactor3(factor);
			i4 = BorderRenderMath.getFactor4(factor);
		}
		
		if (_lineStyle.isNullBorder()) {
			return;
		}
		//00线：窄线
		else if (_lineStyle.isBaseBorder()) {
			int dy1 = Math.max(i1, i2);
			int dy2 = Math.max(i3, i4);
			
			int tx1 = x1;
			int ty1 = y1 + dy1;
			if (dy1 != 0) {
				ty1++;
			}
			int ty2 = y2 - dy2;
			if (dy2 != 0) {
				ty2--;
			}
			g2d.drawLine(tx1, ty1, tx1, ty2);
		}
		//01～11 线：宽线
		else {
			boolean b1 = BorderRenderMath.isRise1(factor);
			boolean b2 = BorderRenderMath.isRise2(factor);
			boolean b3 = BorderRenderMath.isRise3(factor);
			boolean b4 = BorderRenderMath.isRise4(factor);
			
			for (int i=_lineStyle.getWeightA()-1; i>=0; i--) {   
				if (_lineStyle.getBit(true, i)) {
					int tx1 = x1 + i + 1;
					int ty1 = b1 ? y1 - i1 : y1 + i1;
					int ty2 = b3 ? y2 + i3 : y2 - i3;
					g2d.drawLine(tx1, ty1, tx1, ty2);
				}
				
				i1 = (i1 > 1) ? i1 - 1 : i1;
				i3 = (i3 > 1) ? i3 - 1 : i3;
			}
			
			for (int i=_lineStyle.getWeightB()-1; i >= 0; i--) {
				if (_lineStyle.getBit(false, i)) {
					int tx1 = x1 - i - 1;
					int ty1 = b2 ? y1 - i2 : y1 + i2;
					int ty2 = b4 ? y2 + i4 : y2 - i4;
					g2d.drawLine(tx1, ty1, tx1, ty2);
				}
				
				i2 = i2 > 1 ? i2 - 1 : i2;
				i4 = i4 > 1 ? i4 - 1 : i4;
			}

			if (_lineStyle.isFillCenterLine()) {
				g2d.drawLine(x1, y1, x1, y2);
			}
		}
	}
	/**
	 * 绘制上边框
	 */
	private void paintTopBorder(Graphics2D g2d, Rectangle2D rect, int factor) {
		// The top line runs along the rectangle's first row, from x to the last pixel column, x +
		// width - 1.
		if (_speedMode) {
			int x1 = (int)rect.getX();
			int y1 = (int)rect.getY();
			int x2 = (int)rect.getWidth() + x1 - 1;
			int y2 = y1;
			paintHorizontalSpeed(g2d, x1, y1, x2, y2, factor);
		}
		else {
			double x1 = rect.getX();
			double y1 = rect.getY();
			double x2 = rect.getWidth() + x1 - 1;
			double y2 = y1;
			paintHorizontal(g2d, x1, y1, x2, y2, factor);
		}
	}
	//Bottom  底边框
	private void paintBottomBorder(Graphics2D g2d, Rectangle2D rect, int factor) {
		// The bottom line sits on the last pixel row, y + height - 1.
		if (_speedMode) {
			int x1 = (int)rect.getX();
			int y1 = (int)(rect.getY() + rect.getHeight() - 1);
			int x2 = (int)rect.getWidth() + x1 - 1;
			int y2 = y1;
			paintHorizontalSpeed(g2d, x1, y1, x2, y2, factor);
		}
		else {
			double x1 = rect.getX();
			double y1 = rect.getY() + rect.getHeight() - 1;
			double x2 = rect.getWidth() + x1 - 1;
			double y2 = y1;
			paintHorizontal(g2d, x1, y1, x2, y2, factor);
		}
	}
	/**
	 * 绘制水平边线
	 */
	private void paintHorizontal(Graphics2D g2d, 
			                     double x1, double y1, 
			                     double x2, double y2,
			                     int factor) {
		// Horizontal counterpart of paintVertical: offsets move the ends along x, A layers lie
		// above (y - i - 1) and B layers below (y + i + 1). It has no null-border check of its
		// own, because draw() reaches it only after initDrawStyle has returned true.
		Line2D.Double line = new Line2D.Double();
		Stroke stroke = getStroke();
		g2d.setColor(_color);
		g2d.setStroke(stroke);

		int i1 = 0, i2 = 0, i3 = 0, i4 = 0;
		if (PenStyle.PS_SOLID == _penStyle) {
			i1 = BorderRenderMath.getFactor1(factor);
			i2 = BorderRenderMath.getFactor2(factor);
			i3 = BorderRenderMath.getFactor3(factor);
			i4 = BorderRenderMath.getFactor4(factor);
		}
		// if it is normal base line 
		if (_lineStyle.isBaseBorder()) {
			// Example: a right end with i3 0 and i4 1 gives dx2 1, so the line stops at x2 - 2.
			int dx1 = Math.max(i1, i2);
			int dx2 = Math.max(i3, i4);
			
			line.x1 = x1 + dx1;
			if (dx1 != 0) {
				line.x1 += 1;
			}
			line.y1 = y1;
			line.x2 = x2 - dx2;
			if (dx2 != 0) {
				line.x2 -= 1;
			}
			line.y2 = y2;
			if(isUseInt){
				line.x1 = (int)line.x1;
				line.x2 = (int)line.x2;
				line.y1 = (int)line.y1;
				line.y2 = (int)line.y2;
			}
			g2d.draw(line);
		}
		else {
			boolean b1 = BorderRenderMath.isRise1(factor);
			boolean b2 = BorderRenderMath.isRise2(factor);
			boolean b3 = BorderRenderMath.isRise3(factor);
			boolean b4 = BorderRenderMath.isRise4(factor);
			
			// Offsets taper by one per layer, down to 1, whether or not the layer's bit is set, as
			// in the vertical loops.
			for (int i=_lineStyle.getWeightA()-1; i>=0; i--) {
				if (_lineStyle.getBit(true, i)) {
					line.x1 = b1 ? x1 - i1 : x1 + i1;
					line.y1 = y1 - i - 1;
					line.x2 = b3 ? x2 + i3 : x2 - i3;
					line.y2 = y2 - i - 1;
					g2d.draw(line);
				}
				
				i1 = i1 > 1 ? i1 - 1 : i1;
				i3 = i3 > 1 ? i3 - 1 : i3;
			}
			
			for (int i=_lineStyle.getWeightB()-1; i >= 0; i--) {
				if (_lineStyle.getBit(false, i)) {
					line.x1 = b2 ? x1 - i2 : x1 + i2;
					line.y1 = y1 + i + 1;
					line.x2 = b4 ? x2 + i4 : x2 - i4;
					line.y2 = y2 + i + 1;
					g2d.draw(line);
				}
				
				i2 = i2 > 1 ? i2 - 1 : i2;
				i4 = i4 > 1 ? i4 - 1 : i4;
			}
			
			if (_lineStyle.isFillCenterLine()) {
				line.x1 = x1;
				line.y1 = y1;
				line.x2 = x2;
				line.y2 = y2;
				g2d.draw(line);
			}
		}
	}
	
	/**
	 * Integer form of paintHorizontal; each layer is one drawLine call along a fixed row.
	 */
	private void paintHorizontalSpeed(Graphics2D g2d, 
									 int x1, int y1, 
									 int x2, int y2,
									 int factor) {
		g2d.setColor(_color);
		g2d.setStroke(getStroke());
		
		int i1 = 0, i2 = 0, i3 = 0, i4 = 0;
		if (PenStyle.PS_SOLID == _penStyle) {
			i1 = BorderRenderMath.getFactor1(factor);
			i2 = BorderRenderMath.getFactor2(factor);
			i3 = BorderRenderMath.getFactor3(factor);
			i4 = BorderRenderMath.getFactor4(factor);
		}
		if (_lineStyle.isBaseBorder()) {
			int dx1 = Math.max(i1, i2);
			int dx2 = Math.max(i3, i4);
			
			int tx1 = x1 + dx1;
			if (dx1 != 0) {
				tx1++;
			}
			int ty1 = y1;
			int tx2 = x2 - dx2;
			if (dx2 != 0) {
				tx2--;
			}
			g2d.drawLine(tx1, ty1, tx2, ty1);
		}
		else {
			boolean b1 = BorderRenderMath.isRise1(factor);
			boolean b2 = BorderRenderMath.isRise2(factor);
			boolean b3 = BorderRenderMath.isRise3(factor);
			boolean b4 = BorderRenderMath.isRise4(factor);
			
			for (int i=_lineStyle.getWeightA()-1; i>=0; i--) {
				if (_lineStyle.getBit(true, i)) {
					int tx1 = b1 ? x1 - i1 : x1 + i1;
					int ty1 = y1 - i - 1;
					int tx2 = b3 ? x2 + i3 : x2 - i3;
					g2d.drawLine(tx1, ty1, tx2, ty1);
				}
				
				i1 = i1 > 1 ? i1 - 1 : i1;
				i3 = i3 > 1 ? i3 - 1 : i3;
			}
			
			for (int i=_lineStyle.getWeightB()-1; i >= 0; i--) {
				if (_lineStyle.getBit(false, i)) {
					int tx1 = b2 ? x1 - i2 : x1 + i2;
					int ty1 = y1 + i + 1;
					int tx2 = b4 ? x2 + i4 : x2 - i4;
					g2d.drawLine(tx1, ty1, tx2, ty1);
				}
				
				i2 = i2 > 1 ? i2 - 1 : i2;
				i4 = i4 > 1 ? i4 - 1 : i4;
			}
			
			if (_lineStyle.isFillCenterLine()) {
				g2d.drawLine(x1, y1, x2, y1);
			}
		}
	}
	/**
	 * 左上到右下边框
	 */
	private void paintDiagonalLeftBorder(Graphics2D g2d, Rectangle2D rect, int factor) {
		// Draws the diagonal from the top-left pixel to the bottom-right pixel, with k and b
		// describing it as y = kx + b. Unlike the straight sides, the factor offsets are decoded
		// for every pen style, and neither isUseInt nor speed mode applies.
		Line2D.Double line = new Line2D.Double();
		Stroke stroke = getStroke();
		g2d.setColor(_color);
		g2d.setStroke(stroke);
		double x1 = rect.getX();
		double y1 = rect.getY();
		double x2 = x1 + rect.getWidth()  - 1;
		double y2 = y1 + rect.getHeight() - 1;
		double k = (y2 - y1) / (x2 - x1);
		double b = y2 - k*x2;
		// db shifts each layer by whole pixels in y. A layer i lies on y = kx + b - (i + 1), above
		// the main diagonal; B layer i lies on y = kx + b + (i + 1), below it. Example: an 11 by
		// 11 rect at the origin gives k 1 and b 0, and A layer 0 with zero offsets runs from (1,
		// 0) to (10, 9).
		double db = -1;
		if (_lineStyle.isBaseBorder()) {
			line.x1 = x1;
			line.y1 = y1;
			line.x2 = x2;
			line.y2 = y2;
			g2d.draw(line);
		}
		else {
			int i1 = BorderRenderMath.getFactor1(factor);
			int i2 = BorderRenderMath.getFactor2(factor);
			int i3 = BorderRenderMath.getFactor3(factor);
			int i4 = BorderRenderMath.getFactor4(factor);
			
			// Each A layer starts where its shifted line crosses the top row moved down by i1, and
			// ends at x2 - i3 on the same shifted line.
			for (int i=_lineStyle.getWeightA()-1; i>=0; i--) {
				if (_lineStyle.getBit(true, i)) {
					line.y1 = y1 + i1;
					line.x1 = (y1 + i1 - b - (i + 1) * db)/k;
					line.x2 = x2 - i3;
					line.y2 = k * (x2 - i3) + b + (i + 1) * db;
					g2d.draw(line);
				}
				
				i1 = i1 > 1 ? i1 - 1 : i1;
				i3 = i3 > 1 ? i3 - 1 : i3;
			}
			
			// Each B layer starts at x1 + i2 on its shifted line and ends where that line reaches
			// the bottom row moved up by i4.
			for (int i=_lineStyle.getWeightB()-1; i >= 0; i--) {
				if (_lineStyle.getBit(false, i)) {
					line.x1 = x1 + i2;
					line.y1 = k * (x1 + i2) + b  - (i + 1) * db;
					line.y2 = y2 - i4;
					line.x2 = (y2 - i4 - b + (i + 1)*db)/k;
					g2d.draw(line);
				}
				
				i2 = i2 > 1 ? i2 - 1 : i2;
				i4 = i4 > 1 ? i4 - 1 : i4;
			}
			
			if (_lineStyle.isFillCenterLine()) {
				line.x1 = x1;
				line.y1 = y1;
				line.x2 = x2;
				line.y2 = y2;
				g2d.draw(line);
			}
		}
	}
	/**
	 * 右上到左下边框
	 */
	private void paintDiagonalRightBorder(Graphics2D g2d, Rectangle2D rect, int factor) {
		// Draws the diagonal from the bottom-left pixel to the top-right pixel, so k is negative.
		// Its layers use the same shifts as the left diagonal, with A layers above it and B layers
		// below.
		Line2D.Double line = new Line2D.Double();
		Stroke stroke = getStroke();
		g2d.setColor(_color);
		g2d.setStroke(stroke);
		double x1 = rect.getX();
		double y1 = rect.getY() + rect.getHeight() - 1;
		double x2 = rect.getX() + rect.getWidth() - 1;
		double y2 = rect.getY();
		// Example: an 11 by 11 rect at the origin gives x1 0, y1 10, x2 10 and y2 0, so k is -1
		// and b is 10. A layer 0 with zero offsets then runs from (0, 9) to (9, 0).
		double k = (y2 - y1) / (x2 - x1);
		double b = y2 - k * x2;
		double db = -1;
		if (_lineStyle.isBaseBorder()) {
			line.x1 = x1;
			line.y1 = y1;
			line.x2 = x2;
			line.y2 = y2;
			g2d.draw(line);
		}
		else {
			int i1 = BorderRenderMath.getFactor1(factor);
			int i2 = BorderRenderMath.getFactor2(factor);
			int i3 = BorderRenderMath.getFactor3(factor);
			int i4 = BorderRenderMath.getFactor4(factor);
			
			for (int i=_lineStyle.getWeightA()-1; i>=0; i--) {
				if (_lineStyle.getBit(true, i)) {
					// Each A layer starts i1 pixels right of the left edge and ends where its line
					// reaches the top row moved down by i3.
					line.x1 = x1 + i1;
					line.y1 = k * (x1 + i1) + b + (i + 1) * db;
					line.y2 = y2 + i3;
					line.x2 = (y2 + i3 - b - (i + 1) * db) / k;
					g2d.draw(line);
				}
				
				i1 = i1 > 1 ? i1 - 1 : i1;
				i3 = i3 > 1 ? i3 - 1 : i3;
			}
			
			for (int i=_lineStyle.getWeightB()-1; i >= 0; i--) {
				if (_lineStyle.getBit(false, i)) {
					// Each B layer starts where its line meets the bottom row moved up by i2, and
					// ends i4 pixels left of the right edge.
					line.y1 = y1 - i2;
					line.x1 = (y1 - i2 - b + (i + 1) * db) / k;
					line.x2 = x2 - i4;
					line.y2 = k * (x2 - i4) + b - (i + 1) * db;
					g2d.draw(line);
				}
				
				i2 = i2 > 1 ? i2 - 1 : i2;
				i4 = i4 > 1 ? i4 - 1 : i4;
			}
			
			if (_lineStyle.isFillCenterLine()) {
				line.x1 = x1;
				line.y1 = y1;
				line.x2 = x2;
				line.y2 = y2;
				g2d.draw(line);
			}
		}
	}

	/**
	 * A line style named "Single0.5" gets a half-width stroke from the pen; every other style uses
	 * the pen's base stroke. The result is also kept in the stroke field.
	 */
	private Stroke getStroke(){
		if ("Single0.5".equals(_lineStyle.getName())) {
			stroke = _penStyle.getStroke(0.5f) ;
		} else {
			stroke = _penStyle.getBaseStroke();
		}
		return stroke;
	}
	
	// ---------------------------------------------------------------------
	// - IRender implements
	// ---------------------------------------------------------------------
	/**
	 * argument 'clip' should be java.awt.Rectangle2D, you should known the
	 * absolute rectangle.
	 * argument 'info' is 'BorderInfo' info
	 */
	@Override
	public void draw(Graphics g, Shape clip, Object info, Style style) {
		// info must be a BorderInfo, clip a Rectangle2D and g a Graphics2D; otherwise these casts
		// throw ClassCastException.
		BorderInfo bi  = (BorderInfo)info;
		int drawMode   = bi._drawMode;
		int row        = bi._row;
		int col        = bi._col;
		Graphics2D g2d = (Graphics2D)g;
		Rectangle2D rect = (Rectangle2D)clip;
		
		// Clearing the slots first means a renderer without a holder sees no neighbours, rather
		// than the neighbours of the cell it drew before.
		_aroundStyles0 = _aroundStyles1 = null;
		_aroundStyles2 = _aroundStyles3 = null;
		_aroundStyles4 = _aroundStyles5 = null;
		_aroundStyles6 = _aroundStyles7 = null;
		_style = style;
		
		if (_holder != null) {
			initAroundStyles(row, col, drawMode);
		}
		
		// Auto set mode only adds sides and never removes one. For example, a cell with mode
		// DRAW_LEFT | DRAW_TOP (3) and no east neighbour becomes 7.
		if (_autoSetMode) {
			// enable the side's draw mode when there is no neighbouring cell on that side
			if (_aroundStyles4 == null) {
				drawMode |= DRAW_RIGHT;
			}
			if (_aroundStyles6 == null) {
				drawMode |= DRAW_BOTTOM;
			}
			if (_aroundStyles0 == null) {
				drawMode |= DRAW_LEFT;
			}
			if (_aroundStyles2 == null) {
				drawMode |= DRAW_TOP;
			}
		}
		
		// 绘左边框
		if ((drawMode & DRAW_LEFT) > 0 && initDrawStyle(Styles.Position.LEFT)) {
			paintLeftBorder(g2d, rect, _calcFactor ? getLeftFactor() : 0);
		}
		// 绘顶边框
		if ((drawMode & DRAW_TOP) > 0 && initDrawStyle(Styles.Position.TOP)) {
			paintTopBorder(g2d, rect, _calcFactor ? getTopFactor() : 0);
		}
		//左上到右下边框
		if ((drawMode & DRAW_DIAGONALLEFT) > 0 && initDrawStyle(Styles.Position.DIAGONALLEFT)) {
			paintDiagonalLeftBorder(g2d, rect, _calcFactor ? getDiagonalLeftFactor() : 0);
		}
		//右上到左下边框
		if ((drawMode & DRAW_DIAGONALRIGHT) > 0 && initDrawStyle(Styles.Position.DIAGONALRIGHT)) {
			paintDiagonalRightBorder(g2d, rect, _calcFactor ? getDiagonalRightFactor() : 0);
		}
		// 绘右边框
		if ((drawMode & DRAW_RIGHT) > 0 && initDrawStyle(Styles.Position.RIGHT)) {
			paintRightBorder(g2d, rect, _calcFactor ? getRightFactor() : 0);
		}
		// 绘底边框
		if ((drawMode & DRAW_BOTTOM) > 0 && initDrawStyle(Styles.Position.BOTTOM)) {
			paintBottomBorder(g2d, rect, _calcFactor ? getBottomFactor() : 0);
		}
	}

	// ----------------------------------------------------------------------
	// - inner classes
	// ----------------------------------------------------------------------
	/**
	 *  this class is a container, contain some paramaters 
	 *  used by draw methods.
	 *  The paramaters are below:
	 *  1. draw mode : which borders to draw
	 *  2. row
	 *  3. column
	 *
	 */
	public static class BorderInfo {
	    /**
	     * These fields are package-visible and read directly by draw(). One instance can serve
	     * many cells if set or setRowCol is called before each draw.
	     */
	    int _row;
	    int _col;
	    int _drawMode;
	    
	    public BorderInfo(int row, int col, int drawMode) {
	    	_drawMode = drawMode;
	    	_row = row;
	        _col = col;
	    }
	    /**
	     * Row 0, column 0 and no sides, so only auto set mode can make draw() paint anything with
	     * this info.
	     */
	    public BorderInfo(){
	    	_drawMode = 0;
	    	_row = 0;
	        _col = 0;
	    }
    
	    /**
	     * Row and column are 0; draw() uses them only when passing them to the holder.
	     */
	    public BorderInfo(int drawMode) {
	    	this(0, 0, drawMode);
	    }
	    
	    /**
	     * set replaces all three values, while setRowCol leaves the current draw mode as it is.
	     */
	    public void set(int row, int col, int drawMode) {
	    	setRowCol(row, col);
	    	_drawMode = drawMode;
	    }
	    public void setRowCol(int row, int col) {
	    	_row = row;
	        _col = col;
	    }
    
	    public int getDrawMode() {
    		return _drawMode;
	    }
    
	    public int getRow() {
	        return _row;
	    }
    
	    public int getCol() {
	        return _col;
	    }
	}
	
}

/*

 			     [0]                              [2]
       ---------------------------------------------------------
       | [0]                          [0]                       [1]
     | ---------------------------------------------------------
     |[0] [1]          [2]           [1]       [2]             [2]
     |<-1 |            |<-1         |         |               |
	   |    |            |            |         |               |
	 L |    |            |            |         |               |
	 E |    |            |            |         |               |
	 F |    |            |            |         |               |
	 T |    |            |            |         |               |
	   |    |            |            |         |               |
       |    |            |            |         |               |
     | ---------------------------------------------------------
     | [1]             [2]           [2]       [2]              [0]
     | ---------------------------------------------------------
     | [1]                           [0]                        [1]
     |
       ---------------------------------------------------------
                          [0]                 [2]
                          
                          
                          
              [1]                              [2]
       ---------------------------------------------------------
       | [0]                       [0]                    [0]  [1]
     | ---------------------------------------------------------
     |[1] [1]         [2]         [1]           [2]            [2]
     |     |           |                        |              |
	   |     |           |          T             |              |
	   |     |           |                        |              |
	   |     |           |          O             |              |
 S |     |           |                        |              |
 O |     |           |          P             |              |
 U |     |           |                        |              |
 T |     |           |                        |              |
 H | --------------------------------------------------------
 |  |[1]           [2]        [2]          [2]            [0]
 |     ---------------------------------------------------------
 |     |[0]                                 [1]            [0]
 |         ---------------------------------------------------------
 
          [0]                             [2]
          
                      [0]                             [2]
       ---------------------------------------------------------
       | [0]                      [0]                     [0]  [0]
     | ---------------------------------------------------------
     |[1] [1]         [1]        [1]              [1]             [1]
     |                 \        /
     |                  \      /       M
     |                   \    /
     |                    \  /        I           D
 S |                     \/
 D                    /\         A
 I |                /    \
 R |             /        \       R        I
 E |          /             \
 C |       /                  \   A        A
 T |   /                         \
 I  /                             \G           G
 O |[1]     [2]              [1]      [2]      [2]                 [0]
 N  ---------------------------------------------------------------
     |[1]               [1]                  [1]                    [1]
 L ---------------------------------------------------------------
         [1]                             [1]
          
          
         
                      
*/
