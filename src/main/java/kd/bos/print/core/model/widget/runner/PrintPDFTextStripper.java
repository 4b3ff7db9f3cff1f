/*
 * Subclasses the PDFBox text stripper only to make its protected per-article list of character
 * positions public, so other classes can read where each glyph was placed.
 */
package kd.bos.print.core.model.widget.runner;

import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

public class PrintPDFTextStripper extends PDFTextStripper{

    public PrintPDFTextStripper() throws IOException
    {
    }

    @Override
    public List<List<TextPosition>> getCharactersByArticle(){
        return super.getCharactersByArticle();
    }

}
