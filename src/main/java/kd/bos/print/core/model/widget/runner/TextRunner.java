/*
 * Executes a text widget: it resolves the value from a preset, a formula, a system variable or a
 * data source, formats it, optionally resolves a hyperlink, and then emits the widget. When height
 * adjustment is on, the text is wrapped within the widget's limits. On a splittable canvas widget,
 * overflowing text continues in copies on later pages, each placed below the header.
 * formatOutputValue and queryAnchorLink are public and also used per cell by grid runners;
 * AbstractMergeSummaryRunner calls formatOutputValue to render group totals.
 */
package kd.bos.print.core.model.widget.runner;

import java.awt.Color;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;

import kd.bos.entity.format.NumberFormatObject;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.common.currency.FormatHKD;
import kd.bos.print.core.ctrl.common.currency.FormatRMB;
import kd.bos.print.core.ctrl.common.currency.FormatUSD;
import kd.bos.print.core.ctrl.common.currency.ICurrencyUpperFunction;
import kd.bos.print.core.ctrl.common.digitalstyle.Formats;
import kd.bos.print.core.ctrl.common.variant.Variant;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.DelayVarProvider;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.data.field.DecimalField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;
import kd.bos.print.core.model.CurrencyFormat;
import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.model.widget.PrintAtPage;
import kd.bos.print.core.model.widget.StyleAccess;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueField;
import kd.bos.print.core.model.widget.runner.grid.AbstractGridRunner;
import kd.bos.print.core.model.widget.runner.util.AdjustHeightUtil;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.BeforeOutputTextEvent;
import kd.bos.util.StringUtils;

/**
 * description: 文本控件执行器（单独文本、页眉页脚标签、表格单元格） <br>
 */
public class TextRunner extends AbstractTextRunner<PWText> {

    /**
     * Data source key that marks a system variable; such values are run as formulas instead of
     * being read from a data helper.
     */
    private static final String SYSTEM_DS = "$DsKey=[System]";

    @Override
    public void execute(IWidgetExecuteHelper helper) {
        this.helper = helper;
        PWText output = getOutputWidget();
        PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
        if (pluginProxy != null) {
            BeforeOutputTextEvent evt = new BeforeOutputTextEvent(output);
            pluginProxy.fireBeforeOutputWidget(evt);
            // A hidden event stops everything: the widget is neither cached nor ended.
            if (evt.isHidden()) {
                return;
            }
            // The plugin decides whether formatOutputValue applies the text-format rules to this
            // widget.
            output.setNeedFormat(evt.isNeedFormat());
        }
        Field value = output.getOutputValue();
        if (value == null) {
            // A value already set on the widget, for example by a grid runner, is kept and is not
            // recomputed.
            value = computeValue(output);
        }
        output.setOutputValue(value);
        output.setOutputText(formatOutputValue(value).toString());
        if (output.isAnchor()) {
            // The field reader returns null when there is no link data source, so queryAnchorLink
            // falls back to the fixed URL.
            output.setLinkUrl(queryAnchorLink((ds, f) -> StringUtils.isBlank(ds) ? null : getDataHelper(helper, ds).getFieldValue(ds, f.getField())));
        }
        // Widgets bound to a delayed variable are not measured, because their final text is filled
        // in later.
        PWText last = output.isAdjustHeight() && !DelayVarProvider.isBindDelayVar(output) ? adjustHeight(output) : output;
        // Caching and ending use the last piece, which is the continuation copy when the text was
        // split across pages.
        cacheOutput(last);
        endOutput(last);
    }

    /**
     * 取值：无数据源为文本或公式，系统变量运行公式，其余从数据源取
     */
    private Field computeValue(PWText output) {
        String ds = output.getDatasource();
        String bindField = output.getBindField();
        Object value;
        if (StringUtils.isBlank(ds)) {
            List<Object> formulaData = output.getFormulaData();
            // With no formula data, the bound field string is output as literal text.
            value = formulaData == null || formulaData.isEmpty() ? bindField : getFormulaValue(formulaData, output, helper);
        } else if (SYSTEM_DS.equals(ds)) {
            // 每页输出的系统变量由页面计算时重新取值
            value = output.getPrintAtPage() == PrintAtPage.All ? null : runFormula(helper, output, bindField);
        } else {
            return nvl(getDataHelper(helper, ds).getFieldValue(ds, bindField));
        }
        // A null result becomes the shared NullField instead of a TextField holding "null".
        return value == null ? NullField.get() : new TextField(value.toString());
    }

