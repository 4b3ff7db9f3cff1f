/*
 * Renders an HTML rich-text fragment into an in-memory PDF sized to a print region, then reads
 * that PDF back with PDFBox to learn how many pages the text fills and how far down the last page
 * it reaches. The builder collects the font, width, heights, page info and markup through chained
 * setters. build() passes the builder to Result's constructor, which runs initHtmlString,
 * createPDF and parsePDF in that order; each step relies on state the previous one left, such as
 * the rewritten htmlString and the PDF bytes in htmlPDFos. Any exception along that chain is
 * logged and leaves the page count at 0.
 */
package kd.bos.print.core.model.widget.runner;

import com.lowagie.text.DocumentException;

import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.kdf.util.style.StyleUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.html.page.RichTextUserAgent;
import kd.bos.print.core.model.widget.runner.util.RichTextFontUtils;
import kd.bos.print.core.model.widget.runner.util.RichTextUtil;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.TextPosition;
import org.xhtmlrenderer.pdf.ITextFontResolver;
import org.xhtmlrenderer.pdf.ITextOutputDevice;
import org.xhtmlrenderer.pdf.ITextRenderer;

public class BuildRichTextBuilder {
    private static Log log = LogFactory.getLog(BuildRichTextBuilder.class);
    private Font richTextFont;
    /**
     * When non-null, adds a separate first-page size rule to the generated CSS and changes how the
     * last-page height is measured for a one-page result.
     */
    private Integer firstPageHeight;
    private Integer headerHeight;
    /**
     * Used as the custom paper width of every generated page, so the PDF lines wrap at the
     * rich-text area's width.
     */
    private Integer richTextWitdh;
    private Integer footerHeight;
    private R1PrintInfo printInfo;
    private String htmlString;

    /**
     * Each setter only stores its value and returns this for chaining; nothing is checked until
     * build() runs the rendering.
     */
    public BuildRichTextBuilder richTextFont(Font richTextFont) {
        this.richTextFont = richTextFont;
        return this;
    }

    public BuildRichTextBuilder richTextWitdh(Integer richTextWitdh) {
        this.richTextWitdh = richTextWitdh;
        return this;
    }

    public BuildRichTextBuilder headerHeight(Integer headerHeight) {
        this.headerHeight = headerHeight;
        return this;
    }

    public BuildRichTextBuilder footerHeight(Integer footerHeight) {
        this.footerHeight = footerHeight;
        return this;
    }

    public BuildRichTextBuilder firstPageHeight(Integer firstPageHeight) {
        this.firstPageHeight = firstPageHeight;
        return this;
    }

    /**
     * The custom height and margins of this page info drive every height calculation in Result.
     */
    public BuildRichTextBuilder pageSize(R1PrintInfo printInfo) {
        this.printInfo = printInfo;
        return this;
    }

    public BuildRichTextBuilder withString(String htmlString) {
        this.htmlString = htmlString;
        return this;
    }

    /**
     * Does all rendering and PDF parsing synchronously. initHtmlString reassigns this builder's
     * htmlString, so a second build() starts from the already transformed markup.
     */
    public BuildRichTextBuilder.Result build() {
        return new BuildRichTextBuilder.Result(this);
    }

    /**
     * Carries the outcome of one render: page count, the height of the last page, copies of the
     * header, footer and bottom-margin values, and the PDF bytes.
     */
    public static final class Result {
        /**
         * Counts pages that hold extracted text; a trailing page with no characters is not
         * counted.
         */
        private int richPageNum;
        /**
         * Vertical offset of the last character on the last counted page, after conversion with
         * StyleUtil.ptToLom, plus an offset, capped at the usable page height.
         */
        private int lastPageHeight;
        private int footerHeight;
        private int headerHeight;
        private int bottom;
        private int secondStartY;
        /**
         * Holds the ByteArrayOutputStream written by createPDF; parse() depends on it being that
         * class.
         */
        private OutputStream htmlPDFos;
        private InputStream htmlPDFis;


        public int getHeaderHeight() {
            return headerHeight;
        }

        public void setHeaderHeight(int headerHeight) {
            this.headerHeight = headerHeight;
        }

