/*
 * Converts a source string into a java.text.AttributedString whose text and font attributes come
 * from a default Style plus per-range styles. parse resets the instance state, then buildText runs
 * three stages. readTags pulls sections one at a time through getNextSect, collecting text in
 * bufSource and pairing start and end tags into stackTag. buildStyles turns each pair into an
 * IndexAttributes range and splits overlapping ranges until none overlap, merging styles where
 * they meet. buildText lays the default style over the whole text and then each range's attributes
 * over its span; every stage works on the shared mutable fields, so calls on one instance must not
 * interleave.
 */
package kd.bos.print.core.ctrl.kdf.util.render.formatparser;

import java.awt.Color;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Stack;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.kdf.util.style.ShareStyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;

/**
 * Html格式串解析类，其使用方法为：
 * <li> 使用构造函数构造出类实例
 * <li> 调用{@link #parse}进行Html解析。
 * <p> 说明：虽然本类可以重复使用，但对并发访问的控制应由类的使用者负责
 * 
 * @see AttributedString
 *
 */
public class HtmlFormatParser implements IParser{
	/**
	 * getNextSect reassigns this to the htmlCode-filtered form on each call, so pos indexes into
	 * that filtered string.
	 */
	private String source;//html源代码
	/**
	 * hasNext stops readTags once this offset reaches source.length().
	 */
	private int pos = 0;//下个解析的起始点
	/**
	 * Set by each getNextSect call and read right after it by readTags to tell a tag section from
	 * a text section.
	 */
	private boolean isTag;//标识 本次解析的sect 是不是 html标签
	/**
	 * After readTags, holds only start tags that found a matching end tag, with both begin and end
	 * index set; buildStyles empties it.
	 */
	private Stack stackTag;
	private StringBuilder bufSource;//去掉标签后的剩余字符
	/**
	 * readTags keeps this equal to bufSource.length(), so tag indexes are offsets in the final
	 * text rather than in source.
	 */
	private int count;
	private Style style;//附带的默认风格
	/**
	 * Filled by addDefaultStyle and applied by buildText.
	 */
	private ArrayList indexStyles;
	
