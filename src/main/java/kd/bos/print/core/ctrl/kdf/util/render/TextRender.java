/*
 * Draws a text string into a clip region of a Graphics. Callers set the source, style, optional
 * parser and flags, then call a draw overload, and every overload ends in the static synchronized
 * draw. In simple mode the whole string gets one set of attributes taken from the Style, or is
 * passed on as raw text. Otherwise the parser turns the source into an AttributedString. The text
 * and the style are then handed to a TextDetail, which does the drawing, with optional line wrap
 * parameters.
 */
package kd.bos.print.core.ctrl.kdf.util.render;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.common.util.FontUtil;
import kd.bos.print.core.ctrl.kdf.util.render.formatparser.HtmlFormatParser;
import kd.bos.print.core.ctrl.kdf.util.render.formatparser.IParser;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.execute.ExecuteWorkFactory;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;

/**
 * 此类作用两个，一是作为包装类，封装Cell属性设置与多种方式内容的设置，
 *    二是作为入口类，把所有实际完成绘制的对象全部包装进来
 */
public class TextRender {
    private static final Log log = LogFactory.getLog(TextRender.class);
    
    /**
     * Used only for left-aligned text, where it is multiplied by the style's indentation level.
     */
    public static final int INDENTSIZE = 28; // 每一左缩进的像素数
    
    private String source; // 文本内容 
    private IParser parser; // 解析器
    private TextDetail cell; // 核心绘图对象
    /**
     * When true, draw formats the text itself instead of calling the parser.
     */
    private boolean flagSimple; // 是否是简单器
    
    /**
     * Returns the render held by ExecuteWorkFactory.get() rather than creating a new one.
     */
    public static synchronized TextRender sharedInstance() {
    	return ExecuteWorkFactory.get().getTextRender();
    }
    
    private boolean flagStyle = true; // 是否继承style的属性
    private Style cellStyle; // 格式属性集
    
    /**
     * The defaults are simple mode, the HTML parser, the default style and a fresh TextDetail.
     */
    public TextRender() {
        cell = new TextDetail();
        flagSimple = true;
        parser = new HtmlFormatParser();
        cellStyle = Styles.getDefaultStyle();
    }
    
    /**
     * The source may be null, but a null style throws IllegalArgumentException.
     */
    public TextRender(String source, Style cellStyle) { // 通过源文本与格式集构建绘制类的构造函数
        this();
        this.source = source;
        if (null != cellStyle) {
            this.cellStyle = cellStyle; // 设置格式属性
        } else {
            throw new IllegalArgumentException(ResManager.loadKDString("传入的格式集不能为null。", "TextRender_0", "bos-print-core", new Object[0]));
        }
    }
    
    protected boolean isBlackWhite = false;
    public void setBlackWhite(boolean isBlackWhite) {
    	this.isBlackWhite = isBlackWhite;
    }
    
    public boolean isBlackWhite() {
    	return isBlackWhite;
    }
    /**
     * The parser replaces the HTML default only after the two-argument constructor has checked the
     * style.
     */
    public TextRender(String source,Style cellStyle,IParser parser) { // 通过源文本、格式集与解析器构建绘制类的构造函数
        this(source, cellStyle);
        this.parser = parser;        
    }
    
    public void draw(Graphics g, Shape clip) { // 绘制的入口函数
        draw(this, g, clip, null);
    }
    
    public void draw(Graphics g, Shape clip, LineWrapParam lineWrapParam) { // 绘制的入口函数
        draw(this, g, clip, lineWrapParam);
    }
    