        public int getFooterHeight() {
            return footerHeight;
        }

        public void setFooterHeight(int footerHeight) {
            this.footerHeight = footerHeight;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public int getSecondStartY() {
            return secondStartY;
        }

        public void setSecondStartY(int secondStartY) {
            this.secondStartY = secondStartY;
        }

        public OutputStream getHtmlPDFos() {
            return htmlPDFos;
        }

        public void setHtmlPDFos(OutputStream htmlPDFos) {
            this.htmlPDFos = htmlPDFos;
        }

        public InputStream getHtmlPDFis() {
            return htmlPDFis;
        }

        public void setHtmlPDFis(InputStream htmlPDFis) {
            this.htmlPDFis = htmlPDFis;
        }

        /**
         * Builds a result that carries only a page count; the heights and streams keep their
         * defaults of zero and null.
         */
        public Result(int richPageNum) {
            this.richPageNum = richPageNum;
        }

        /**
         * The order matters: createPDF needs the markup from initHtmlString, and parsePDF reads
         * the bytes that createPDF stored in htmlPDFos.
         */
        public Result(BuildRichTextBuilder builder) {
            try {
                StringBuilder htmlStringBuilder = initHtmlString(builder);
                createPDF(htmlStringBuilder);
                parsePDF(builder);
            } catch (Exception ex) {
                // Any failure, including one in a later step, reports zero pages instead of
                // propagating.
                this.setRichPageNum(0);
                BuildRichTextBuilder.log.warn(ex);
            }
        }

        /**
         * Casts without checking, so any stream other than a ByteArrayOutputStream throws
         * ClassCastException. A closed ByteArrayOutputStream can still return its bytes, which is
         * why this works after createPDF has closed it.
         */
        public ByteArrayInputStream parse(OutputStream out) {
            ByteArrayOutputStream baos = (ByteArrayOutputStream) out;
            ByteArrayInputStream swapStream = new ByteArrayInputStream(baos.toByteArray());
            return swapStream;
        }

        /**
         * Example: customHeight 2970, both margins 100 and footer 200 give a cap of 2570. With
         * firstPageHeight 1000 on a one-page result, startY = 2970-100-100-1000-200 = 1570, and a
         * last character at 500 gives lastH 2070, under the cap.
         */
        private void parsePDF(BuildRichTextBuilder builder) throws IOException {
            // try-with-resources closes the PDDocument even if text extraction fails.
            try (PDDocument document = PDDocument.load(this.parse(htmlPDFos))) {
                int pages = document.getNumberOfPages();
                this.setRichPageNum(pages);
                PrintPDFTextStripper printPDFTextStripper = new PrintPDFTextStripper();
                TextPosition textPosition = this.getLastText(pages, printPDFTextStripper, document);
                // Default case: the converted position of the last character plus the header
                // height.
                Double lastH = StyleUtil.ptToLom(textPosition.getY()) + (double) builder.headerHeight;
                if (this.getRichPageNum() == 1 && builder.firstPageHeight != null) {
                    int startY = builder.printInfo.getCustomHeight() - builder.printInfo.getMarginTop() - builder.printInfo.getMarginBottom() - builder.firstPageHeight - builder.footerHeight;
                    lastH = StyleUtil.ptToLom(textPosition.getY());
                    lastH = lastH + (double) startY;
                }
                int footHeight = builder.printInfo.getCustomHeight() - builder.printInfo.getMarginBottom() - builder.printInfo.getMarginTop() - builder.footerHeight;
                if ((double) footHeight < lastH) {
                    lastH = (double) footHeight;
                }
                // intValue truncates the fraction.
                this.setLastPageHeight(lastH.intValue());
            }
        }

        /**
         * Extracts text from one page only and returns its final TextPosition. If that page yields
         * no characters, the method steps back exactly one page and lowers richPageNum to match.
         * An empty previous page makes get(-1) throw, and the constructor then sets the count to
         * 0.
         */
        private TextPosition getLastText(int pageNum, PrintPDFTextStripper printPDFTextStripper, PDDocument document) throws IOException {
            printPDFTextStripper.setStartPage(pageNum);
            printPDFTextStripper.setEndPage(pageNum);
            printPDFTextStripper.getText(document);
            List<List<TextPosition>> lists = printPDFTextStripper.getCharactersByArticle();
            // Only the first article's characters are examined.
            List<TextPosition> textPositionList = lists.get(0);
            if (textPositionList.size() == 0) {
                this.setRichPageNum(pageNum - 1);
                printPDFTextStripper.setStartPage(pageNum - 1);
                printPDFTextStripper.setEndPage(pageNum - 1);
                printPDFTextStripper.getText(document);
                List<List<TextPosition>> list = printPDFTextStripper.getCharactersByArticle();
                List<TextPosition> nextTextPositionList = list.get(0);
                return nextTextPositionList.get(nextTextPositionList.size() - 1);
            } else {
                return textPositionList.get(textPositionList.size() - 1);
            }
        }

        /**
         * Lays out the markup with Flying Saucer's ITextRenderer at fixed dots-per-point and
         * dots-per-pixel values. It registers each non-null path from RichTextUtil.getFontsList
         * with Identity-H encoding and the embedded flag set to false. It stores the stream only
         * after createPDF succeeds.
         */
        private void createPDF(StringBuilder htmlString) throws DocumentException, IOException {
            OutputStream os = new ByteArrayOutputStream();
            Throwable primaryError = null;
            try {
                float DEFAULT_DOTS_PER_POINT = 26.666666F;
                int DEFAULT_DOTS_PER_PIXEL = 20;
                ITextOutputDevice iTextOutputDevice = new ITextOutputDevice(DEFAULT_DOTS_PER_POINT);
                ITextRenderer renderer = new ITextRenderer(DEFAULT_DOTS_PER_POINT,DEFAULT_DOTS_PER_PIXEL, iTextOutputDevice, new RichTextUserAgent(iTextOutputDevice));
                renderer.setDocumentFromString(htmlString.toString());
                ITextFontResolver fontResolver = renderer.getFontResolver();
                String[] fontPaths = RichTextUtil.getFontsList();
                for (String fontPath : fontPaths) {
                    if (null != fontPath) {
                        fontResolver.addFont(fontPath, "Identity-H", false);
                    }
                }
                // Fonts must be registered before layout so the resolver can match the markup's
                // font families; layout must precede createPDF.
                renderer.layout();
                renderer.createPDF(os);
                renderer.getListener();
                this.htmlPDFos = os;
            } catch (Throwable e) {
                primaryError = e;
                throw e;
            } finally {
                if (os != null) {
                    // A close error after a failure is attached as suppressed so the original
                    // exception still propagates.
                    if (primaryError != null) {
                        try {
                            os.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        os.close();
                    }
                }

            }

        }

        /**
         * Writes buf to filePath/fileName, creating missing directories first. Errors are logged
         * and not thrown, so the returned File can be null when the failure comes before it is
         * created, or can point to a partly written file.
         */
        public File byte2File(byte[] buf, String filePath, String fileName) {
            BufferedOutputStream bos = null;
            FileOutputStream fos = null;
            File file = null;

            try {
                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                file = new File(filePath + File.separator + fileName);
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(buf);
            } catch (Exception e) {
                BuildRichTextBuilder.log.error(e);
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        BuildRichTextBuilder.log.error("buffered output stream close error", e);
                    }
                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        BuildRichTextBuilder.log.error("file output stream close error", e);
                    }
                }

            }

