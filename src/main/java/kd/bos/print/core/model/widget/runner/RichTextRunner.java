/*
 * Resolves a rich-text widget's HTML value, lays it out into PDF pages, and emits one widget piece
 * per page. The first piece is the original widget, shortened to fit below its own top on the
 * current page. Later pieces are copies placed on the following pages between the header and the
 * footer. The last piece is trimmed to where its text ends. Each piece shares the same PDF stream
 * and carries its own PDF page number, so the renderer can draw the matching page into it.
 */
package kd.bos.print.core.model.widget.runner;

import java.awt.Font;
import java.awt.Rectangle;

import kd.bos.dataentity.entity.LocaleValue;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.execute.helper.ExecuteHelper;
import kd.bos.print.core.model.widget.PWRichText;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;
import kd.bos.util.StringUtils;

/**
 * description: 富文本执行器，html转成PDF后按页输出 <br>
 */
public class RichTextRunner extends AbstractRunner<PWRichText> {

    @Override
    public void execute(IWidgetExecuteHelper helper) {
        this.helper = helper;
        PWRichText output = getOutputWidget();
        PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
        // A plugin can veto output. In that case the method returns before caching or ending
        // output, so nothing for this widget is emitted.
        if (pluginProxy != null) {
            BeforeOutputWidgetEvent evt = new BeforeOutputWidgetEvent<>(output);
            pluginProxy.fireBeforeOutputWidget(evt);
            if (evt.isHidden()) {
                return;
            }
        }
        Field value = output.getOutputValue();
        if (value == null) {
            String ds = output.getDatasource();
            // With no data source, the bound field string itself is treated as the literal HTML
            // text.
            value = StringUtils.isBlank(ds) ? new TextField(StringUtils.defaultString(output.getBindField()))
                    : getDataHelper(helper, ds).getFieldValue(ds, output.getBindField());
        }
        output.setOutputValue(value);
        String html = value == null || value.getValue() == null ? null : value.toString();
        RelativeContext context = getRelativeContext();
        // Blank HTML, or no page context to measure against, ends output without caching any
        // piece.
        if (StringUtils.isBlank(html) || context == null) {
            endOutput(output);
            return;
        }
        Rectangle rect = output.getRectangle();
        int pageHeight = context.getEmptyPage().getRectangle().height;
        // The room left on the first page is the page height minus the footer and the widget's
        // top, at least 1. For example, page 2970, footer 200 and y 500 give 2270.
        int firstPageHeight = Math.max(pageHeight - getFooterHeight() - rect.y, 1);
        BuildRichTextBuilder.Result result = new BuildRichTextBuilder().richTextFont(getFont(output))
                .richTextWitdh(rect.width).headerHeight(getHeaderHeight()).footerHeight(getFooterHeight())
                .firstPageHeight(firstPageHeight).pageSize(getPrintInfo(context)).withString(html).build();
        int pageNum = result.getRichPageNum();
        if (pageNum < 1) {
            endOutput(output);
            return;
        }
        PWRichText piece = output;
        // Piece 1 reuses the original widget. Piece i is a copy placed i-1 pages later, starting
        // below the header and spanning the page body.
        for (int i = 1; i <= pageNum; i++) {
            if (i > 1) {
                piece = (PWRichText) output.copy();
                piece.setPageIndex(output.getPageIndex() + i - 1);
                piece.setRectangle(new Rectangle(rect.x, getHeaderHeight(), rect.width, pageHeight - getHeaderHeight() - getFooterHeight()));
            } else {
                // This mutates the original widget's rectangle, assuming getRectangle returns the
                // live instance.
                rect.height = firstPageHeight;
            }
            piece.setOutputValue(value);
            piece.setPdfPageNum(i);
            piece.setHtmlPDFos(result.getHtmlPDFos());
            piece.setFooterHeight(result.getFooterHeight());
            piece.setBottom(result.getBottom());
            if (i == pageNum) {
                // 最后一页高度到最后一行文字为止，便于后续控件相对定位
                Rectangle r = piece.getRectangle();
                // The height is measured from the piece's own top and is never negative. For
                // example, a last-page height of 1800 with a top of 300 gives 1500.
                r.height = Math.max(result.getLastPageHeight() - r.y, 0);
            }
            cacheOutput(piece);
        }
        // Only the last piece ends output, so any following widget positions itself relative to
        // where the text stopped.
        endOutput(piece);
    }

    /**
     * A font name for the current language replaces only the font family. The style font's style
     * and size are kept.
     */
    private Font getFont(PWRichText output) {
        Font font = output.getStyle().getFont();
        LocaleValue<String> fontName = output.getFontName();
        String name = fontName == null ? null : fontName.get(ExecuteContext.get().getLang());
        return StringUtils.isBlank(name) ? font : new Font(name, font.getStyle(), font.getSize());
    }

    /**
     * 模板纸张信息，取不到时按当前页面大小、零边距构造
     */
    private R1PrintInfo getPrintInfo(RelativeContext context) {
        // Prefers the paper settings of the running report model when the helper is an
        // ExecuteHelper that has one.
        if (helper instanceof ExecuteHelper && ((ExecuteHelper) helper).getRuntimeModel() != null) {
            return ((ExecuteHelper) helper).getRuntimeModel().getReportModel().getR1PrintInfo();
        }
        Rectangle page = context.getEmptyPage().getRectangle();
        R1PrintInfo info = new R1PrintInfo();
        info.setCustomPaper(page.width, page.height);
        info.setMarginTop(0);
        info.setMarginBottom(0);
        info.setMarginLeft(0);
        info.setMarginRight(0);
        return info;
    }
}
