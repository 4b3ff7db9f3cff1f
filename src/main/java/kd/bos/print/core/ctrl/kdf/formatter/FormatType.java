/*
 * Parses a printf-like format specification into a FormatType and can render one back into such a
 * string. The FormatType holds alignment, sign mode, fill string, pattern, width, scale and
 * display type. paserFormatType moves one cursor from left to right through the source: an
 * optional alignment letter, an optional sign character, an optional bracketed fill string, an
 * optional braced pattern, and then a width.scale tail, with the last character choosing the type.
 * The nested Position helper finds the bracket and brace groups and treats '!' as an escape.
 * Align, SymbolDisplayModal and Type each offer a fixed set of constants, and those constants are
 * their only instances.
 */
package kd.bos.print.core.ctrl.kdf.formatter;

/**
 * 根据格式字符串获取格式化的对象,格式如下:
 * <p>%[对齐][符号][占位符]{Pattern}w.dType</p>
 * <p>对齐	L/l 左对齐, C/c 居中对齐, R/r 右对齐（默认）</p>
 * <p>符号	+ 、_ 、- 表示符号显示方式</p>
 * <p>占位符	方括号内的填充字符, ! 为转义符</p>
 * <p>Pattern	自定义显示格式</p>
 * <p>w	宽度</p>
 * <p>d	小数位数</p>
 * <p>Type	显示的类型, 即 s,d,f,n,t 等</p>
 */
public class FormatType {
	private static final String DEFAULT_PLACE = " ";
	private static final String DEFAULT_DATETIME_PATTERN = "yyyy-M-d";
	private static final int DEFAULT_WIDTH = 0;
	/**
	 * Scale used when the tail gives none. The 's' and 'd' types reset it to 0 instead, unless a
	 * scale was written.
	 */
	private static final int DEFAULT_SCALE = 2;
	
	private int width;
	private int scale;
	
	static class Position {
		private static final String NULL_STRING = "";
		
		private char begin;
		private char end;
		/**
		 * A begin or end character directly preceded by this escape is skipped while searching,
		 * and getTransString drops the escape itself.
		 */
		private char trans = '!';
		
		//begin cannot equal end
		Position(char begin, char end) {
			this(begin, end, '!');
		}
		
		Position(char begin, char end, char trans) {
			this.begin = begin;
			this.end = end;
			this.trans = trans;
		}
		
		/**
		 * leftPos and rightPos hold the result of the last paser call, with -1 meaning not found.
		 * Both are reset at the start of every call.
		 */
		private int leftPos = -1;
		public int getLeftPos() { return leftPos; }
		
		private int rightPos = -1;
		public int getRightPos() { return rightPos; }
		
		/**
		 * Finds the first unescaped begin and end characters at or after start. It returns false
		 * when an end exists without a begin, or when the begin follows the end. It returns true
		 * when both are absent or the begin comes first, so callers must still check for -1.
		 * Example: "%[x]8s" searched from 1 gives leftPos 1, rightPos 3 and true.
		 */
		boolean paser(String source, int start) {
			int pos = start;
			
			leftPos = -1;
			int tmp = source.indexOf(begin, pos);
			while (tmp >= 0) {
				leftPos = tmp;
				if (tmp == 0 || source.charAt(tmp - 1) != this.trans) {
					break;
				}
				tmp = source.indexOf(begin, tmp + 1);
			}
			
			rightPos = -1;
			tmp = source.indexOf(end, pos);
			while (tmp > 0) {
				rightPos = tmp;
				if (tmp == 0 || source.charAt(tmp - 1) != this.trans) {
					break;
				}
				tmp = source.indexOf(end, tmp + 1);
			}
			
			if ((leftPos == -1 && rightPos >= 0) || 
				(leftPos > rightPos)) {
				return false;
			} else {
				return true;
			}
		}
		
		/**
		 * Returns the text strictly between the delimiters with escapes kept. Returns an empty
		 * string when a delimiter is missing or nothing lies between them.
		 */
		String getSubString(String source) {
			int start = getLeftPos() + 1;
			int end = getRightPos();
			if (start >= 0 && end >= 0 && start < end) {
				return source.substring(start, end);
			} else {
				return NULL_STRING;
			}
		}
		
