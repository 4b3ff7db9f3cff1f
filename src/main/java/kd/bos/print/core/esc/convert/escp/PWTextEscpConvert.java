/*
 * Converts a text print widget into ESC/P output blocks by wrapping its text into fixed-width
 * character lines. convert derives a column count and an estimated row count from the widget
 * rectangle and font size, then calls appendText repeatedly; each call cuts one line off the front
 * of a shared builder of remaining text. Without borders the lines become a single EText or an
 * ETable of lines. With borders each line is framed with symbols chosen by BorderType, and head
 * and foot rows are added. TextObject carries each line with the start and end offsets of its text
 * inside it.
 */
package kd.bos.print.core.esc.convert.escp;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.esc.EscPosConst;
import kd.bos.print.core.esc.EscUtil;
import kd.bos.print.core.esc.model.EBlock;
import kd.bos.print.core.esc.model.ETable;
import kd.bos.print.core.esc.model.EText;
import kd.bos.print.core.esc.model.ETextLine;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWText;

/**
 * @Description 文本控件转换者
 */
public class PWTextEscpConvert extends BaseEscpConvert {

	public PWTextEscpConvert(EscpContext context) {
		super(context);
	}

	/**
	 * Builds one block per widget; its shape depends on whether any border side is set and on how
	 * many lines the text needs.
	 */
	@Override
	public EBlock convert(AbstractPrintWidget widget, boolean fixed) {
		PWText pwText = (PWText) widget;
		EBlock block = null;

		Rectangle childRect = pwText.getRectangle();
		//文本的样式
		Style style = pwText.getStyle();
		// Bitmask of the borders that are present: top 1, right 2, bottom 4, left 8, matching Line
		// values and BorderType ordinals. For example, top plus left gives 9, which is T_L. A null
		// style leaves it at 0.
		int borderStyle = 0;
		LineStyle lineStyle;
		if (style != null && (lineStyle = style.getBorderLineStyle(Styles.Position.TOP)) != null && !lineStyle.isNullBorder()) {
			borderStyle++;
		}
		if (style != null && (lineStyle = style.getBorderLineStyle(Styles.Position.RIGHT)) != null && !lineStyle.isNullBorder()) {
			borderStyle += 2;
		}
		if (style != null && (lineStyle = style.getBorderLineStyle(Styles.Position.BOTTOM)) != null && !lineStyle.isNullBorder()) {
			borderStyle += 4;
		}
		if (style != null && (lineStyle = style.getBorderLineStyle(Styles.Position.LEFT)) != null && !lineStyle.isNullBorder()) {
			borderStyle += 8;
		}
		//是否自适应高度
		boolean adjustHeight = pwText.isAdjustHeight();
		//文本
		String outputText = pwText.getOutputText();

		//是否是放大模式
		boolean doubleSize = style != null && Float.compare(EscPosConst.FontSize._1.pxSize, style.getFontSizeF()) < 0;
		//每一个字符的中等宽度
		double mWidth = doubleSize ? 4.238333384195964 : 2.119166692097982;
		//一行多少个字符
		int cn =(int) (childRect.getWidth() / 10 / mWidth);
		// Rounds cn down to an even number; the bordered branch draws cn/2 border pieces across
		// the width. Example: width 500 gives 500/10/2.119… ≈ 23.59, so cn is 23 and then 22; in
		// doubleSize mode it gives 11 and then 10.
		cn -= cn % 2 == 0 ? 0 : 1;
		//符合转换的文本
		List<TextObject> textObjects = new ArrayList<>(4);
		//根据高度估计需要打印的文本行数
		int rn = (int) ((childRect.getHeight() / 10) / (doubleSize ? 7.063888973659939 : 3.5319444868299694)) -1;
		//不带边框的情况
		if (borderStyle == 0) {
			//要输出的文本内容
			StringBuilder outputBuilder = new StringBuilder(outputText);
			//用于标识有多少行文本
			int crn = 1;
			// Runs at least once. Without adjustHeight it emits max(1, rn) lines, and any text
			// left over is dropped. With adjustHeight it also keeps going while text remains;
			// after the text is used up, each further call works on an empty builder.
			do {
				//每次打印一行文本
				TextObject textObject = appendText(outputBuilder, cn, style != null ? style.getHorizontalAlign() : Styles.HorizontalAlignment.LEFT);
				textObjects.add(textObject);
				crn++;
			} while ((outputBuilder.length() > 0 && adjustHeight) || crn <= rn);

			// A single line stays a plain EText instead of becoming a one-row table.
			if (textObjects.size() == 1) {
				block = convertToEText(style, doubleSize, textObjects.get(0));
			} else {
				block = textObjects2ETable(style, doubleSize, textObjects, textObjects.size());
			}
		}
		//带边框时候的打印流程
		else {
			// Head row: a corner symbol, cn/2 top pieces, then a corner symbol. A missing top side
			// uses two-space pieces, and a corner is drawn only when both adjacent sides are
			// present.
			StringBuilder head = new StringBuilder();
			BorderType borderType = BorderType.getBorderType(borderStyle);
			head.append(borderType.ltAngle.symbol);
			for (int n = 0; n < cn / 2; n++) {
				head.append(borderType.topLine);
			}
			head.append(borderType.rtAngle.symbol);

			List<ETextLine> rows = new ArrayList<>(4);

			// The head and foot rows get a null style, not the text's style.
			rows.add(convertToETextLine(null, doubleSize, new TextObject(head)));
			StringBuilder outputBuilder = new StringBuilder(outputText);
			int crn = 1;
			do {
				TextObject textObject = appendText(outputBuilder, cn, style != null ? style.getHorizontalAlign() : Styles.HorizontalAlignment.LEFT);
				StringBuilder text = textObject.getText();
				text.insert(0, borderType.leftLine);
				text.append(borderType.rightLine);
				//起止位置按左边框的宽度后移
				textObject.setStart(textObject.getStart() + borderType.leftLine.length());
				textObject.setEnd(textObject.getEnd() + borderType.leftLine.length());

				rows.add(convertToETextLine(style, doubleSize, textObject));
				crn++;
			} while ((outputBuilder.length() > 0 && adjustHeight) || crn <= rn);
			StringBuilder foot = new StringBuilder();
			foot.append(borderType.lbAngle.symbol);
			for (int n = 0; n < cn / 2; n++) {
				foot.append(borderType.bottomLine);
			}
			foot.append(borderType.rbAngle.symbol);

			rows.add(convertToETextLine(null, doubleSize, new TextObject(foot)));
			ETable table = new ETable();
			table.setRows(rows);
			block = table;
		}


		// setPosition comes from the base class and places the block at the widget rectangle,
		// passing fixed through.
		setPosition(block, childRect.x, childRect.y, childRect.width, childRect.height, fixed);
		return block;
	}

