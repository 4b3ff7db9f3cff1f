/*
 * Builds the template model in code. build sets the print info from its three flags and fills one
 * page, positioning every widget through place. Texts are made by text and styled by style, grids
 * get their columns and bordered rows from grid and their bindings from cells, and dataGrid
 * assembles the entry grid with group, stats and table tail. After grid has run, cells are
 * addressed by row and column index, so the index literals below depend on the widths and row
 * types passed to grid. A4 is 2100 × 2970, so the 100 margins leave a printable area of 1900 ×
 * 2770.
 */
package kd.bos.print.example;

import java.awt.Color;
import java.util.Arrays;

import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.model.CurrencyFormat;
import kd.bos.print.core.model.designer.BarcodeObject;
import kd.bos.print.core.model.designer.FooterObject;
import kd.bos.print.core.model.designer.LineObject;
import kd.bos.print.core.model.designer.PictureObject;
import kd.bos.print.core.model.designer.R1PrintPage;
import kd.bos.print.core.model.designer.ReportModel;
import kd.bos.print.core.model.designer.RichTextObject;
import kd.bos.print.core.model.designer.TextObject;
import kd.bos.print.core.model.designer.common.AbstractReportObject;
import kd.bos.print.core.model.designer.grid.AbstractCell;
import kd.bos.print.core.model.designer.grid.AbstractGrid;
import kd.bos.print.core.model.designer.grid.AbstractRow;
import kd.bos.print.core.model.designer.grid.cardgrid.CardGrid;
import kd.bos.print.core.model.designer.grid.datagrid.DataGrid;
import kd.bos.print.core.model.designer.grid.datagrid.DataGridCell;
import kd.bos.print.core.model.designer.grid.datagrid.DataGridGroupRow;
import kd.bos.print.core.model.designer.grid.datagrid.R1PrintGroup;
import kd.bos.print.core.model.designer.grid.layoutgrid.LayoutGrid;
import kd.bos.print.core.model.designer.grid.tabletail.TableTail;

/**
 * The one template of the example, built in code as the designer would save it: an A4 order with every widget
 * kind (header and footer with page numbers, texts with formats, a picture, a barcode, a QR code, a line, a layout
 * grid, a data grid with title, group, detail and stat rows and a table tail, a card grid and a rich text).
 * Sizes are in 0.1 mm.
 */
final class ExampleTemplate {
    /**
     * Texts bound to this source carry an expression starting with "=" as their field, such as the
     * page number and user name calls.
     */
    static final String SYSTEM = "$DsKey=[System]";
    static final String BILL = ExampleData.FORM_ID;
    static final String ENTRY = ExampleData.ENTRY;

    private ExampleTemplate() {
    }

