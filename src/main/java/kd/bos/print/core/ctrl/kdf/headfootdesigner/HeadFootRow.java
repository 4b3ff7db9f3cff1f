/*
 * Holds one header or footer line: its text, an optional origin text and a style. getOriginText
 * and toString return the origin text and fall back to the plain text when the origin is empty.
 * setText clears the origin text. Equality and hashing use only text and style, so two rows that
 * differ only in origin text compare equal.
 */
package kd.bos.print.core.ctrl.kdf.headfootdesigner;

import java.io.Serializable;

import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;

public class HeadFootRow implements Serializable {

	private static final long serialVersionUID = 1255340217252535483L;
	/** 行文本 */
	private String text;
	
	/** 替换了标签->值的原始text **/
	private String originText;
	
	private StyleAttributes sa;
	
	public HeadFootRow(){
		// Chains to the text constructor, giving empty text with the default style.
		this("");
	}
	
	public HeadFootRow(String text){
		this(text, Styles.getDefaultSA());
	}
	
    public HeadFootRow(String text, StyleAttributes sa) {
        this.text = text;
        // Starts with no origin text, so getOriginText returns the text until setOriginText is
        // called.
        this.originText = null;
		this.sa = sa;
    }
    
    public HeadFootRow(HeadFootRow row){
    	this.text = row.text;
    	this.originText = row.originText;
    	// A missing source style is swapped for Styles.getDefaultSSA() before it is passed to
    	// Styles.getSA.
    	this.sa = Styles.getSA(row.getSA() == null ? Styles.getDefaultSSA() : row.getSA());
    }
    
    /**
	 * @return the sa
	 */
	public StyleAttributes getSA() {
		return sa;
	}
    
    public String getText() {
        return text;
    }

	/**
	 * @param sa the sa to set
	 */
	public void setSA(StyleAttributes sa) {
		this.sa = sa;
	}
	
	public void setText(String string) {
	    this.text = string;
	    // Clearing the origin stops a stale snapshot from outliving a text change; getOriginText
	    // then falls back to the new text.
	    this.originText = null;
	}
	
	public String toString(){
		return this.getOriginText();
	}
	
	public int hashCode(){
		// XOR of the text and style hashes; this stays consistent with equals because both use
		// only these two fields.
		return text.hashCode() ^ sa.hashCode();
	}

	public boolean equals(Object o){
		if(o instanceof HeadFootRow){
			HeadFootRow r = (HeadFootRow)o;
			if(r.getText().equals(this.getText()) && r.getSA().equals(this.getSA()))
				return true;
		}
		return false;
	}

    public void setOriginText(String originText) {
        this.originText = originText;
    }
    
    public String getOriginText() {
        // An empty or null origin, as judged by StringUtil, falls back to the current text.
        if(StringUtil.isEmptyString(originText))
            return getText();
        
        return originText;
    }

}
