/*
 * Breaks a text into lines that fit between a minimum and maximum width, and hands the finished
 * lines to a subclass, which packages them as a result of type T. The constructor reads the text,
 * rule, style and width bounds from a LineWrapParam. It then builds the font and its metrics,
 * chooses a split strategy from the rule, and may fire a plugin event. process feeds one TextChunk
 * into the current TextLine; each overflow chunk opens a new line through carriageReturn, and
 * every non-empty line is collected in lines. TextChunk receives this object both to measure
 * widths and to look up the symbol sets.
 */
package kd.bos.print.core.execute.render.common.linewrap.process;

import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGraphics2D;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.LineMetrics;
import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.kdf.util.style.Rect;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.execute.render.common.linewrap.ILineWrapSymbols;
import kd.bos.print.core.execute.render.common.linewrap.ITextMeasurer;
import kd.bos.print.core.execute.render.common.linewrap.TextChunk;
import kd.bos.print.core.execute.render.common.linewrap.TextLine;
import kd.bos.print.core.execute.render.common.linewrap.param.LayoutAttribute;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapRule;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapSymbolType;
import kd.bos.print.core.execute.render.common.linewrap.split.ChunkSplitCharacter;
import kd.bos.print.core.execute.render.common.linewrap.split.ForceSplitCharacter;
import kd.bos.print.core.execute.render.common.linewrap.split.ITextSplitCharacter;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.LineWrapEvent;

public abstract class AbstractWrapProcess<T> implements ITextMeasurer, ILineWrapSymbols {
	
	protected String text;

	protected LineWrapRule rule;

	private final ITextSplitCharacter charSplitManage;
	protected List<TextLine> lines = null;

	protected TextLine line = null;

	protected int minWidth;
	protected int maxWidth;

	protected Style style;
	protected Font font;

    protected FontMetrics fontMetrics;
    protected LineMetrics lineMetrics;

    /**
     * The four symbol sets are what getSymbols returns for each LineWrapSymbolType. Each set can
     * be replaced through setSymbols or its setter. The getters return the live arrays, so
     * changing a returned array changes this process.
     */
    private char[] lastSymbol = new char[]{
			',',
			';',
			':',
			'?',
			'!',
			'>',
			')',
			'}',
			']',
			'…',
			'，',
			'。',
			'；',
			'：',
			'？',
			'！',
			'》',
			'）',
			'｝',
			'】',
			'”',
			'’',
			'×',
			'%',
			'*',
			'#',
			'—',
			'、'};

	private char[] beforeSymbol = new char[]{
			'<',
			'(',
			'[',
			'{',
			'【',
			'《',
			'（',
			'｛',
			'‘',
			'“',
			'￥',
			'$',
			'¥',
			'+'};

	private char[] splitSymbol = new char[]{
			TextChunk.getSpaceChar(),
			'‐',
			'=',
			'&',
			'-'};

	/**
	 * Empty by default, so NO_SPLIT_SYMBOL yields no characters unless a set is supplied.
	 */
	private char[] noSplitSymbol = {};

    /**
     * When non-null, charWidth and stringWidth in this class delegate to it instead of using
     * fontMetrics.
     */
    protected ITextMeasurer textMeasurer;