    /**
     * PrintExample passes false for horizontal economizing, its --economize flag for vertical
     * economizing and --dynamic for dynamic paper.
     */
    static ReportModel build(boolean horEconomize, boolean verEconomize, boolean dynamicPaper) {
        R1PrintInfo info = new R1PrintInfo();
        info.setPaperName("A4");
        info.setOrientation(R1PrintInfo.PORTRAIT);
        // 100 is 10 mm on each side: 2100 − 2 × 100 = 1900, the width of every full-width widget
        // below.
        info.setMarginLeft(100);
        info.setMarginRight(100);
        info.setMarginTop(100);
        info.setMarginBottom(100);
        info.setHorEconomizePaper(horEconomize);
        info.setVerEconomizePaper(verEconomize);
        info.setDynamicPaper(dynamicPaper);

        R1PrintPage page = new R1PrintPage();
        page.setId("page");
        // Matches the 100-high header and footer widgets.
        page.setFooterHeight(100);

        FooterObject header = place(new FooterObject(), "header", 0, 0, 1900, 100);
        header.setType("Header");
        header.addChild(text("headerTitle", 0, 0, 1000, 100, "", "销售订单 Sales order", style(9, false, Styles.HorizontalAlignment.LEFT)));
        // Concatenates the page number, "/" and the page total, for example "2/5".
        header.addChild(text("headerPage", 1000, 0, 900, 100, SYSTEM, "=\"\"+getPageNumber()+\"/\"+getPageTotal()+\"\"",
                style(9, false, Styles.HorizontalAlignment.RIGHT)));
        page.addChild(header);

        page.addChild(text("title", 0, 120, 1900, 110, "", "销售订单", style(18, true, Styles.HorizontalAlignment.CENTER)));

        // The four column widths add up to 250 + 450 + 250 + 450 = 1400, the widget's width, and
        // two rows of 80 add up to its 160 height.
        LayoutGrid info2 = place(new LayoutGrid(), "billInfo", 0, 250, 1400, 160);
        grid(info2, new int[] {250, 450, 250, 450}, 1, 1);
        // Label and value pairs, so columns 1 and 3 hold the bound values that are formatted
        // below.
        cells(info2.getRow(0), "", "单号", BILL, "billno", "", "日期", BILL, "date");
        cells(info2.getRow(1), "", "客户", BILL, "customer", "", "金额", BILL, "amount");
        AbstractCell dateCell = info2.getRow(0).getCell(3);
        dateCell.setTextFormat("Date");
        dateCell.setFormat("yyyy年MM月dd日");
        AbstractCell amountCell = info2.getRow(1).getCell(3);
        amountCell.setTextFormat("Number");
        amountCell.setPrecision(2);
        amountCell.setThousandSplit(true);
        page.addChild(info2);

        PictureObject logo = place(new PictureObject(), "logo", 1450, 250, 200, 160);
        logo.setDatasource(BILL);
        logo.setBindField("logo");
        logo.setScale(PictureObject.ZOOM_SCALE);
        page.addChild(logo);

        // Ends at 1700 + 180 = 1880, inside the 1900 width, to the right of the logo at 1450–1650.
        BarcodeObject qr = place(new BarcodeObject(), "qrcode", 1700, 250, 180, 180);
        qr.setDatasource(BILL);
        qr.setBindField("billno");
        qr.setBarcodeType("QR_CODE");
        qr.setErrorCorrection("M");
        page.addChild(qr);

        BarcodeObject barcode = place(new BarcodeObject(), "barcode", 0, 430, 700, 150);
        barcode.setDatasource(BILL);
        barcode.setBindField("billno");
        barcode.setBarcodeType("code128");
        barcode.setShowText(true);
        page.addChild(barcode);

        // Binds the same amount as the bill-info grid, but formats it as uppercase currency words.
        TextObject upper = text("amountWords", 0, 590, 1900, 70, BILL, "amount", style(10, false, Styles.HorizontalAlignment.LEFT));
        upper.setTextFormat("Amount");
        upper.setPrecision(2);
        CurrencyFormat words = new CurrencyFormat();
        words.setUppercase(true);
        upper.setCurrencyFormat(words);
        page.addChild(upper);

        LineObject line = place(new LineObject(), "line", 0, 670, 1900, 10);
        line.setDirection("H");
        page.addChild(line);

        page.addChild(dataGrid());

        CardGrid cards = place(new CardGrid(), "cards", 0, 1190, 1900, 80);
        cards.setDatasource(ENTRY);
        cards.setSpacing(20);
        grid(cards, new int[] {400, 550}, 1);
        cells(cards.getRow(0), "", "卡片物料", ENTRY, "material");
        page.addChild(cards);

        RichTextObject remark = place(new RichTextObject(), "remark", 0, 1290, 1900, 200);
        remark.setDatasource(BILL);
        remark.setBindField("remark");
        page.addChild(remark);

        // Starts at 2770 − 100 = 2670, so the footer fills the last 100 of the printable height.
        FooterObject footer = place(new FooterObject(), "footer", 0, 2670, 1900, 100);
        footer.setType("Footer");
        footer.addChild(text("footerUser", 0, 0, 900, 100, SYSTEM, "=getUserName()", style(9, false, Styles.HorizontalAlignment.LEFT)));
        footer.addChild(text("footerPage", 1000, 0, 900, 100, SYSTEM, "=\"\"+getPageNumber()+\"，\"+getPageTotal()+\"\"",
                style(9, false, Styles.HorizontalAlignment.RIGHT)));
        page.addChild(footer);

        return new ReportModel(info, Arrays.asList(page));
    }

