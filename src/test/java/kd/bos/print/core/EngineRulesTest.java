/*
 * Unit tests that check print-engine behaviour through public calls only: condition lists run by
 * FilterUtil over rows built in memory, single Condition comparisons, a delayed page total written
 * into marked texts, page-number scripts, statistics accumulation, the printable-area size, and
 * two formats. Private helpers at the end build the rows, conditions and statistic definitions.
 * Each test creates its own objects, so tests share no state and need no order.
 */
package kd.bos.print.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.print.core.ctrl.common.digitalstyle.Formats;
import kd.bos.print.core.ctrl.common.variant.Variant;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.DelayVarProvider;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.prop.Condition;
import kd.bos.print.core.data.datasource.prop.LogicTypes;
import kd.bos.print.core.data.field.BigIntegerField;
import kd.bos.print.core.data.field.DecimalField;
import kd.bos.print.core.data.field.IntegerField;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.model.widget.PWLine;
import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueStat;
import kd.bos.print.core.model.widget.runner.stat.StatType;
import kd.bos.print.core.model.widget.runner.stat.StatValue;
import kd.bos.print.core.script.ScriptExecutor;
import kd.bos.print.core.utils.FilterUtil;

/**
 * The rules the jobs rest on: entry filters and statistics of a grid, the page total filled in later, the page-number
 * formulas, the paper of a landscape template, number formats.
 */
class EngineRulesTest {

    @Test
    void filtersFollowBracketsThenAndBeforeOr() {
        // Trace: without brackets, 笔5 passes on its name alone and 纸50 passes on name and
        // quantity. With brackets, 笔5 fails qty > 10, which is why it drops out of the second
        // result. 墨1 matches no condition, so it is missing from both results.
        List<DataRowSet> rows = Arrays.asList(row("笔", 5), row("纸", 50), row("笔", 50), row("墨", 1));
        // 笔 || 纸 && qty > 10  reads as  笔 || (纸 && qty > 10)
        assertEquals(Arrays.asList("笔5", "纸50", "笔50"), names(FilterUtil.filter(Arrays.asList(
                cond(false, "name", LogicTypes.EQUAL, "笔", false, LogicTypes.OR),
                cond(false, "name", LogicTypes.EQUAL, "纸", false, LogicTypes.AND),
                cond(false, "qty", LogicTypes.GREATER_THEN, "10", false, null)), rows)));
        // (笔 || 纸) && qty > 10
        assertEquals(Arrays.asList("纸50", "笔50"), names(FilterUtil.filter(Arrays.asList(
                cond(true, "name", LogicTypes.EQUAL, "笔", false, LogicTypes.OR),
                cond(false, "name", LogicTypes.EQUAL, "纸", true, LogicTypes.AND),
                cond(false, "qty", LogicTypes.GREATER_THEN, "10", false, null)), rows)));
    }

    @Test
    void compareTypes() {
        // Compared as text, "10" sorts before "9", so this pass shows that a numeric field is
        // compared by value: 10 > 9.
        assertTrue(cond(false, "", LogicTypes.GREATER_THEN, "9", false, null).filter(new DecimalField(new BigDecimal("10"))),
                "numbers compare as numbers");
        assertTrue(cond(false, "", LogicTypes.STRING_CONTAIN, "贸易", false, null).filter(new TextField("华东贸易有限公司")));
        // The value sits inside the text rather than at its start, so contains holds but
        // starts-with must fail.
        assertFalse(cond(false, "", LogicTypes.START_WITH, "贸易", false, null).filter(new TextField("华东贸易有限公司")));
        assertTrue(cond(false, "", LogicTypes.ISNULL, "", false, null).filter(NullField.get()));
        // IN takes the whole value list and matches when the field equals any entry; its bracket
        // lists are empty and its connective is null because it stands alone.
        assertTrue(new Condition(none(), none(), "", LogicTypes.IN, Arrays.asList("原料", "辅料"), null).filter(new TextField("辅料")));
    }

    @Test
    void pageTotalIsFilledInLater() {
        PWText header = new PWText();
        header.setOutputText("&[第1页/共" + DelayVarProvider.makeVarSign("pageTotal") + "页]");
        PWText footer = new PWText();
        footer.setOutputText(DelayVarProvider.makeVarSign("pageTotal"));
        DelayVarProvider provider = new DelayVarProvider();
        // Each text carrying the sign is registered under that sign, so one later fillValue call
        // reaches both.
        provider.markCell(DelayVarProvider.makeVarSign("pageTotal"), header);
        provider.markCell(DelayVarProvider.makeVarSign("pageTotal"), footer);
        assertTrue(DelayVarProvider.isBindDelayVar(header));
        // Filling by the bare variable name replaces the sign in every marked text; the asserts
        // expect the header's &[...] wrapper to be removed and the footer to become just the
        // number.
        provider.fillValue("pageTotal", new IntegerField(7));
        assertEquals("第1页/共7页", header.getOutputText());
        assertEquals("7", footer.getOutputText());
    }

