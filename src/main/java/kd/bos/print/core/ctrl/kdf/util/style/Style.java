/*
 * Holds a complete set of cell style attributes and turns it into drawing objects: a font, a
 * border stroke for each position, a fill paint and border objects. Each derived object is built
 * on first request and kept in a field for later calls. The font and stroke holders come from
 * Styles, keyed by value through the nested shell classes. getNewAttribute and subtract go the
 * other way and produce attribute sets.
 */
package kd.bos.print.core.ctrl.kdf.util.style;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import javax.swing.UIManager;

import kd.bos.print.core.ctrl.swing.KDFont;

/**
 * 含有样式字体, 画笔对象的样式
 */
public class Style extends ShareStyleAttributes
{
	// 数据成员

	private KDFontShell _fs;

	private StrokeShell _aSS[];
	
	private Paint  _paint;///pattern转为色块

	// 构造函数

	public Style(ShareStyleAttributes ssa)
	{
		super(ssa);
		// Only complete attribute sets are accepted, so every getter used below has a value to
		// read.
		if (!ssa.isFull())
			throw new IllegalArgumentException();
		// One slot per Position index, filled lazily by getStrokeShell.
		this._aSS = new StrokeShell[6];
	}

	/**
	 * 此方法就是从此样式属性中去除另一个样式属性的相同的设置。
	 * 
	 * @param sa
	 *            {@link Style} 对象
	 * @return {@link ShareStyleAttributes }
	 */
	public ShareStyleAttributes subtract(Style sa)
	{
		// Subtracting a style from itself yields null, not an empty set.
		if (this == sa)
			return null;

		// Works on a mutable copy: it marks every attribute among the first n that equals the one
		// in sa, clears them, and converts the remainder back to a shared set.
		StyleAttributes nsa = Styles.getSA(this);
		int n = nsa.count();

		long s = nsa.sameBits(sa, 0, n);
		nsa.clearAttributes(s);

		return Styles.getSSA(nsa);
	}
	
	/**
	 * 
	 * @param font <code>java.awt.Font</code> 对象
	 * @deprecated 已废弃，请勿使用
	 */
	@Deprecated
	public static void setDefaultFont(Font font){
		//DO NOTHING
	}


	/**
	 * 返回与此样式对象关联的字体对象
	 * @return {@link KDFont}
	 */
	public KDFont getKDFont()
	{
		if (_fs == null)
		{
			// Style bits: bold adds 1 and italic adds 2, so bold italic gives 3, the same values
			// as java.awt.Font.BOLD and ITALIC.
			int flag = 0;
			
			if (isBold())
				flag++;
			if (isItalic())
				flag += 2;
			
			// The shell is cached in _fs and shared with getFont, so the font name, size and flags
			// are read only once.
			_fs = Styles.getFontShell(getFontName(), flag, getFontSizeF());
		}

		// The shell builds a new KDFont on every call.
		return _fs.getFont();
	}
	
	/**
	 * 返回字体对象
	 * @return {@link java.awt.Font}
	 */
	public Font getFont()
	{
		if (_fs == null)
		{
			int flag = 0;
			
			if (isBold())
				flag++;
			if (isItalic())
				flag += 2;
			
			_fs = Styles.getFontShell(getFontName(), flag, getFontSizeF());
		}
		
		// A font loaded from the JAR takes precedence, and the KDFont is used only when that load
		// returns null.
		Font f = _fs.getJARFont();
		if (f == null)
			return _fs.getFont();
		return f;
	} 

	/**
	 * 得到画笔对象，画笔样式和线型是根据位置而不一样
	 * @param pos 位置 {@link Styles.Position}
	 * @return 画笔对象
	 */
	private StrokeShell getStrokeShell(Styles.Position pos)
	{
		int index = pos.getIndex();
		StrokeShell ss = _aSS[index];
		if (ss == null)
		{
			// Built from this border's pen and line style and stored in the position's slot, so
			// later calls reuse it.
			ss = Styles.getStrokeShell(this.getBorderPenStyle(pos), this.getBorderLineStyle(pos));
			_aSS[index] = ss;
		}
		return ss;
	}

	/**
	 * 得到画笔对象，此画笔是用于画出表格四条边时用的画笔
	 * 
	 * @param pos {@link Styles.Position} 位置
	 * @return 画笔对象
	 */
	public Stroke getStroke(Styles.Position pos)
	{
		return getStrokeShell(pos).getStroke();
	}

	/**
	 * 此方法是用于获得画表格对角线，工作边界线时使用的画笔对象
	 * 
	 * @param pos 位置
	 * @return 画笔对象
	 */
	public Stroke getBaseStroke(Styles.Position pos)
	{
		return getStrokeShell(pos).getBaseStroke();
	}

	/**
	 * 复制样式属性集合（含上下左右四边边框），
	 * 
	 * @return 复制的表格样式集合 {@link StyleAttributes}
	 */
	public StyleAttributes getNewAttribute()
	{
		StyleAttributes sa = Styles.getEmptySA();
		sa.setBorder(getBorder(Styles.Position.LEFT));
		sa.setBorder(getBorder(Styles.Position.RIGHT));
		sa.setBorder(getBorder(Styles.Position.BOTTOM));
		sa.setBorder(getBorder(Styles.Position.TOP));
		sa.setPadding(getPadding());
		sa.setWrapText(isWrapText());
		sa.setClip(isClip());
		sa.setUnderline(isUnderline());
		sa.setItalic(isItalic());
		sa.setBackground(getBackground());
		sa.setFontName(getFontName());
		sa.setBold(isBold());
		sa.setFontSize(getFontSizeF());
		sa.setWrapText(isWrapText());
		sa.setShrinkText(isShrinkText());
		sa.setWeight(getWeight());
		sa.setFontColor(getFontColor());
		sa.setHorizontalAlign(getHorizontalAlign());
		sa.setVerticalAlign(getVerticalAlign());
		sa.setIndentation(getIndentation());
		sa.setHided(isHided());
		sa.setWordspacing(getWordspacing());
		sa.setRotation(getRotation());
		sa.setStrikeThrough(isStrikeThrough());
		sa.setLinespacingType(getLineSpacingType());
		sa.setLinespacing(getOLinespacing());
		
		return sa;
	}

