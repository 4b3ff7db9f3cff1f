/*
 * Describes a rich text widget field carrying a localized font name, a PDF page number, an
 * OutputStream held in htmlPDFos, a footer height and a bottom value. The numeric fields are boxed
 * Integers, so unset values are null rather than zero. copy() only casts the superclass copy, so
 * none of these five fields is set on the copy by this class.
 */
package kd.bos.print.core.model.widget;

import java.io.OutputStream;

import kd.bos.dataentity.entity.LocaleValue;

public class PWRichText extends AbstractPrintWidgetField {
    private LocaleValue<String> fontName;
    private Integer pdfPageNum;
    private OutputStream htmlPDFos;
    private Integer footerHeight;
    private Integer bottom;

    public Integer getBottom() {
        return bottom;
    }

    public void setBottom(Integer bottom) {
        this.bottom = bottom;
    }

    public Integer getFooterHeight() {
        return footerHeight;
    }

    public void setFooterHeight(Integer footerHeight) {
        this.footerHeight = footerHeight;
    }

    public Integer getPdfPageNum() {
        return pdfPageNum;
    }
    
    public void setPdfPageNum(Integer pdfPageNum) {
        this.pdfPageNum = pdfPageNum;
    }
    
    public OutputStream getHtmlPDFos() {
        return htmlPDFos;
    }

    public void setHtmlPDFos(OutputStream htmlPDFos) {
        this.htmlPDFos = htmlPDFos;
    }

    public LocaleValue<String> getFontName() {
		return fontName;
	}
	
	public void setFontName(LocaleValue<String> fontName) {
		this.fontName = fontName;
	}
	
	@Override
	public IPrintWidget copy() {
		// The cast assumes super.copy returns a PWRichText for a PWRichText source.
		PWRichText pwRichText = (PWRichText) super.copy();
		return pwRichText;
	}
}