	//计算文字大小的图片画笔
    protected static PdfGraphics2D graphics2D = (PdfGraphics2D) new PdfContentByte(null).createGraphics(10, 10);
    static {
        // Fractional metrics keep string-bound widths from being rounded to whole units. The
        // single static graphics is shared by every instance.
        graphics2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

	AbstractWrapProcess(LineWrapParam param) {
		this.text = param.getText();
		this.rule = param.getRule();
        this.style = param.getStyle();
        this.minWidth = param.getMinW();
        this.maxWidth = param.getMaxW();

		// Padding is taken off both bounds only when a style exists. For example, maxW 200 and
		// minW 50 with left padding 4 and right padding 6 become 190 and 40. Without a style, the
		// param's font is used unchanged.
		if (param.getStyle() != null) {
			this.font = new LayoutAttribute(param.getStyle()).createFont();
            Rect padding = style.getPadding();
            int padWidth = padding.getLeft() + padding.getRight();
            maxWidth -= padWidth;
            minWidth -= padWidth;
		} else {
			this.font = param.getFont();
		}

		// Must run after font is set; both metrics objects derive from it.
		this.fontMetrics = getFontMetrics(font);
        this.lineMetrics = font.getLineMetrics(text, graphics2D.getFontRenderContext());
		// The LineWrapRule constant with ordinal 0 selects chunk splitting; any later constant
		// selects forced splitting. This must be set before firePluginEvent, which tests its type.
		this.charSplitManage = param.getRule().ordinal() > 0 ? ForceSplitCharacter.FORCE
            : ChunkSplitCharacter.CHUNK;
        firePluginEvent();
	}

	protected FontMetrics getFontMetrics(Font font) {
       return Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

	/**
	 * Acts only for chunk splitting. A plugin proxy, when present, gets a LineWrapEvent on this
	 * process. Only after that is this process handed to the chunk splitter through setProcess.
	 * Forced splitting fires nothing.
	 */
	private void firePluginEvent() {
		if (charSplitManage instanceof ChunkSplitCharacter) {
			PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
			if (pluginProxy != null) {
				LineWrapEvent evt = new LineWrapEvent(this);
				pluginProxy.fireBeforeLineWrap(evt);
			}

			ChunkSplitCharacter chunkSplitCharacter = (ChunkSplitCharacter) charSplitManage;
			chunkSplitCharacter.setProcess(this);
		}
    }

    /**
     * Non-printing characters count as zero. Otherwise the width comes from textMeasurer if set,
     * else from the string bounds of the single character under the shared graphics.
     */
    @Override
    public float charWidth(int c) {
	    if (noPrint(c)) {
			return 0;
		}

        if (textMeasurer != null) {
            return textMeasurer.charWidth(c);
        }

        return (float) fontMetrics.getStringBounds(String.valueOf((char) c), graphics2D).getWidth();
    }

    @Override
    public float stringWidth(String str) {
        if (textMeasurer != null) {
            return textMeasurer.stringWidth(str);
        }
        return (float) fontMetrics.getStringBounds(String.valueOf(str), graphics2D).getWidth();
    }

	//过滤一些不打印的字符
    protected boolean noPrint(int c) {
		// Two closed ranges, 8203–8207 and 8234–8238; characters in them measure as zero width in
		// charWidth.
		return c >= 8203 && c <= 8207 || c >= 8234 && c <= 8238;
	}

    public final T process(boolean wordFlex) {
        // trimSpace is true for every process except a TruncWrapProcess or its subclasses.
        return process(wordFlex, !(this instanceof TruncWrapProcess));
	}

	/**
	 * 数据执行处理
	 * 
	 * @param wordFlex 是否允许数据缩放
     * @param trimSpace 是否支持trimStringRight, 当恰好折边的位置出现空格时，当前行会忽略掉空格，已适应UI展示
	 */
    public final T process(boolean wordFlex, boolean trimSpace) {
        // When a subclass skips wrapping, lines stays null, so its createResult must cope with
        // that.
        if (notExecuteProcess()) {
            return createResult();
        }

        TextChunk chunk = new TextChunk(text, this, rule, charSplitManage, wordFlex,
            trimSpace);
		//放一个空行
		carriageReturn();

		TextChunk overflow;
		// addChunk returns the part that did not fit, or null once everything fits. Each remainder
		// starts on a fresh line, so a text needing three lines loops twice.
		while ((overflow = line.addChunk(chunk)) != null) {
			carriageReturn();
			chunk = overflow;
		}

		// Flushes the last line if it holds anything. An empty text therefore leaves lines as an
		// empty list.
		carriageReturn();

		return createResult();
	}

	protected boolean notExecuteProcess() {
		return false;
	}

	protected abstract T createResult();

	/**
	 * Empty lines are never stored. A fresh TextLine with the current bounds and style always
	 * replaces the old one.
	 */
	private void carriageReturn() {
		if (lines == null) {
			lines = new ArrayList<>(10);
		}

		if (line != null && !line.isEmpty()) {
			carriageResult();
		}

		line = new TextLine(minWidth, maxWidth, style);
	}

	/**
	 * Hook for subclasses to change how a finished line is stored.
	 */
	protected void carriageResult() {
		lines.add(line);
	}

	/**
	 * Sums the integer ascent and descent.
	 */
	@Deprecated
	public static int getLineHeight(FontMetrics fontMetrics) {
	    //java2d 字体会向上取整
		return fontMetrics.getAscent() + fontMetrics.getDescent();
	}

    /**
     * Float counterpart of the integer version, without its rounding.
     */
    public static float getLineHeight(LineMetrics lineMetrics) {
        return lineMetrics.getAscent() + lineMetrics.getDescent();
    }

    /**
     * The base height is scaled by the style's line-space factor, then the spacing is added. For
     * example, ascent 9 and descent 3 with factor 1.5 and spacing 2 gives 12 × 1.5 + 2 = 20.
     */
    public static float getLineHeight(LineMetrics lineMetrics, Style style) {
        if (style != null) {
            return getLineHeight(lineMetrics) * style.getLineSpaceB() + style.getLinespacing();
        }
        return getLineHeight(lineMetrics);
    }

	@Override
	public String toString() {
		// Before any processing, lines is null, so Object's default text is returned.
		if (lines == null) {
			return super.toString();
		}

        return textToDraw();
	}

	/**
	 * Returns one offset per stored line, with 0 for a line that has no current chunk. Returns
	 * null before processing.
	 */
	protected float[] getFlexOffsets() {
		if (this.lines == null) {
			return null;
		}

        float[] flexOffset = new float[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
		    TextChunk currentChunk = this.lines.get(i).getCurrentChunk();
			if (currentChunk != null) {
                flexOffset[i] = currentChunk.getFlexOffset();
			}
        }

        return flexOffset;
	}

	protected String textToDraw() {
        return lineToText(this.lines);
	}

    protected String lineToText(List<TextLine> lines) {
        if (lines == null) {
            return null;
        }
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            TextLine textLine = lines.get(i);
            res.append(textLine.toString());
            // Lines are joined with "\n" except after the last line and after a line whose
            // isHardEntry is true. No newlines are added at all for the xls export type. For
            // example, lines a, b, c give "a\nb\nc" for other types and "abc" for xls.
            if (i != lines.size() - 1 && !textLine.isHardEntry() && !"xls".equals(ExecuteContext.get().getExpType())) {
                res.append("\n");
            }
        }
        return res.toString();
    }

    /**
     * Joins the lines with no separators, whatever the export type.
     */
    protected String lineToOriText(List<TextLine> lines) {
        if (lines == null) {
            return null;
        }
        StringBuilder res = new StringBuilder();
        for (TextLine textLine : lines) {
            res.append(textLine.toString());
        }
        return res.toString();
    }

	public char[] getLastSymbol() {
		return lastSymbol;
	}

	public char[] getBeforeSymbol() {
		return beforeSymbol;
	}

	public char[] getSplitSymbol() {
		return splitSymbol;
	}

	public char[] getNoSplitSymbol() {
		return noSplitSymbol;
	}

	public void setLastSymbol(char[] lastSymbol) {
		this.lastSymbol = lastSymbol;
	}

	public void setBeforeSymbol(char[] beforeSymbol) {
		this.beforeSymbol = beforeSymbol;
	}

	public void setSplitSymbol(char[] splitSymbol) {
		this.splitSymbol = splitSymbol;
	}

	public void setNoSplitSymbol(char[] noSplitSymbol) {
		this.noSplitSymbol = noSplitSymbol;
	}

	/**
	 * Any other type yields a new empty array.
	 */
	@Override
	public char[] getSymbols(LineWrapSymbolType type) {
		char[] symbols;
		switch (type) {
			case BEFORE_SYMBOL:
				symbols = getBeforeSymbol();
				break;
			case LAST_SYMBOL:
				symbols = getLastSymbol();
				break;
			case SPLIT_SYMBOL:
				symbols = getSplitSymbol();
				break;
			case NO_SPLIT_SYMBOL:
				symbols = getNoSplitSymbol();
				break;
			default:
				symbols = new char[0];
		}
		return symbols;
	}

	@Override
	public void setSymbols(char[] symbols, LineWrapSymbolType type) {
		// A type not matched here is ignored and nothing changes.
		switch (type) {
			case BEFORE_SYMBOL:
				setBeforeSymbol(symbols);
				break;
			case LAST_SYMBOL:
				setLastSymbol(symbols);
				break;
			case SPLIT_SYMBOL:
				setSplitSymbol(symbols);
				break;
			case NO_SPLIT_SYMBOL:
				setNoSplitSymbol(symbols);
				break;
		}
	}
}