		/**
		 * Returns the same span with escapes removed: each escape is dropped and the character
		 * after it is kept literally. Example: in "%[!]]s" the escaped ']' at 3 is skipped, so
		 * rightPos is 4 and the span "!]" becomes "]".
		 */
		String getTransString(String source) {
			int start = getLeftPos() + 1;
			int end = getRightPos();
			if (start >= 0 && end >= 0 && start < end) {
				char[] chrSrc = source.substring(start, end).toCharArray();
				StringBuilder sb = new StringBuilder(chrSrc.length);
				
				boolean isTrans = false;
				for (int i = 0; i < chrSrc.length; i++) {
					// Clearing isTrans after a kept character makes "!!" yield one literal '!'
					// rather than two drops.
					if (!isTrans && (chrSrc[i] == trans)) {
						isTrans = true;
					} else {
						sb.append(chrSrc[i]);
						isTrans = false;
					}
				}
				
				return sb.toString();
			} else {
				return NULL_STRING;
			}
		}
	}//end of Position
	
	/**
	 * Example: "%L+[*]{#,##0.0}12.1n" gives LEFT alignment, PLUS sign mode, fill "*", width 12,
	 * scale 1, and type NUMBER with pattern "#,##0.0". The first character must be '%' and the
	 * second must not be, otherwise FormatException is thrown.
	 */
	public static FormatType paserFormatType(String source) throws FormatException {
		FormatType formatType = new FormatType();
		formatType.setPlaceCharacter(DEFAULT_PLACE);
		formatType.setScale(DEFAULT_SCALE);
		
		// Reading charAt(1) assumes the source has at least two characters.
		if (source.charAt(0) != '%' || source.charAt(1) == '%') {
			throw new FormatException();
		}
		// pos is the cursor, and it moves past each optional element that is found.
		int pos = 1;
		
		//解析对齐属性
		if (source.charAt(pos) == 'L' || source.charAt(pos) == 'l') {
			formatType.setAlign(Align.LEFT);
			pos++;
		} else if (source.charAt(pos) == 'C' || source.charAt(pos) == 'c') {
			formatType.setAlign(Align.CENTER);
			pos++;
		} else if (source.charAt(pos) == 'R' || source.charAt(pos) == 'r') {
			formatType.setAlign(Align.RIGHT);
			pos++;
		}
		
		//解析显示头
		if (source.charAt(pos) == '+') {
			formatType.setDislaySymbol(SymbolDisplayModal.PLUS);
			pos++;
		} else if (source.charAt(pos) == '_') {
			formatType.setDislaySymbol(SymbolDisplayModal.NONE);
			pos++;
		} else if (source.charAt(pos) == '-') {
			formatType.setDislaySymbol(SymbolDisplayModal.MINUS);
			pos++;
		}
		
		//解析预留占位符号
		int leftPlacePos = -1;
		int rightPlacePos = -1;
		Position placePosition = new Position('[', ']');
		if (placePosition.paser(source, pos)) {
			leftPlacePos = placePosition.getLeftPos();
			rightPlacePos = placePosition.getRightPos();
			// The '[' must sit exactly at the cursor, so any other text before it is rejected.
			// When no '[' exists, leftPlacePos stays -1 and the default fill remains.
			if (leftPlacePos > pos) {
				throw new FormatException();
			}
			// pos is at least 1, so a value above 0 just means the bracket was found.
			if (leftPlacePos > 0) {
				String place = placePosition.getTransString(source);
				formatType.setPlaceCharacter(place);
			}
			placePosition = null;
		} else {
			throw new FormatException();
		}
		
		//解析patter
		String pattern = null;
		int leftPatternPos = -1;
		int rightPatternPos = -1;
		// The pattern search starts after the ']' when there is one, otherwise at the cursor.
		int start = (rightPlacePos == -1 ? pos : rightPlacePos + 1);
		Position patternPosition = new Position('{', '}');
		if (patternPosition.paser(source, start)) {
			leftPatternPos = patternPosition.getLeftPos();
			rightPatternPos = patternPosition.getRightPos();
			// As with the fill, the '{' must start exactly at the search start.
			if (leftPatternPos > start) {
				throw new FormatException();
			}
			if (leftPatternPos > 0) {
				// The pattern keeps its escapes raw, unlike the fill string, which goes through
				// getTransString.
				pattern = patternPosition.getSubString(source);
			} 
			patternPosition = null;
		} else {
			throw new FormatException();
		}
		
		//此时去除尾巴
		boolean scaleIsChanged = false;
		int width = DEFAULT_WIDTH;
		int scale = DEFAULT_SCALE;
		// The tail runs from after the last closing delimiter up to, but not including, the final
		// type character. For "%[x]10.2f" this gives sub "10.2".
		start = (rightPatternPos > 0 ? (rightPatternPos + 1) : start);
		String sub = source.substring(start, source.length() - 1);
		if (sub.length() > 0) {
			try {
				// "10.2" gives width 10 and scale 2. ".3" gives scale 3 with width 0. "8" gives
				// width 8 with the default scale 2. Any non-numeric text turns its
				// NumberFormatException into a FormatException.
				int dotPos = sub.indexOf('.');
				if (dotPos > 0) {
					//有宽度有精度的
					width = Integer.parseInt(sub.substring(0, dotPos));
					scale = Integer.parseInt(sub.substring(dotPos + 1));
					scaleIsChanged = true;
				} else if (dotPos == 0) {
					//只有精度
					scale = Integer.parseInt(sub.substring(dotPos + 1));
					scaleIsChanged = true;
				} else {
					//有宽度无精度
					width = Integer.parseInt(sub);
				}
			} catch (NumberFormatException nfe) {
				throw new FormatException();
			}
		}
		formatType.setWidth(width);
		formatType.setScale(scale);
		
		// The last character selects the type, and any character not listed below becomes CUSTOM.
		char chrType = source.charAt(source.length() - 1);
		switch (chrType) {
			case 's':
				formatType.setType(Type.GENERAL);
				// Plain text takes scale 0 unless the tail wrote one.
				if (scaleIsChanged == false) {
					formatType.setScale(0);
				}
				break;
			case 'd':
				formatType.setType(Type.NUMBER);
				if (scaleIsChanged == false) {
					formatType.setScale(0);
				}
				// The pattern is scale zeros, so "%5.3d" gives "000", while scale 0 gives "###".
				// The int passed to StringBuilder only sets its capacity.
				if (formatType.getScale() > 0) {
					StringBuilder sb = new StringBuilder(formatType.getScale());
					for (int idx = 0; idx < formatType.getScale(); idx++) {
						sb.append('0');
					}
					formatType.setPattern(sb.toString());
				} else {
					formatType.setPattern("###");
				}
				break;
			case 'f':
				formatType.setType(Type.NUMBER);
				// The default scale 2 gives "##0.00", and an explicit ".0" gives "##0.##".
				if (formatType.getScale() > 0) {
					StringBuilder sb = new StringBuilder(formatType.getScale()).append("##0.");
					for (int idx = 0; idx < formatType.getScale(); idx++) {
						sb.append('0');
					}
					formatType.setPattern(sb.toString());
				} else {
					formatType.setPattern("##0.##");
				}
				break;
			case 'n':
				formatType.setType(Type.NUMBER);
				if (formatType.getScale() > 0) {
					// Same as 'f' but with grouping, so the default becomes "#,##0.00".
					StringBuilder sb = new StringBuilder(formatType.getScale()).append("#,##0.");
					for (int idx = 0; idx < formatType.getScale(); idx++) {
						sb.append('0');
					}
					formatType.setPattern(sb.toString());
				} else {
					formatType.setPattern("#,##0.##");
				}
				break;
			// The types 'e', 'x', 'X', 'o' and 'b' set only the type, so the pattern stays null
			// unless braces supply one.
			case 'e':
				formatType.setType(Type.SCIENTIFIC);
				break;
			case 'x':
				formatType.setType(Type.HEX);
				break;
			case 'X':
				formatType.setType(Type.BIG_HEX);
				break;
			case 'o':
				formatType.setType(Type.OCTAL);
				break;
			case 't':
				formatType.setType(Type.DATETIME);
				// The default date pattern applies only when no braces group was found.
				if (pattern == null) {
					formatType.setPattern(DEFAULT_DATETIME_PATTERN);
				}
				break;
			case 'b':
				formatType.setType(Type.BINARY);
				break;
			case 'p':
				formatType.setType(Type.RATE);
				// The types 'p' and 'g', and any unknown character, keep the whole source string
				// as the pattern.
				formatType.setPattern(source);
				break;
			case 'g':
				formatType.setType(Type.CUSTOM);
				formatType.setPattern(source);
				break;
			default:
				formatType.setType(Type.CUSTOM);
				formatType.setPattern(source);
		}
		
		// A non-empty brace pattern overrides every pattern chosen above. This includes the
		// defaults for d, f, n and t, and the whole-source pattern for p and g.
		if (pattern != null && pattern.length() > 0) {
			formatType.setPattern(pattern);
		}
		
		return formatType;
	}//end of paser

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}
	
	private Align align = Align.RIGHT;
	public void setAlign(Align align) {
		this.align = align;
	}
	public Align getAlign() {
		return align;
	}
	
	private SymbolDisplayModal symbolModal = SymbolDisplayModal.MINUS;
	/**
	 * The parser never sets currencySymbol, so only setCurrencySymbol fills it.
	 */
	private String currencySymbol;
	public void setDislaySymbol(SymbolDisplayModal modal) {
		this.symbolModal = modal;
	}
	public SymbolDisplayModal getDisplaySymol() {
		return this.symbolModal;
	}
	public String getCurrencySymbol() {
		return currencySymbol;
	}
	public void setCurrencySymbol(String symbol) {
		this.currencySymbol = symbol;
	}
	
	private String placeChar = DEFAULT_PLACE;
	private Type type;
	private String pattern;
	
	public String getPlaceCharacter() {
		return this.placeChar;
	}
	/**
	 * Null or empty input falls back to a single space, so placeChar is never empty.
	 */
	public void setPlaceCharacter(String holder) {
		if (holder == null || holder.length() == 0) {
			holder = DEFAULT_PLACE;
		}
		this.placeChar = holder;
	}
	
	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	public String getPattern() {
		return this.pattern;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder().append('%');
		sb.append(this.align.toString()).append(this.symbolModal.toString());
		
		char[] chrSrc = this.placeChar.toCharArray();
		sb.append('[');
		for (int i = 0; i < chrSrc.length; i++) {
			sb.append('!').append(chrSrc[i]);
		}
		sb.append(']');
		
		sb.append('{').append(this.pattern).append('}')
          .append(this.getWidth()).append('.').append(this.getScale())
		  .append(this.type.toString());
		
		return sb.toString();
	}
	
	/**
	 * 对齐方式，0表示居中对齐，1表示右对齐（默认），-1表示左对齐
	 */
	static class Align {
		private static final int INT_LEFT = -1;
		private static final int INT_CENTER = 0;
		private static final int INT_RIGHT = 1;
		
		/**
		 * Holds -1, 0 or 1, and only the three constants below are ever built, because the
		 * constructor is private.
		 */
		private int align;
		
		private Align(int align) {
			this.align = align;
		}
		
		/**
		 * The RIGHT case falls through into an empty default, so it still returns "r".
		 */
		@Override
		public String toString() {
			String result = null;
			switch (this.align) {
				case INT_LEFT:
					result = "l";
					break;
				case INT_CENTER:
					result = "c";
					break;
				case INT_RIGHT:
					result = "r";
				default:
					;
			}
			return result;
		}
		
		public static final Align LEFT = new Align(INT_LEFT);
		public static final Align CENTER = new Align(INT_CENTER);
		public static final Align RIGHT = new Align(INT_RIGHT);
	}
	
	/**
	 * 符号显示方式，对应格式串中的 '+'、'_'、'-'
	 */
	static class SymbolDisplayModal {
		private static final int INT_PLUS = 1;
		private static final int INT_NONE = 0;
		private static final int INT_MINUS = -1;
		
		/**
		 * Holds 1, 0 or -1, and only the three constants below exist.
		 */
		private int modal;
		
		private SymbolDisplayModal(int modal) {
			this.modal = modal;
		}
		@Override
		public String toString() {
			String result = null;
			switch (this.modal) {
				case INT_MINUS:
					result = "-";
					break;
				case INT_NONE:
					result = "_";
					break;
				case INT_PLUS:
					result = "+";
				default:
					;
			}
			return result;
		}
		
		public static final SymbolDisplayModal PLUS = new SymbolDisplayModal(INT_PLUS);
		public static final SymbolDisplayModal NONE = new SymbolDisplayModal(INT_NONE);
		public static final SymbolDisplayModal MINUS = new SymbolDisplayModal(INT_MINUS);
	}
	
	/**
	 * 显示类型, toString 返回对应的类型字符:
	 * s 通用, f 数字/货币, t 日期时间, p 费率, r 分数, e 科学计数,
	 * g 自定义, x/X 十六进制, o 八进制, b 二进制
	 */
	public static class Type {
		private static final int INT_GENERAL = 0;
		private static final int INT_NUMBER = 1;
		private static final int INT_CURRENCY = 2;
		private static final int INT_DATETIME = 3;
		private static final int INT_RATE = 4;
		private static final int INT_FRACTION = 5;
		private static final int INT_SCIENTIFIC = 6;
		private static final int INT_CUSTOM = 7;
		private static final int INT_HEX = 8;
		private static final int INT_BIG_HEX = 9;
		private static final int INT_OCTAL = 10;
		private static final int INT_BINARY = 11;
		
		private int typeField;
		
		private Type(int type) {
			this.typeField = type;
		}
		
		/**
		 * CURRENCY and NUMBER both print "f". The parser has no case for a trailing 'r', so
		 * FRACTION's letter reads back as CUSTOM.
		 */
		@Override
		public String toString() {
			String result = super.toString();
			switch (this.typeField) {
				case INT_GENERAL:
					result = "s";
					break;
				case INT_CURRENCY:
				case INT_NUMBER:
					result = "f";
					break;
				case INT_DATETIME:
					result = "t";
					break;
				case INT_RATE:
					result = "p";
					break;
				case INT_FRACTION:
					result = "r";
					break;
				case INT_SCIENTIFIC:
					result = "e";
					break;
				case INT_CUSTOM:
					result = "g";
					break;
				case INT_HEX:
					result = "x";
					break;
				case INT_BIG_HEX:
					result = "X";
					break;
				case INT_OCTAL:
					result = "o";
					break;
				case INT_BINARY:
					result = "b";
					break;
				default:
					;	
			}
			return result;
		}
		
		/**
		 * There is no equals override and the constructor is private, so these constants are the
		 * only instances and compare by reference.
		 */
		public static final Type GENERAL = new Type(INT_GENERAL);
		public static final Type NUMBER = new Type(INT_NUMBER);
		public static final Type CURRENCY = new Type(INT_CURRENCY);
		public static final Type DATETIME = new Type(INT_DATETIME);
		public static final Type RATE = new Type(INT_RATE);
		public static final Type FRACTION = new Type(INT_FRACTION);
		public static final Type SCIENTIFIC = new Type(INT_SCIENTIFIC);
		public static final Type CUSTOM = new Type(INT_CUSTOM);
		public static final Type HEX = new Type(INT_HEX);
		public static final Type BIG_HEX = new Type(INT_BIG_HEX);
		public static final Type OCTAL = new Type(INT_OCTAL);
		public static final Type BINARY = new Type(INT_BINARY);
	}
}