    /**
     * 自适应高度，超出可用高度时把剩余文本拆到下一页；返回最后输出的片段
     */
    private PWText adjustHeight(PWText output) {
        Rectangle rect = output.getRectangle();
        RelativeContext context = getRelativeContext();
        // Only canvas widgets with a page context split across pages. Widgets printed on all
        // pages, on the last page or inside a container only grow in place.
        boolean split = output.isCanvasWidget() && context != null && output.getPrintAtPage() != PrintAtPage.All
                && output.getPrintAtPage() != PrintAtPage.Last && output.getPrintAtPage() != PrintAtPage.InContainer;
        // Wrapping may widen up to the empty page's width, but never below the widget's own width.
        int pageW = context == null ? rect.width : Math.max(rect.width, context.getEmptyPage().getRectangle().width);
        // The maximum height is never below the designed height. For example, a designed height of
        // 120 with a max-adjust of 80 gives maxH 120.
        int maxH = Math.max(output.getMaxHeightToAdjust(), rect.height);
        int minH = rect.height;
        PWText piece = output;
        String text = output.getOutputText();
        while (true) {
            AdjustHeightUtil.AdjustInfo info = AdjustHeightUtil.getInstance().adjustHeight(
                    new LineWrapParam.Builder(text, piece.getLineWrapRule()).style(StyleAccess.getStyle(piece))
                            .wordFlex(piece.isWordFlex()).minW(rect.width).maxW(pageW).minH(minH).maxH(maxH).build());
            String remain = info.getRemainText();
            // Text counts as remaining only if something was actually placed. If nothing fit, the
            // whole text stays in this piece, so the loop cannot emit empty pieces forever.
            boolean hasRemain = StringUtils.isNotBlank(remain) && StringUtils.isNotEmpty(info.getUsedText());
            piece.setOutputText(hasRemain ? info.getUsedText() : text);
            piece.setTextHeight(info.getTextHeight());
            piece.setFlexOffset(info.getFlexOffset());
            // The height is at least the smaller of minH and maxH, and grows to the used height.
            // For example, minH 100, maxH 300 and used 250 give 250; continuation pieces have minH
            // 0, so they take exactly the used height.
            piece.getRectangle().height = Math.max(Math.min(minH, maxH), info.getUsedHeight());
            piece.setRemainContent(hasRemain);
            // Without splitting, overflowing text is cut to the used part and the piece is flagged
            // as having remaining content.
            if (!hasRemain || !split) {
                return piece;
            }
            // 剩余文本输出到下一页页头之后
            cacheOutput(piece);
            PWText next = (PWText) piece.copy();
            next.setOutputValue(piece.getOutputValue());
            next.setPageIndex(piece.getPageIndex() + 1);
            int startY = getHeaderHeight();
            // Continuations keep the original x and width, start at the header height, and begin
            // with zero height until the next wrap sizes them.
            next.setRectangle(new Rectangle(rect.x, startY, rect.width, 0));
            // A continuation may use the whole page body: page height minus footer minus header.
            maxH = context.getEmptyPage().getRectangle().height - getFooterHeight() - startY;
            minH = 0;
            text = remain;
            piece = next;
        }
    }

    /**
     * 按控件的格式属性格式化输出值，空值返回NullField
     */
    @Override
    public Field formatOutputValue(Field outputValue) {
        Field field = super.formatOutputValue(outputValue);
        PWText text = getOutputWidget();
        // Null values, unformatted widgets, desensitised values and delayed-variable placeholders
        // pass through unchanged.
        if (text == null || field instanceof NullField || !text.isNeedFormat() || field.isDesensitive()
                || DelayVarProvider.isVar(field.toString())) {
            return field;
        }
        String textFormat = text.getTextFormat();
        String result = null;
        try {
            if ("Number".equals(textFormat) || "Amount".equals(textFormat)) {
                result = formatDigit(text, field);
            } else if ("Date".equals(textFormat) || "Time".equals(textFormat)) {
                String format = getFormat(text.getFormat(), field);
                // A format of "-" is treated the same as no format.
                if (StringUtils.isNotBlank(format) && !"-".equals(format)) {
                    result = Formats.getFormat(format).format(new Variant(field.getValue())).toString();
                }
            }
        } catch (RuntimeException e) {
            // Any formatting failure falls back to the unformatted field.
            result = null;
        }
        if (result == null) {
            return field;
        }
        // An empty result, such as a suppressed zero, becomes a NullField.
        return result.isEmpty() ? NullField.get() : new TextField(result);
    }