	/**
	 * 构造函数
	 */
	public HtmlFormatParser() {
		isTag = false;
		stackTag = new Stack();
		bufSource = new StringBuilder();
		indexStyles = new ArrayList();
	}
	/**
	 * 准备工作
	 */
	private void prepare(){
		// Resetting pos matters for reuse: a pos left over from an earlier call would make hasNext
		// skip or cut the new source.
		source = null;
		count = 0;
		style = null;
		this.pos = 0;
		this.isTag = false;
		this.stackTag.clear();
		bufSource = new StringBuilder();
		indexStyles.clear();
	}
	/**
	 * 解析出html的text内容、格式
	 * @param source html源码
	 * @param style 默认风格
	 * @return AttributedString
	 * @see AttributedString
	 * @exception HtmlFormatParseException 语法错误时抛出
	 */
	public AttributedString parse(String source, Style style){
		prepare();
		this.source = source;
		this.style = style;
		// Blank input returns null before any check, so whitespace-only text yields neither an
		// AttributedString nor an exception.
		if(null == this.source || this.source.trim().length() == 0){
			return null;
		}
		return buildText();
	}
	/**
	 * 读取标签信息，顺便检查标签
	 */
	private void readTags(){
		//读取标签，检查正确性
		Stack openTags = new Stack();//尚未配对的“起始标签”
		IndexTag tag = null;
		// Each step consumes one section: text goes to bufSource, start tags wait on openTags, and
		// each end tag must close the most recent unmatched start tag. Example: "a<b>xy</b>" gives
		// text "axy" and a b pair spanning [1,3).
		while(hasNext()){
			String sect = getNextSect();
			if(isTag){
				tag = new IndexTag(sect, count);
				if(tag.isEndTag()){//结束标签
					IndexTag openTag = openTags.isEmpty() ? null : (IndexTag)openTags.pop();
					if(null == openTag){
						throw new HtmlFormatParseException(
								String.format(ResManager.loadKDString("源文本中有HTML语法错误，标签\"%s\"尚未开始就已经结束。", "HtmlFormatParser_10", "bos-print-core", new Object[0]), tag.getTagName()));
					}
					if(!openTag.getTagName().equalsIgnoreCase(tag.getTagName())){
						throw new HtmlFormatParseException(
								String.format(ResManager.loadKDString("源文本中有HTML语法错误，标签\"%1$s\"与结束标签\"%2$s\"不匹配。", "HtmlFormatParser_11", "bos-print-core", new Object[0]), openTag.getTagName(), tag.getTagName()));
					}
					// The end tag's begin index is the text offset where it appeared, so the range
					// is half-open and covers exactly the text between the two tags.
					openTag.setEndIndex(tag.getBeginIndex());
					// Pairs land here in closing order, so inner tags are pushed before the tags
					// that enclose them.
					this.stackTag.push(openTag);//放入已配对的标签
				}else{//起始标签
					openTags.push(tag);
				}
			}else{//是正文
				bufSource.append(sect);
				count += sect.length();
			}
		}
		// Any start tag still waiting here never got its end tag; the message reports how many.
		if(!openTags.isEmpty()){
			throw new HtmlFormatParseException(
					String.format(ResManager.loadKDString("源文本中有HTML语法错误，未结束标签数目：%s。", "HtmlFormatParser_12", "bos-print-core", new Object[0]), openTags.size()));
		}
	}
	/**
	 * 将样式信息生成IndexStyle
	 * <p> 先把已配对的标签转换为带区间的样式，再把相互重叠的区间拆分、合并，
	 * 直到各区间互不重叠为止。
	 */
	private void buildStyles(){
		//建立样式列表，只要是有样式的，全部提出来
		LinkedList styleList = new LinkedList();
		// Each paired tag becomes one attribute set over its range; only font, b, i, u and s are
		// accepted, and font reads size, color and face.
		while(false == stackTag.isEmpty()){
			IndexTag tag = (IndexTag)stackTag.pop();
			StyleAttributes styleAttris = Styles.getEmptySA();
			if(tag.getTagName().equalsIgnoreCase("font")){
				String strSize = tag.getAttribute("size");
				if(null != strSize && strSize.trim().length() > 0){
					try{
						// Any text Float.valueOf accepts works, e.g. "12.5"; a non-number aborts
						// the whole parse rather than being ignored.
						Float iSize = Float.valueOf(strSize);
						styleAttris.setFontSize(iSize);
					}catch(Exception err){
						throw new HtmlFormatParseException(ResManager.loadKDString("HTML语法错误，Font节点的size属性必须是数字。", "HtmlFormatParser_5", "bos-print-core", new Object[0]), err);
					}
				}
				String strColor = tag.getAttribute("color");
				if(null != strColor && strColor.trim().length() > 0){
					styleAttris.setFontColor(parseColor(strColor));
				}
				String strFace = tag.getAttribute("face");
				if(null != strFace && strFace.trim().length() > 0){
					styleAttris.setFontName(strFace.trim());
				}
			}else if(tag.getTagName().equalsIgnoreCase("b")){
				//粗体
				styleAttris.setBold(true);
			}else if(tag.getTagName().equalsIgnoreCase("i")){
				//斜体
				styleAttris.setItalic(true);
			}else if(tag.getTagName().equalsIgnoreCase("u")){
				//下划线
				styleAttris.setUnderline(true);
			}else if(tag.getTagName().equalsIgnoreCase("s")){
				//删除线
				styleAttris.setStrikeThrough(true);
			}else{
				throw new HtmlFormatParseException(String.format(ResManager.loadKDString("发现不支持的标签：%s。", "HtmlFormatParser_6", "bos-print-core", new Object[0]), tag.getTagName()));
			}
			styleList.add(new IndexAttributes(styleAttris, tag.getBeginIndex(),
					tag.getEndIndex()));
		}
		//整理style
		ArrayList listAttrises = new ArrayList();
		// Takes the first range and scans for a later one overlapping it; on an overlap both are
		// replaced by the pieces from reGroupStyles, queued at the tail to be checked again.
		// Example: bold [2,6) and italic [4,10) become bold [2,4), bold+italic [4,6) and italic
		// [6,10).
		while(!styleList.isEmpty()){
			IndexAttributes attris = (IndexAttributes)styleList.removeFirst();
			// Taken before any pieces are appended, so the inner scan covers only ranges present
			// when this round began.
			int endIndex = styleList.size();
			int i = 0;i = 0;
			while(i < endIndex){
				IndexAttributes tempAttris = (IndexAttributes)styleList.get(i);
				IndexAttributes[] arrayAttris = reGroupStyles(attris, tempAttris);
				if(null == arrayAttris){
					i++;
					continue;
				}else{
					//将之前的删除，新的放到队尾处理
					for(int j = 0 ; j < arrayAttris.length;j++){
						// reGroupStyles leaves slot 0 or 2 null when that side has no leftover;
						// two equal ranges yield only the middle piece.
						if(null != arrayAttris[j]){
							styleList.addLast(arrayAttris[j]);
						}
					}
					// Index i still points at the partner because the new pieces went to the end;
					// attris was already taken out by removeFirst, so both originals are now gone.
					styleList.remove(i);
					
					break;
				}
			}
			// i reaches endIndex only when the scan ended without a break, meaning attris overlaps
			// no remaining range and is final.
			if(i == endIndex){
				listAttrises.add(attris);
			}
		}
		//组装 成 IndexStyle
		addDefaultStyle(listAttrises);
	}
	/**
	 * Combines each range's attributes with the parser's default style into a full Style, keeping
	 * the range bounds.
	 */
	private void addDefaultStyle(ArrayList listAttrises){
		ShareStyleAttributes defStyle = this.style;
		for(int i = 0; i < listAttrises.size();i++){
			IndexAttributes ia = (IndexAttributes)listAttrises.get(i);
			IndexStyle isTemp = new IndexStyle(Styles.getStyle(new ShareStyleAttributes[]{ia.getAttris(), defStyle}),
					ia.getBeginIndex(), ia.getEndIndex());
			indexStyles.add(isTemp);
		}
	}
	/**
	 * 将一对IndexAttributes按index情况，拆分成n段IndexAttributes，即样式分组
	 * @param iaMain 第一个样式区间
	 * @param iaNext 第二个样式区间
	 * @return null - 不需要重新分组 or IndexAttributes[]
	 * 	0	左侧剩余部分
	 *	1	交集
	 *	2	右侧剩余部分
	 */
	private IndexAttributes[] reGroupStyles(IndexAttributes iaMain, IndexAttributes iaNext){
		// Ranges are half-open, so ranges that only touch, like [0,3) and [3,5), count as disjoint
		// and are left alone.
		if(iaMain.getBeginIndex() >= iaNext.getEndIndex() 
				|| iaMain.getEndIndex() <= iaNext.getBeginIndex()){
			//没有交集
			return null;
		}else{
			//有交集，组装
			IndexAttributes[] attris = new IndexAttributes[3];
			//若iaMain包含iaNext，则交换，使iaMain为被包含的区间
			if(iaMain.getEndIndex() >= iaNext.getEndIndex() 
					&& iaMain.getBeginIndex() <= iaNext.getBeginIndex()){
				IndexAttributes temp = iaMain;
				iaMain = iaNext;
				iaNext = temp;
			}
			
			//中间是两者的交集，样式合并
			int newBeginIndex = iaMain.getBeginIndex() > iaNext.getBeginIndex()
				? iaMain.getBeginIndex() : iaNext.getBeginIndex();
			int newEndIndex = iaMain.getEndIndex() < iaNext.getEndIndex() 
				? iaMain.getEndIndex() : iaNext.getEndIndex();
			
			ShareStyleAttributes sa = Styles.mergeSSA(new ShareStyleAttributes[]{iaMain.getAttris(), iaNext.getAttris()});
			IndexAttributes ia = new IndexAttributes(sa, newBeginIndex, newEndIndex);
			attris[1] = ia;

			// The left piece belongs to the range that starts earlier; when both start together no
			// left piece is made.
			if(iaMain.getBeginIndex() < iaNext.getBeginIndex()){
				if(iaMain.getBeginIndex() < newBeginIndex){
					attris[0] = new IndexAttributes(iaMain.getAttris(), 
							iaMain.getBeginIndex(),newBeginIndex);
				}
			}else{//iaMain.getBeginIndex() >= iaNext.getBeginIndex() 
				if(iaNext.getBeginIndex() < newBeginIndex){
					attris[0] = new IndexAttributes(iaNext.getAttris(), 
							iaNext.getBeginIndex(),newBeginIndex);
				}
			}
			// Likewise the right piece belongs to the range that ends later and is omitted when
			// both end together.
			if(iaMain.getEndIndex() > iaNext.getEndIndex()){
				if(iaMain.getEndIndex() > newEndIndex){
					attris[2] = new IndexAttributes(iaMain.getAttris(), 
							newEndIndex, iaMain.getEndIndex());
				}
			}else{//iaMain.getEndIndex() <= iaNext.getEndIndex()
				if(iaNext.getEndIndex() > newEndIndex){
					attris[2] = new IndexAttributes(iaNext.getAttris(), 
							newEndIndex, iaNext.getEndIndex());
				}
			}
			return attris;
		}
	}
	/**
	 * 生成带Attributed对象
	 * @return 带样式的文本，无正文时返回null
	 */
	private AttributedString buildText(){
		//解析标签，检查标签语法错误
		readTags();
		// Returning here skips buildStyles, so when no text was collected its tag-name and
		// attribute checks never run.
		if(0 == bufSource.length()){
			return null;
		}
		
		//标签处理，样式重组，将重组之后的样式放到indexStyles中
		buildStyles();
		
		//建立AttributedString。
		AttributedString as = new AttributedString(bufSource.toString());
		
		//默认样式
		as.addAttribute(TextAttribute.FONT, style.getKDFont());
		// style is used without a null check, so parse needs a non-null style whenever the source
		// has text. Underline and strike-through are only ever switched on, so no range can turn
		// off a default underline.
		if(style.isUnderline()){
			as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}
		if(style.isStrikeThrough()){
			as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		}
		if(null != style.getFontColor()){
			as.addAttribute(TextAttribute.FOREGROUND, style.getFontColor());
		}
		//将个别属性进行处理
		for(int i = 0; i < this.indexStyles.size(); i++){
			IndexStyle is = (IndexStyle)indexStyles.get(i);
			if(is.getStyle().isUnderline()){
				as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON
						,is.getBeginIndex(), is.getEndIndex());
			}
			if(is.getStyle().isStrikeThrough()){
				as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON
						, is.getBeginIndex(), is.getEndIndex());
			}
			if(null != is.getStyle().getFontColor()){
				as.addAttribute(TextAttribute.FOREGROUND, is.getStyle().getFontColor()
						, is.getBeginIndex(), is.getEndIndex());
			}
			as.addAttribute(TextAttribute.FONT, is.getStyle().getKDFont(), is.getBeginIndex(), is.getEndIndex());
		}
		
		return as;
	}
	/**
	 * 获取下一段内容：一个标签或一段正文
	 * @return 标签字符串（如"br"）或正文
	 */
	private String getNextSect(){
		//先对html代码过滤
		this.source = htmlCode(source);
		
		String strResult = null;
		// A section starting with '<' is a tag; its content is everything up to the first '>'
		// after pos, without the brackets.
		if(this.source.startsWith("<",this.pos)){
			//遇到html标签,结束寻找的条件：'>'
			this.isTag = true;
			int tagEndIndex = this.source.indexOf('>',this.pos);
			if(0 > tagEndIndex){
				//可能会遇到 标签未结束 的异常
				throw new HtmlFormatParseException(String.format(ResManager.loadKDString("发现未结束的HTML标签，段起始位置：%s。", "HtmlFormatParser_7", "bos-print-core", new Object[0]), pos));
			}
			int tagIndex = this.source.indexOf('<', this.pos+1);
			//标签结束前不能再出现'<'
			if(tagIndex > 0 && tagEndIndex >= tagIndex){
				throw new HtmlFormatParseException(String.format(ResManager.loadKDString("输入的源字符串中有HTML语法错误，段起始位置为：%s。", "HtmlFormatParser_8", "bos-print-core", new Object[0]), pos));
			}
			strResult = this.source.substring(this.pos+1, tagEndIndex);
			// Moves past '>' so the next section starts right after the tag.
			this.pos = tagEndIndex + 1;
		}else{
			//遇到正文,结束的条件:'<'
			this.isTag = false;
			int endIndex = this.source.indexOf('<',this.pos);
			if(0 > endIndex){
				endIndex = this.source.length();
			}
			// A '>' appearing before the next '<' in a text run is rejected.
			int endTagIndex = this.source.indexOf('>',this.pos);
			if(endTagIndex >= 0 && endTagIndex <= endIndex){
				throw new HtmlFormatParseException(String.format(ResManager.loadKDString("输入的源字符串中有HTML语法错误，段起始位置为：%s。", "HtmlFormatParser_8", "bos-print-core", new Object[0]), pos));
			}
			strResult = this.source.substring(this.pos, endIndex);
			// Only text sections are decoded; tag content is returned raw for IndexTag to split.
			strResult = htmlDecode(strResult);
			this.pos = endIndex;
		}
		return strResult;
	}
	/**
	 * html过滤
	 * @param source html源代码
	 * @return 过滤后的html
	 */
	private static String htmlCode(String source) {
		if(StringUtil.isEmptyString(source)){
			return source;
		}
		String result = source;
		result = result.replaceAll("&","&amp;");
		result = result.replaceAll("<","&lt;");
		result = result.replaceAll(">","&gt;");
		result = result.replaceAll(String.valueOf('\"'),"&quot;");
		return result;
	}
	/**
	 * Decodes &amp; last so an escaped entity stays literal: "&amp;lt;" becomes "&lt;", not "<".
	 */
	private static String htmlDecode(String source){
		String result = source;
		result = result.replaceAll("&lt;","<");
		result = result.replaceAll("&gt;",">");
		result = result.replaceAll("&quot;",String.valueOf('\"'));
		result = result.replaceAll("&euro;","?");
		result = result.replaceAll("&amp;","&");
		return result;
	}
	/**
	 * 检查是否没处理完的源标签
	 * @return 还有未处理的源文本true，否则false
	 */
	private boolean hasNext(){
		return pos < this.source.length();
	}
	/**
	 * 解析颜色，格式：#ffffff ：两位一个分量
	 * @param strColor
	 * @return 颜色
	 */
	private Color parseColor(String strColor){
		Color color = null;
		try{
			// Character 0 is skipped unchecked and anything past index 7 is ignored; "#00ff99"
			// gives RGB (0, 255, 153). A string shorter than seven characters or with non-hex
			// digits lands in the catch.
			String strR = strColor.substring(1, 3);
			String strG = strColor.substring(3, 5);
			String strB = strColor.substring(5,7);
			color = new Color(Integer.parseInt(strR, 16),
					Integer.parseInt(strG, 16),
					Integer.parseInt(strB, 16));
		}catch(Exception err){
			throw new HtmlFormatParseException(ResManager.loadKDString("输入的颜色表达式不合法，正确格式如：#00ff99", "HtmlFormatParser_9", "bos-print-core", new Object[0]), err);
		}
		return color;
	}
	/**
	 * <p>	
	 * 用于帮助解析HTML时，记录标签在源文中的起始索引及结束索引。
	 */
	static final class IndexTag{
		private String strTag;//标签，如Font,或Font Color="#98"
		private int beginIndex = -1;//标签头索引位置(从零开始)
		private int endIndex = -1;//标签尾索引位置
		/**
		 * 构造函数
		 * @param tag 标签字符串，如Font,或Font Color="#98"
		 * @param iPos 标签头索引位置
		 */
		public IndexTag(String tag, int iPos){
			this.strTag = tag.trim();
			this.beginIndex = iPos;
		}
		/**
		 * 获取标签名称
		 * @return 标签名，不含属性
		 */
		public String getTagName(){
			// End tags drop the leading '/', start tags keep text up to the first space, and both
			// are lower-cased, so "/FONT" and "Font size=3" both give "font".
			if(this.isEndTag()){
				return strTag.substring(1).toLowerCase(Locale.getDefault());
			}else{
				int iEnd = strTag.indexOf(" ");
				if(iEnd < 0){
					iEnd = strTag.length();
				}
				return strTag.substring(0, iEnd).toLowerCase(Locale.getDefault());
			}
		}
		/**
		 * 取指定的item属性的字符串形式
		 * @param item 属性，如"color"
		 * @return 属性的字符串形式，若不存在则返回null
		 */
		public String getAttribute(String item){
			String strResult = null;
			// Matches the first occurrence of item followed directly by '=', so a space before '='
			// prevents a match; index 0 is never accepted because the tag name sits there.
			int itemPos = strTag.indexOf(item + "=");
			if(itemPos > 0){
				int beginIndex = strTag.indexOf("=", itemPos) + 1;
				// An unquoted value ends at the next space after its first character, or at the
				// tag's end: in "font size=12 color=#fff", size gives "12".
				int endIndex = strTag.indexOf(" ",beginIndex+1);
				char quote = beginIndex < strTag.length() ? strTag.charAt(beginIndex) : ' ';
				// A quoted value runs to the matching closing quote, kept in the range and
				// stripped below, so color="#ff0000" gives #ff0000.
				if(quote == '"' || quote == '\''){
					int quoteEnd = strTag.indexOf(quote, beginIndex+1);
					endIndex = quoteEnd < 0 ? -1 : quoteEnd + 1;
				}
				if(endIndex < 0){
					endIndex = strTag.length();
				}
				strResult = strTag.substring(beginIndex,endIndex);
				if(strResult.startsWith("\"") || strResult.startsWith("'")){
					strResult = strResult.substring(1,strResult.length()-1);
				}
			}
			return strResult;
		}
		/**
		 * 获取标签头索引位置
		 * @return 标签头索引位置
		 */
		public int getBeginIndex(){
			return this.beginIndex;
		}
		/**
		 * 获取标签字符串
		 * @return 标签字符串
		 */
		public String getStrTag() {
			return this.strTag;
		}
		/**
		 * 是否结束标签
		 * @return 若为结束标签返回true，否则false
		 */
		public boolean isEndTag(){
			return strTag.startsWith("/");
		}
		/**
		 * 获取标签尾索引位置
		 * @return 标签尾索引位置
		 */
		public int getEndIndex() {
			return endIndex;
		}
		/**
		 * 设置标签尾索引位置
		 * @param endIndex 标签尾索引位置
		 */
		public void setEndIndex(int endIndex) {
			this.endIndex = endIndex;
		}
		/**
		 * 设置标签头索引位置
		 * @param beginIndex 标签头索引位置
		 */
		public void setBeginIndex(int beginIndex) {
			this.beginIndex = beginIndex;
		}
	}
	/**
	 * <p>带区间的样式
	 */
	static final class IndexStyle{
		/**
		 * A finished Style over the half-open text range [beginIndex, endIndex).
		 */
		private Style style;
		private int beginIndex;
		private int endIndex;
		public IndexStyle(Style style, int iBegin, int iEnd){
			this.style = style;
			this.beginIndex = iBegin;
			this.endIndex = iEnd;
		}
		/**
		 * 将IndexAttributes合成IndexStyle
		 * @param ia IndexAttributes
		 */
		public IndexStyle(IndexAttributes ia){
			// Unlike addDefaultStyle, builds the Style from the range's attributes alone, without
			// the parser's default style.
			this.beginIndex = ia.getBeginIndex();
			this.endIndex = ia.getEndIndex();
			this.style = Styles.getStyle(new ShareStyleAttributes[]{ia.getAttris()});
		}
		public int getBeginIndex() {
			return beginIndex;
		}
		public int getEndIndex() {
			return endIndex;
		}
		public Style getStyle() {
			return this.style;
		}
		
	}
	/**
	 * <p>带区间的样式属性
	 */
	static final class IndexAttributes{
		/**
		 * A style fragment over [beginIndex, endIndex) in tag-free text offsets; buildStyles and
		 * reGroupStyles create and split these before they become IndexStyle.
		 */
		private ShareStyleAttributes attris;
		private int beginIndex;
		private int endIndex;
		public IndexAttributes(ShareStyleAttributes attris, int iBegin, int iEnd){
			this.attris = attris;
			this.beginIndex = iBegin;
			this.endIndex = iEnd;
		}
		public ShareStyleAttributes getAttris() {
			return attris;
		}
		public int getBeginIndex() {
			return beginIndex;
		}
		public int getEndIndex() {
			return endIndex;
		}
		public void setBeginIndex(int beginIndex) {
			this.beginIndex = beginIndex;
		}
		public void setEndIndex(int endIndex) {
			this.endIndex = endIndex;
		}
		public void setAttris(ShareStyleAttributes attris) {
			this.attris = attris;
		}
	}
	
	/**
	 * 当Html语法错误时抛出的异常
	 */
	public static final class HtmlFormatParseException extends RuntimeException{
		private static final long serialVersionUID = -906990374015580427L;
		/**
		 * Unchecked, so parse can throw it without callers declaring it; the parser uses it for
		 * each error it detects itself, wrapping number and color failures as the cause.
		 */
		public HtmlFormatParseException(){
			super();
		}
		public HtmlFormatParseException(String message){
			super(message);
		}
		public HtmlFormatParseException(String message, Throwable cause) {
			super(message, cause);
		}
		public HtmlFormatParseException(Throwable cause) {
			super(cause);
		}
	}
}