            return file;
        }


        /**
         * Turns a copy of the page info into a margin-free custom paper as wide as the rich-text
         * area and as tall as the usable body.
         */
        private void resetPageSize(R1PrintInfo r1PrintInfo, BuildRichTextBuilder builder) {
            r1PrintInfo.setMarginTop(builder.headerHeight + r1PrintInfo.getMarginTop());
            r1PrintInfo.setMarginBottom(builder.footerHeight + r1PrintInfo.getMarginBottom());
            r1PrintInfo.setMarginLeft(0);
            r1PrintInfo.setMarginTop(0);
            r1PrintInfo.setMarginBottom(0);
            r1PrintInfo.setMarginRight(0);
            // Reads the builder's original printInfo, not the copy whose margins were just zeroed.
            // Example: 2970-100-100-200 footer-300 header = 2270.
            int height = builder.printInfo.getCustomHeight() - builder.printInfo.getMarginTop() - builder.printInfo.getMarginBottom() - builder.footerHeight - builder.headerHeight;
            r1PrintInfo.setCustomPaper(builder.richTextWitdh, height);
        }

        private StringBuilder initHtmlString(BuildRichTextBuilder builder) throws InvocationTargetException, IllegalAccessException {
            List<String> srcList = new ArrayList<>();
            try {
                srcList = RichTextUtil.getSrcList(builder.htmlString);
            } catch (Exception ex) {
                BuildRichTextBuilder.log.error(ex.getMessage());
            }
            builder.htmlString = RichTextUtil.parseHtmlImgSrc(builder.htmlString,srcList);
            // The HTML prefix comes from RichTextUtil.initPageHtmlString.
            StringBuilder htmlStringBuilder = RichTextUtil.initPageHtmlString();
            builder.htmlString = RichTextFontUtils.htmlFontTransform(builder.htmlString, builder.richTextFont);
            // Copies header, footer and bottom margin into the result for callers that lay out the
            // surrounding page.
            setFooterHeight(builder.footerHeight);
            setHeaderHeight(builder.headerHeight);
            setBottom(builder.printInfo.getMarginBottom());
            R1PrintInfo pageSize = new R1PrintInfo();
            // BeanUtils.copyProperties(dest, orig) fills the new object, so resetPageSize changes
            // the copy and leaves builder.printInfo untouched.
            BeanUtils.copyProperties(pageSize, builder.printInfo);
            this.resetPageSize(pageSize, builder);
            R1PrintInfo fisrtPageSize = new R1PrintInfo();
            // The first-page info starts from the already reset page size, so it inherits the zero
            // margins and the rich-text width.
            BeanUtils.copyProperties(fisrtPageSize, pageSize);
            fisrtPageSize.setCustomPaper(pageSize.getCustomWidth(), pageSize.getCustomHeight());
            if (builder.printInfo != null) {
                StringBuilder paperSzieString = RichTextUtil.getPageHtmlStringBuilder(pageSize, false);
                htmlStringBuilder.append("<head>\n").append("    <style>").append(paperSzieString);
                // The first page gets its own size rule, produced with the second argument set to
                // true, using firstPageHeight as the paper height.
                if (builder.firstPageHeight != null) {
                    R1PrintInfo fisrtPageSizeInfo = this.getFisrtPrintInfo(builder.firstPageHeight, fisrtPageSize);
                    StringBuilder fisrtPageSizeString = RichTextUtil.getPageHtmlStringBuilder(fisrtPageSizeInfo, true);
                    htmlStringBuilder.append(fisrtPageSizeString);
                }
                // Keeps table rows and paragraphs whole across page breaks, and sets the body font
                // to the English family name of the configured font.
                htmlStringBuilder.append("tr { page-break-inside: avoid;} ").append("p { page-break-inside: avoid;} ").append("    </style>\n").append("</head>").append("<body style=\"font-family:").append(builder.richTextFont.getFamily(Locale.ENGLISH)).append("\">");
            }
            // 末尾追加一个全角空格段落
            htmlStringBuilder.append(builder.htmlString).append("<p>&#12288;</p>").append("</body>").append("</html>");
            return htmlStringBuilder;
        }

        /**
         * Changes and returns the same object it receives: the top margin becomes 0 and the paper
         * height the given value.
         */
        private R1PrintInfo getFisrtPrintInfo(Integer height, R1PrintInfo r1PrintInfo) {
            r1PrintInfo.setMarginTop(0);
            r1PrintInfo.setPaperHeight(height);
            return r1PrintInfo;
        }

        public int getRichPageNum() {
            return richPageNum;
        }

        public void setRichPageNum(int richPageNum) {
            this.richPageNum = richPageNum;
        }

        public int getLastPageHeight() {
            return lastPageHeight;
        }

        public void setLastPageHeight(int lastPageHeight) {
            this.lastPageHeight = lastPageHeight;
        }
    }
}