    private String formatDigit(PWText text, Field field) {
        Object value = field.getValue();
        // Values that are neither Numbers nor numeric strings return null, which leaves the field
        // unformatted.
        if (!(value instanceof Number) && !StringUtils.isNumericString(value.toString().trim())) {
            return null;
        }
        BigDecimal num = toBigDecimal(value);
        if (text.isShowPercentage()) {
            // Percentages shift the decimal point, for example 0.125 becomes 12.5, and a "%" is
            // appended further down.
            num = num.movePointRight(2);
        }
        if (text.isIgnoreZero() && num.signum() == 0) {
            return "";
        }
        CurrencyFormat cf = text.getCurrencyFormat();
        // Negative precision maps to -1, which means no rounding in both the uppercase branch and
        // formatNumber.
        int scale = text.getPrecision() >= 0 ? text.getPrecision() : -1;
        if (cf != null && (cf.isUppercase() || StringUtils.isNotBlank(text.getUppercaseType()))) {
            // The currency code from the format wins; otherwise the decimal field's own code is
            // used.
            String code = StringUtils.defaultIfBlank(cf.getCurrencyCode(), field instanceof DecimalField ? ((DecimalField) field).getCode() : null);
            return toUpper(text.getUppercaseType(), code, scale < 0 ? num : num.setScale(scale, RoundingMode.HALF_UP), cf.isShowCurrency());
        }
        NumberFormatObject nfo = new NumberFormatObject();
        nfo.setGroupingSymbols(text.isThousandSplit() ? "," : "");
        // Only the absolute value is formatted, because the sign is applied below in the style
        // chosen by the negative type.
        String str = formatNumber(num.abs(), nfo, text.isIgnoreTailZero() && !text.isJiaoZheng(), scale);
        if ("Amount".equals(text.getTextFormat()) && cf != null) {
            if (cf.isShowCurrencySymbol()) {
                // The configured symbol wins, then the decimal field's symbol; if neither is
                // present, nothing is prefixed.
                str = StringUtils.defaultString(StringUtils.defaultIfBlank(cf.getCurrencySymbol(),
                        field instanceof DecimalField ? ((DecimalField) field).getSymbol() : null)) + str;
            } else if (cf.isShowCurrencyCode() && StringUtils.isNotBlank(cf.getCurrencyCode())) {
                str = cf.getCurrencyCode() + " " + str;
            }
        }
        if (text.isShowPercentage()) {
            str += "%";
        }
        if (num.signum() < 0) {
            // With "(,)", a negative value prints as "(X)" instead of "-X", where X is the
            // formatted amount.
            str = "(,)".equals(text.getNegativeType()) ? "(" + str + ")" : "-" + str;
            if (text.isShowRedNegative()) {
                // Red negatives replace the widget's style with a copy whose font color is red, so
                // the change persists on the widget.
                StyleAttributes sa = text.getStyle().getNewAttribute();
                sa.setFontColor(Color.RED);
                text.setStyle(Styles.getStyle(sa));
            }
        } else if ("+".equals(text.getNegativeType()) && num.signum() > 0) {
            str = "+" + str;
        }
        return str;
    }

    /**
     * 金额大写：USD、HKD用各自的规则，其余按人民币
     */
    private static String toUpper(String type, String code, BigDecimal num, boolean prefix) {
        String t = StringUtils.defaultString(type).toLowerCase(Locale.ROOT);
        // The uppercase type picks the language by substring: "en" is checked first, then "cht",
        // "tw" or "hk" for traditional Chinese; anything else, including null, uses simplified
        // Chinese.
        Locale locale = t.contains("en") ? Locale.ENGLISH
                : t.contains("cht") || t.contains("tw") || t.contains("hk") ? Locale.TRADITIONAL_CHINESE : Locale.SIMPLIFIED_CHINESE;
        // Only USD and HKD have dedicated rules, and any other or missing code is written as RMB.
        ICurrencyUpperFunction upper = "USD".equalsIgnoreCase(code) ? new FormatUSD()
                : "HKD".equalsIgnoreCase(code) ? new FormatHKD() : new FormatRMB();
        return upper.format(locale, new Variant(num), prefix);
    }

    /**
     * 超链接：绑定了链接字段时取字段值，否则为固定链接
     */
    public String queryAnchorLink(AbstractGridRunner.GridDataVisitor visitor) {
        PWText text = getOutputWidget();
        if (text == null || StringUtils.isBlank(text.getLinkFiled()) || visitor == null) {
            // Without a link field or a visitor, the fixed URL is returned; with no widget, the
            // result is null.
            return text == null ? null : text.getLinkUrl();
        }
        // The link's own data source wins, and the widget's data source is the fallback.
        String ds = StringUtils.isBlank(text.getLinkDs()) ? text.getDatasource() : text.getLinkDs();
        Field link = visitor.getFieldVal(ds, new CellValueField(text.getLinkFiled()));
        // An empty link value falls back to the fixed URL.
        return link == null || link instanceof NullField || link.getValue() == null ? text.getLinkUrl() : link.toString();
    }

    private static Field nvl(Field field) {
        return field == null ? NullField.get() : field;
    }
}