    @Test
    void pageNumberFormulas() {
        PWLine text = new PWLine();
        // The asserts expect page index 2 to show as page number 3, so the index counts from zero,
        // while the page total stays a placeholder for the delayed fill tested above.
        text.setPageIndex(2);
        ScriptExecutor script = new ScriptExecutor();
        assertEquals("第3/&[pageTotal]页", script.execute("\"\"+getPageNumber()+\"/\"+getPageTotal()+\"\"", text));
        assertEquals("第3页，共&[pageTotal]页", script.execute("\"\"+getPageNumber()+\"，\"+getPageTotal()+\"\"", text));
        assertEquals("No.3", script.execute("\"No.\"+getPageNumber()", text));
    }

    @Test
    void gridStatistics() {
        // With no doStat call the average must give NullField instead of dividing by a zero count.
        assertEquals(NullField.get(), new StatValue(stat(StatType.TYPE_AVG)).getValue(), "the average of no rows");
        StatValue sum = new StatValue(stat(StatType.TYPE_SUM));
        sum.doStat(new BigIntegerField(BigInteger.valueOf(5)));
        sum.doStat(new BigIntegerField(BigInteger.valueOf(7)));
        // BigInteger inputs come back summed as a BigDecimal; BigDecimal.equals also compares
        // scale, so the sum must carry scale 0.
        assertEquals(new BigDecimal(12), sum.getValue().getValue());
    }

    @Test
    void landscapeContentAreaLiesAcrossThePaper() {
        R1PrintInfo info = new R1PrintInfo();
        info.setOrientation(R1PrintInfo.LANDSCAPE);
        info.setMarginLeft(100);
        info.setMarginTop(50);
        info.setPrintableAreaSize(new Dimension(2700, 1900));
        // The size set is read back unchanged even with landscape orientation and margins set.
        assertEquals(new Dimension(2700, 1900), info.getPrintableAreaSize());
    }

    @Test
    void fractionFormatTakesTheNearestFraction() {
        // With one-digit numerator and denominator, 0.333 is closest to 1/3.
        assertEquals("1/3", Formats.getFormat("?/?").format(new Variant(new BigDecimal("0.333"))).toString());
    }

    @Test
    void dateTimeTextKeepsItsTime() {
        // A text value is parsed and written out again, and this pattern drops the seconds.
        assertEquals("2026-12-01 10:20", Formats.getFormat("yyyy-MM-dd HH:mm").format(new Variant("2026-12-01 10:20:30")).toString());
    }

    /**
     * Builds a statistic definition over the qty column with the given StatType code.
     */
    private static CellValueStat stat(int type) {
        CellValueStat stat = new CellValueStat("qty");
        stat.setStatType(type);
        return stat;
    }

    /**
     * open and close add a left or right bracket; value becomes a one-entry list; logic joins this
     * condition to the next one and is null on the last.
     */
    private static Condition cond(boolean open, String field, LogicTypes compare, String value, boolean close, LogicTypes logic) {
        return new Condition(open ? Collections.singletonList(LogicTypes.LEFT_BRACKETS) : none(),
                close ? Collections.singletonList(LogicTypes.RIGHT_BRACKETS) : none(), field, compare,
                Collections.singletonList(value), logic);
    }

    /**
     * Returns a new mutable list on every call, so no two conditions share a bracket list.
     */
    private static List<LogicTypes> none() {
        return new ArrayList<>();
    }

    private static DataRowSet row(String name, int qty) {
        DataRowSet row = new DataRowSet();
        row.put("name", new TextField(name));
        // Quantity is a DecimalField so that GREATER_THEN compares it as a number.
        row.put("qty", new DecimalField(new BigDecimal(qty)));
        return row;
    }

    private static List<String> names(List<DataRowSet> rows) {
        // Joins the name and quantity text, so name 笔 with qty 5 gives 笔5. The asserts can then
        // check both which rows survive and their order.
        return rows.stream().map(r -> r.getField("name").toString() + r.getField("qty")).collect(Collectors.toList());
    }
}