	/**
	 * Emits one ETextLine per TextObject, in order; size only presizes the list.
	 */
	private ETable textObjects2ETable(Style style, boolean doubleSize, List<TextObject> textObjects, int size) {
		ETable table = new ETable();
		List<ETextLine> rows = new ArrayList<>(size);
		table.setRows(rows);
		for (TextObject textObject : textObjects) {
			ETextLine textLine = convertToETextLine(style, doubleSize, textObject);
			rows.add(textLine);
		}
		return table;
	}

	/**
	 * Wraps a single EText as the only entry of a new ETextLine.
	 */
	private ETextLine convertToETextLine(Style style, boolean doubleSize, TextObject textObject){
		ETextLine textLine = new ETextLine();
		textLine.getTexts().add(convertToEText(style, doubleSize, textObject));
		return textLine;
	}
	/**
	 * Copies the text and offsets, then applies ESC styling through the base class's
	 * setETextStyle.
	 */
	private EText convertToEText(Style style, boolean doubleSize, TextObject textObject){
		EText eText = new EText();
		eText.setText(textObject.getText().toString());
		eText.setStart(textObject.getStart());
		eText.setEnd(textObject.getEnd());
		//esc样式
		setETextStyle(style, eText, doubleSize);
		return eText;
	}



	/**
	 * 从剩余文本中截取一行
	 * @param outputText 文本字符串的剩余字符
	 * @param cn 横向支持的列数
	 * @param horizontalAlign 水平对齐方式
	 * @return TextObject
	 */
	private TextObject appendText(StringBuilder outputText, int cn, Styles.HorizontalAlignment horizontalAlign) {
		StringBuilder text = new StringBuilder();
		int tempCN = 0;
		// outputText is consumed in place: every return leaves only the unconsumed remainder in
		// it, which is what ends convert's loops.
		for (int n = 0; n < outputText.length(); n++) {
			char c = outputText.charAt(n);
			//中文返回字为2，否则为1
			int add = EscUtil.isDoubleWidth(c) ? 2 : 1;
			//文本截取到\n为一行
			if (c == '\n') {
				// Newline branch: the newline itself is dropped, the line is padded through
				// appendBlank always left-aligned whatever horizontalAlign is, and the offsets
				// span the whole body.
				String remainText = outputText.substring(n + 1);
				outputText.setLength(0);
				outputText.append(remainText);
				StringBuilder body = new StringBuilder();
				appendBlank(body, cn, text, tempCN, Styles.HorizontalAlignment.LEFT);
				return new TextObject(body, 0, body.length());
			} else if (tempCN + add > cn && n > 0) {
				String remainText = outputText.substring(n);
				outputText.setLength(0);
				outputText.append(remainText);
				// Pads with spaces up to cn columns; end includes this padding.
				if (tempCN < cn) {
					for (int i = 0; i < cn - tempCN; i++) {
						text.append(" ");
					}
				}
				return new TextObject(text, 0, text.length());
			} else {
				tempCN += add;
				text.append(c);
			}
		}
		// Text used up: the line is aligned by horizontalAlign, appendBlank's return value becomes
		// the start offset, and end is start plus the text length. An empty remainder takes this
		// path with tempCN 0.
		StringBuilder body = new StringBuilder();
		int leftSpaceNum = appendBlank(body, cn, text, tempCN, horizontalAlign);
		TextObject textObject = new TextObject(body, leftSpaceNum, leftSpaceNum + text.length());
		outputText.setLength(0);
		text.setLength(0);
		return textObject;
	}