    /**
     * Returns null for null or empty source. Otherwise the font, color and decorations apply to
     * the entire string.
     */
    private AttributedString parseStyleToAttributes() { // 把样式属性解析成字符属性类对象
        if (null == source || source.length() < 1) {
            return null;
        }
        
        AttributedString as = new AttributedString(source);
        
        as.addAttribute(TextAttribute.FONT, cellStyle.getFont());
        
        Color fontColor = cellStyle.getFontColor();
        // In black-and-white mode, gray colors with equal red, green and blue are kept. For
        // example, (128,128,128) stays gray while (255,0,0) becomes black.
        if(isBlackWhite() && !(fontColor.getBlue() == fontColor.getRed() && fontColor.getBlue() == fontColor.getGreen())) {
        	as.addAttribute(TextAttribute.FOREGROUND, Color.BLACK);
        } else {
        	as.addAttribute(TextAttribute.FOREGROUND, fontColor);
        }
        
        
        if (cellStyle.isUnderline()) {
            // 下划线
            as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if (cellStyle.isStrikeThrough()) {
            // 是否有删除线
            as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        
        return as;
    }
    
    public void draw(Graphics g, Shape clip, String source) { // 重新设置源文件再绘制的函数
        setSource(source);
        draw(g, clip);
    }
    
    public void draw(Graphics g, Shape clip, String source, Style cellStyle) { // 重新设置源文件与格式集再绘制的函数
        draw(g,clip, source, cellStyle, (LineWrapParam)null);
    }
    
    /**
     * When cellStyle is null the source is still replaced, but nothing is drawn.
     */
    public void draw(Graphics g, Shape clip, String source, Style cellStyle, LineWrapParam lineWrapParam) { // 重新设置源文件与格式集再绘制的函数
        setSource(source);
        
        if (null != cellStyle) {
            setCellStyle(cellStyle);
            
            if (Styles.HorizontalAlignment.LEFT.equals(cellStyle.getHorizontalAlign())) {
                Rectangle rect = clip.getBounds();
                // getBounds gives a Rectangle that is shifted here instead of the caller's shape.
                // For example, indentation 2 moves x right by 56 pixels.
                rect.x += INDENTSIZE * cellStyle.getIndentation(); // 左对齐的时候根据缩进进行定位
                clip = rect;
            }
            
            draw(g, clip, lineWrapParam);
        }
    }
    
    /**
     * The source and the parser are replaced before setCellStyle can throw on a null style.
     */
    public void draw(Graphics g, Shape clip,String source, Style cellStyle, IParser parser) { // 重新设置源文件与格式集再绘制的函数
        setSource(source);
        setParser(parser);
        setCellStyle(cellStyle);
        
        draw(g, clip);
    }
    
    public IParser getParser() {
        return parser;
    }
    
    public String getSource() {
        return source;
    }
    
    public void setParser(IParser parser) {
        this.parser = parser;
    }
    
    public Style getCellStyle() {
        return cellStyle;
    }
    
    public void setCellStyle(Style style) {
        if (null == style) {
            throw new IllegalArgumentException(ResManager.loadKDString("传入的Style参数不能为null。", "TextRender_1", "bos-print-core", new Object[0]));
        }
        
        this.cellStyle = style;
    }
    
    public void setSource(String string) {
        source = string;
    }
    
    public boolean isFlagSimple() {
        return flagSimple;
    }
    
    public void setFlagSimple(boolean simple) {
        flagSimple = simple;
    }
    
    public boolean isFlagStyle() {
        return flagStyle;
    }
    
    public void setFlagStyle(boolean flagStyle) {
        this.flagStyle = flagStyle;
    }
    
    /**
     * Because it is static synchronized, this locks on the class, so drawing is serialized across
     * all instances. Each instance reuses its single TextDetail.
     */
    private static synchronized void draw(TextRender render, Graphics g, Shape clip, LineWrapParam lineWrapParam) {
        if (render.isFlagSimple()) {
            // The simple path skips source that is blank after trimming, while the parser path
            // receives it unchanged.
            if (null == render.source || render.source.trim().length() == 0) {
                return;
            }
            
            if (render.isFlagStyle()) {
                AttributedString as = render.parseStyleToAttributes();
                // The attributes are passed through FontUtil.validateFont before they reach
                // TextDetail.
                render.cell.setText(FontUtil.validateFont(as));
            } else {
                render.cell.setSource(render.source);
            }
        } else {
            // The parser path ignores flagStyle and draws nothing when the parser returns null.
            AttributedString as = render.parser.parse(render.source, render.getCellStyle());
            
            if (null == as) {
                return;
            }
            render.cell.setText(as);
        }
        
        render.cell.setCellStyle(render.cellStyle);
        // The cast requires g to be a Graphics2D.
        render.cell.draw((Graphics2D)g, clip, lineWrapParam); // 实际的绘制工作由此中转进行 
    }
    
}