    /**
     * The entry grid: a title row, a group row by "grp" (the group's name), the detail row, the group's subtotal row
     * and the total row.
     */
    private static DataGrid dataGrid() {
        // Column widths add up to 150 + 650 + 300 + 350 + 450 = 1900, and five rows of 80 make the
        // 400 height.
        DataGrid grid = place(new DataGrid(), "entries", 0, 690, 1900, 400);
        grid.setDatasource(ENTRY);
        grid.setNormalRowEveryPage(true);
        // Row types 1, 3, 2, 6, 6 create the rows in order, so index 0 is the title row, 1 the
        // group row, 2 the detail row, 3 the subtotal row and 4 the total row.
        grid(grid, new int[] {150, 650, 300, 350, 450}, 1, 3, 2, 6, 6);
        cells(grid.getRow(0), "", "序号", "", "物料", "", "数量", "", "单价", "", "金额");
        // Only the first cell of the group row is bound, to the group's name.
        cells(grid.getRow(1), ENTRY, "grp");
        cells(grid.getRow(2), ENTRY, "seq", ENTRY, "material", ENTRY, "qty", ENTRY, "price", ENTRY, "amount");
        // Puts the label in column 3 and the grouped amount in column 4, the cell that gets the
        // groupsum stat.
        cells(grid.getRow(3), "", "", "", "", "", "", "", "小计", ENTRY, "amount");
        cells(grid.getRow(4), "", "合计", "", "", ENTRY, "qty", "", "", ENTRY, "amount");
        ((DataGridGroupRow) grid.getRow(1)).setGroup(new R1PrintGroup("grp"));
        ((DataGridCell) grid.getRow(3).getCell(4)).setStatType("groupsum");
        ((DataGridCell) grid.getRow(4).getCell(2)).setStatType("sum");
        ((DataGridCell) grid.getRow(4).getCell(4)).setStatType("sum");
        // Rows 2–4 and columns 2–4 are the quantity, price and amount cells of the detail,
        // subtotal and total rows, which get two decimals, thousands separators and right
        // alignment. Unbound cells in that range get the same settings.
        for (int row = 2; row < 5; row++) {
            for (int col = 2; col < 5; col++) {
                AbstractCell cell = grid.getRow(row).getCell(col);
                cell.setTextFormat("Number");
                cell.setPrecision(2);
                cell.setThousandSplit(true);
                cell.getStyleAttribute().setHorizontalAlign(Styles.HorizontalAlignment.RIGHT);
            }
        }
        // y 1090 = 690 + 400, directly below the grid. The tail is linked to the grid both by the
        // parent grid id and by setTableTail.
        TableTail tail = place(new TableTail(), "entriesTail", 0, 1090, 1900, 80);
        tail.setParentGridId(grid.getId());
        tail.setPrintAtPage("flowNature");
        tail.addChild(text("tailText", 0, 0, 1900, 80, "", "以上货物已验收 Goods received", style(9, false, Styles.HorizontalAlignment.LEFT)));
        grid.setTableTail(tail);
        return grid;
    }

    /** Columns of the given widths and one row per type, 80 high, each cell with a border. */
    private static void grid(AbstractGrid grid, int[] widths, int... rowTypes) {
        for (int width : widths) {
            grid.addColumn().setWidthLom(width);
        }
        for (int type : rowTypes) {
            AbstractRow row = grid.addRow(type);
            row.setHeightLom(80);
            // The number is the row count after adding the row, so the first row of "entries" is
            // "entries_r1" and its first cell is "entries_r1_c0".
            row.setId(grid.getId() + "_r" + grid.getRowsCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                AbstractCell cell = row.getCell(i);
                cell.setId(row.getId() + "_c" + i);
                // Each cell gets its own StyleAttributes. Rows of type 1 are bold except in card
                // grids, so the data grid's title row and both bill-info rows are bold.
                StyleAttributes sa = style(10, type == 1 && !(grid instanceof CardGrid), Styles.HorizontalAlignment.LEFT);
                for (Styles.Position pos : new Styles.Position[] {Styles.Position.LEFT, Styles.Position.TOP, Styles.Position.RIGHT, Styles.Position.BOTTOM}) {
                    sa.setBorderLineStyle(pos, LineStyle.SINGLE_LINE);
                }
                cell.setStyleAttribute(sa);
            }
        }
    }

    /** Binds the row's cells: pairs of data source ("" for a literal text) and field (or the text). */
    private static void cells(AbstractRow row, String... dsAndFields) {
        // Takes items in pairs, so ten strings bind cells 0–4 and cells past the pairs keep no
        // binding. An odd trailing item is ignored.
        for (int i = 0; i < dsAndFields.length / 2; i++) {
            AbstractCell cell = row.getCell(i);
            cell.setDatasource(dsAndFields[2 * i]);
            cell.setBindField(dsAndFields[2 * i + 1]);
        }
    }

    private static TextObject text(String id, int x, int y, int w, int h, String ds, String field, StyleAttributes sa) {
        TextObject text = place(new TextObject(), id, x, y, w, h);
        text.setDatasource(ds);
        text.setBindField(field);
        text.setStyleAttribute(sa);
        return text;
    }

    private static StyleAttributes style(float size, boolean bold, Styles.HorizontalAlignment align) {
        // The attributes start from Styles.getEmptySA, and every call sets font size, weight,
        // black colour and both alignments.
        StyleAttributes sa = Styles.getEmptySA();
        sa.setFontSize(size);
        sa.setBold(bold);
        sa.setFontColor(Color.BLACK);
        sa.setHorizontalAlign(align);
        sa.setVerticalAlign(Styles.VerticalAlignment.MIDDLE);
        return sa;
    }

    /**
     * The id is also used as the widget key, which is what ExamplePlugin matches ("title") in
     * beforeOutputWidget.
     */
    private static <T extends AbstractReportObject> T place(T obj, String id, int x, int y, int w, int h) {
        obj.setId(id);
        obj.setKey(id);
        obj.setXLom(x);
        obj.setYLom(y);
        obj.setWidthLom(w);
        obj.setHeightLom(h);
        return obj;
    }
}