	/**
	 * One output line plus the offsets of its text. The offsets are mutable so the bordered branch
	 * can shift them.
	 */
	static class TextObject {
		private final StringBuilder text;
		private int start;
		private int end;

		/**
		 * A null builder becomes an empty one, and the offsets span the whole text.
		 */
		public TextObject(StringBuilder text) {
			this.text = text == null ? new StringBuilder() : text;
			this.start = 0;
			this.end = this.text.length();
		}

		public TextObject(StringBuilder text, int start, int end) {
			this.text = text == null ? new StringBuilder() : text;
			this.start = start;
			this.end = end;
		}

		public StringBuilder getText() {
			return this.text;
		}

		public int getStart() {
			return this.start;
		}

		public int getEnd() {
			return this.end;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public void setEnd(int end) {
			this.end = end;
		}
	}

	/**
	 * Constants are declared in bitmask order, so each ordinal equals its style value;
	 * getBorderType relies on this.
	 */
	static enum BorderType {
		NULL(0),
		T(1),
		R(2),
		T_R(3),
		B(4),
		T_B(5),
		R_B(6),
		T_R_B(7),
		L(8),
		T_L(9),
		R_L(10),
		T_R_L(11),
		B_L(12),
		T_B_L(13),
		R_B_L(14),
		T_R_B_L(15);
		public final int style;
		public final String topLine;
		public final String rightLine;
		public final String bottomLine;
		public final String leftLine;
		public final Angle ltAngle;
		public final Angle rtAngle;
		public final Angle lbAngle;
		public final Angle rbAngle;

		/**
		 * Each side symbol comes from its own bit, or the blank otherwise. A corner needs both of
		 * its bits: 9 (T_L) has left and top, so ltAngle is L_T, while rtAngle needs right and top
		 * and so is BLANK.
		 */
		BorderType(int style) {
			this.style = style;
			if ((style & Line.TOP.value) == Line.TOP.value) {
				this.topLine = Line.TOP.symbol;
			} else {
				this.topLine = Line.BLANK.symbol;
			}
			if ((style & Line.RIGHT.value) == Line.RIGHT.value) {
				this.rightLine = Line.RIGHT.symbol;
			} else {
				this.rightLine = Line.BLANK.symbol;
			}
			if ((style & Line.BOTTOM.value) == Line.BOTTOM.value) {
				this.bottomLine = Line.BOTTOM.symbol;
			} else {
				this.bottomLine = Line.BLANK.symbol;
			}
			if ((style & Line.LEFT.value) == Line.LEFT.value) {
				this.leftLine = Line.LEFT.symbol;
			} else {
				this.leftLine = Line.BLANK.symbol;
			}
			if ((style & Angle.L_T.h) == Angle.L_T.h && (style & Angle.L_T.v) == Angle.L_T.v) {
				this.ltAngle = Angle.L_T;
			} else {
				this.ltAngle = Angle.BLANK;
			}
			if ((style & Angle.R_T.h) == Angle.R_T.h && (style & Angle.R_T.v) == Angle.R_T.v) {
				this.rtAngle = Angle.R_T;
			} else {
				this.rtAngle = Angle.BLANK;
			}
			if ((style & Angle.L_B.h) == Angle.L_B.h && (style & Angle.L_B.v) == Angle.L_B.v) {
				this.lbAngle = Angle.L_B;
			} else {
				this.lbAngle = Angle.BLANK;
			}
			if ((style & Angle.R_B.h) == Angle.R_B.h && (style & Angle.R_B.v) == Angle.R_B.v) {
				this.rbAngle = Angle.R_B;
			} else {
				this.rbAngle = Angle.BLANK;
			}
		}

		/**
		 * Values outside 0–15 fall back to NULL, which draws only blanks.
		 */
		public static BorderType getBorderType(int style) {
			BorderType[] values = values();
			if (style < 0 || style >= values.length) {
				return NULL;
			} else {
				return values[style];
			}

		}
	}

	/**
	 * value is the bit this side uses in the border mask. BLANK is two spaces wide, while each
	 * line symbol is a single character.
	 */
	static enum Line {
		BLANK(0, "  "),
		TOP(1, "─"),
		RIGHT(2, "│"),
		BOTTOM(4, "─"),
		LEFT(8, "│");
		public final int value;
		public final String symbol;

		Line(int value, String symbol) {
			this.value = value;
			this.symbol = symbol;
		}
	}

	/**
	 * h holds the left or right bit and v the top or bottom bit; BorderType tests both bits.
	 */
	static enum Angle {

		BLANK(0, 0, "  "),
		L_T(Line.LEFT.value, Line.TOP.value, "┌"),
		R_T(Line.RIGHT.value, Line.TOP.value, "┐"),
		L_B(Line.LEFT.value, Line.BOTTOM.value, "└"),
		R_B(Line.RIGHT.value, Line.BOTTOM.value, "┘");
		public final int h;
		public final int v;
		public final String symbol;

		Angle(int h, int v, String symbol) {
			this.h = h;
			this.v = v;
			this.symbol = symbol;
		}
	}

}