	/**
	 * 获得填充画笔对象。
	 *
	 * @return {@link Paint}对象
	 */
	public Paint getFillPaint()
	{
		// Cached after the first call, so the fill is built only once for this style.
		if(_paint == null)
		{
			Pattern pattern = getPattern();
			if(pattern == Pattern.Solid)
			{
				_paint = getBackground();
			}
			else if(pattern == Pattern.None)
			{
				_paint = Styles.getNullColor();
			}
			else
			{
				Color clrPattern = getPatternColor();
				Color clrGround = getBackground();
				// A null background is replaced by the Swing panel background, so the texture
				// always has a real ground colour.
				if(Styles.isNullColor(clrGround))
					clrGround = UIManager.getColor("Panel.background");


				// A two-entry palette: index 0 is the ground colour and index 1 is the pattern
				// colour, at one bit per pixel.
				byte[] reds = {(byte)clrGround.getRed(), (byte)clrPattern.getRed()};
				byte[] greens = {(byte)clrGround.getGreen(), (byte)clrPattern.getGreen()};
				byte[] blues = {(byte)clrGround.getBlue(), (byte)clrPattern.getBlue()};
				byte[] alphas = {(byte)clrGround.getAlpha(), (byte)clrPattern.getAlpha()};
				IndexColorModel cm = new IndexColorModel(1, 2, reds, greens, blues, alphas);
				BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_BINARY, cm);

				// The pattern bytes are read as a packed 1-bit raster of 8x8 pixels, one byte per
				// row, where a set bit selects the pattern colour.
				byte[] data = pattern.getPatternData();
				DataBuffer db = new DataBufferByte(data, data.length);
				WritableRaster ras = Raster.createPackedRaster(db, 8, 8, 1, null);
				img.setData(ras);
				// Anchoring the 8x8 tile at the origin makes the pattern repeat every 8 units from
				// (0,0).
				Rectangle rc = new Rectangle(0, 0, 8, 8);
				_paint = new java.awt.TexturePaint(img, rc);
			}
		}

		return _paint;
	}

	/**
	 * 返回样式某个边框的 <code>Border</code>对象
	 *
	 * @param pos
	 *            边位置可以是 {@link Styles.Position} 对象值 LEFT, RIGHT, TOP, BOTTOM
	 * 
	 * @return {@link Border} 对象
	 */
	public Border getBorder(Styles.Position pos)
	{
		// A new Border view is created on each call.
		return new Border(pos, this);
	}

	/**
	 * Value key for a pen and line style pair; equals and hashCode compare both, so equal pairs
	 * can share one holder with its lazily built strokes.
	 */
	static class StrokeShell
	{
		private PenStyle penStyle;
		private LineStyle lineStyle;
		private Stroke stroke;
		private Stroke baseStroke;

		public StrokeShell(PenStyle ps, LineStyle ls)
		{
			super();
			this.penStyle = ps;
			this.lineStyle = ls;
		}

		public int hashCode()
		{
			return penStyle.hashCode() ^ lineStyle.hashCode();
		}

		public boolean equals(Object obj)
		{
			if (!(obj instanceof StrokeShell))
				return false;
			StrokeShell ss = (StrokeShell) obj;
			return penStyle.equals(ss.penStyle) && lineStyle.equals(ss.lineStyle);
		}

		public Stroke getStroke()
		{
			if (stroke == null)
				stroke = penStyle.getStroke(lineStyle.getWidth());

			return stroke;
		}

		public Stroke getBaseStroke()
		{
			if (baseStroke == null)
				baseStroke = penStyle.getBaseStroke();
			return baseStroke;
		}
	}

	/**
	 * Value key for a font name, style bits and fractional size, with the loaded fonts attached.
	 */
	static class KDFontShell
	{
		// 数据成员

		private String _name;
		private int _fontStyle;
		private float _size;
		private KDFont _font;
		private java.awt.Font JARFont;

		// 构造器
		@Deprecated
		public KDFontShell(String name, int fontStyle, int size)
		{
			this(name,fontStyle,(float)size);
		}
		
		public KDFontShell(String name, int fontStyle, float size)
		{
			_name = name;
			_fontStyle = fontStyle;
			_size = size;
		}

		// 运算

		public KDFont getFont()
		{
			// Each call creates a fresh KDFont and overwrites _font.
			_font = new KDFont(_name, _fontStyle, _size);
			return _font;
		}
		
		public java.awt.Font getJARFont() 
		{
			if (JARFont == null)
				JARFont = KDFont.loadFontFromJAR(_name, _fontStyle, _size);
			return JARFont;
		}

		public int hashCode()
		{
			// The size is scaled by 100 and truncated, so 10.5 contributes 1050; sizes that are
			// equal under equals always hash alike.
			return _name.hashCode() ^ _fontStyle ^ ((int) (_size * 100.f));
		}

		public boolean equals(Object obj)
		{
			if (obj == this)
				return true;
			if (obj instanceof KDFontShell)
			{
				KDFontShell cmp = (KDFontShell) obj;
				return _fontStyle == cmp._fontStyle && _size == cmp._size && _name.equals(cmp._name);
			}
			return false;
		}
	}
}
