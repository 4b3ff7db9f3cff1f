/*
 * Runs each output job of PrintExample against the sample bills and inspects the result: PDFs
 * through PDFBox, workbooks through POI, pictures through ImageIO and printer jobs as raw bytes.
 * The standard PDF is printed once in @BeforeAll into the shared directory and read by several
 * tests through pdf and pdfText. Every other run writes into the per-test out directory. run turns
 * key=value options into the map PrintExample takes, and single and names find the file a job
 * wrote, so each test states only the job, its options and what the output must contain.
 */
package kd.bos.print.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.execute.qrender.CJob;
import kd.bos.print.core.plugin.AbstractPrintSeniorPlugin;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;
import kd.bos.print.core.plugin.event.DataVisitorEvent;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.unitest.AbstractPrintUnitTestPlugin;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/** Each job run the way a user runs it: from the example host, on the sample bills. */
class PrintJobsTest {
    /**
     * Relative to the working directory; noBillsToPrint copies its first lines to make a sample
     * with no bills.
     */
    static final Path BILLS = Paths.get("example/bills.sql");
    /**
     * Bill numbers in key order 1, 2, 3; tests compare their positions in the output text.
     */
    static final String[] ALL_BILLS = {"SO-2026-001", "SO-2026-002", "SO-2026-003"};

    @TempDir
    static Path shared;
    static String pdfText;
    static PrintExample.Result pdf;

    /**
     * A fresh directory for each test, so single finds only the files written by that test's runs.
     */
    @TempDir
    Path out;

    @BeforeAll
    static void printThePdf() throws Exception {
        pdf = run("pdf", shared);
        pdfText = text(single(shared, ".pdf"));
    }

    @AfterEach
    void noCustomParameters() {
        // clientPreviewSendsBatchesAndTheTotal lowers this parameter, and clearing it after each
        // test keeps that value from changing the batching of later runs.
        SystemParamServiceHelper.setCustomParameter("ClientCaptain_MinPageSize", null);
    }

    @Test
    void pdfShowsEveryWidgetFilledFromTheBills() throws IOException {
        Path file = single(shared, ".pdf");
        assertEquals("订单-SO-2026-001.pdf", file.getFileName().toString());
        try (PDDocument doc = PDDocument.load(file.toFile())) {
            // Nine pages in all: the per-bill run below finds seven for the second bill, and
            // templatePageCountOfEachBill finds one each for the others.
            assertEquals(9, doc.getNumberOfPages());
            // images looks inside form XObjects too, so pictures drawn through a form still count.
            assertEquals(2, images(doc.getPage(0).getResources()), "the picture and the QR code");
        }
        for (String expected : new String[] {"第1/1页", "销售订单", "华东贸易有限公司", "办公用品", "签字笔", "小计", "560.00",
                "合计", "以上货物已验收", "卡片物料", "发货。", "north gate", "第1页，共1页", "demo", "第7/7页"}) {
            assertTrue(pdfText.contains(expected), expected);
        }
        // The bills must appear in key order in the extracted text.
        assertTrue(pdfText.indexOf(ALL_BILLS[0]) < pdfText.indexOf(ALL_BILLS[1])
                && pdfText.indexOf(ALL_BILLS[1]) < pdfText.indexOf(ALL_BILLS[2]));
        // The file reported in the first attachment must be the one found on disk.
        assertEquals(file.toString(), pdf.attachments.get(0).getAttachDetail().get(0).getFilePath());
    }

    @Test
    void numberDateAndCurrencyFormats() {
        for (String expected : new String[] {"2026年12月01日", "12,580.50", "壹万贰仟伍佰捌拾元伍角整", "1,202.05", "12,020.50",
                "捌万贰仟元整", "82,000.00"}) {
            assertTrue(pdfText.contains(expected), expected);
        }
    }

    @Test
    void pdfPaperOptions() throws Exception {
        // economize must fit the same bills on fewer than the nine standard pages.
        run("pdf", out.resolve("e"), "economize");
        assertTrue(pages(single(out.resolve("e"), ".pdf")) < 9);

        run("pdf", out.resolve("d"), "dynamic");
        try (PDDocument doc = PDDocument.load(single(out.resolve("d"), ".pdf").toFile())) {
            assertEquals(3, doc.getNumberOfPages(), "one page a bill");
            // With dynamic paper each bill gets a single page sized to its content, so the second
            // bill's page is more than twice the height of the first.
            assertTrue(doc.getPage(1).getMediaBox().getHeight() > 2 * doc.getPage(0).getMediaBox().getHeight());
        }

        run("pdf", out.resolve("w"), "watermark=机密文件");
        assertTrue(text(single(out.resolve("w"), ".pdf")).contains("机密文件"));

        run("pdf", out.resolve("b"), "per-bill");
        // per-bill writes one file per bill, named by bill number and listed here in sorted order.
        assertEquals(Arrays.asList("订单-SO-2026-001.pdf", "订单-SO-2026-002.pdf", "订单-SO-2026-003.pdf"), names(out.resolve("b"), ".pdf"));
        assertEquals(7, pages(out.resolve("b").resolve("订单-SO-2026-002.pdf")));
    }

    @Test
    void imagesStackThePages() throws Exception {
        run("png", out);
        BufferedImage image = ImageIO.read(single(out, ".png").toFile());
        // The pages are stacked in one picture. Dividing its height by the height of one page of
        // A4 proportions (width × 297 / 210) should give nine; e.g. a width of 2100 gives 2970 per
        // page, and 26730 in all.
        double pages = image.getHeight() / (image.getWidth() * 297.0 / 210.0);
        assertEquals(9, pages, 0.05);
    }

    @Test
    void excelWorkbookHoldsThePages() throws Exception {
        run("xlsx", out);
        try (XSSFWorkbook book = new XSSFWorkbook(Files.newInputStream(single(out, ".xlsx")))) {
            XSSFSheet sheet = book.getSheetAt(0);
            List<String> texts = new ArrayList<>();
            for (Row row : sheet) {
                for (Cell cell : row) {
                    texts.add(cell.toString());
                }
            }
            assertTrue(texts.containsAll(Arrays.asList(ALL_BILLS)));
            assertTrue(texts.containsAll(Arrays.asList("第1/7页", "第7/7页", "壹万贰仟伍佰捌拾元伍角整", "12,580.50")));
            assertTrue(sheet.getNumMergedRegions() > 0);
            XSSFDrawing drawing = sheet.getDrawingPatriarch();
            assertTrue(drawing.getShapes().size() >= 12, "a picture, a barcode, a QR code and the rich text a bill");
        }
    }

    @Test
    void pdfWithThePageTotalOverAllBills() throws Exception {
        run("total-pdf", out);
        try (PDDocument doc = PDDocument.load(single(out, ".pdf").toFile())) {
            assertEquals(9, doc.getNumberOfPages());
            PDFTextStripper stripper = new PDFTextStripper();
            // Pages 1, 2 and 9 fall in the first, second and last bill, and each must carry its
            // number over the whole run, such as 2/9.
            for (int page : new int[] {1, 2, 9}) {
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                assertTrue(stripper.getText(doc).contains(page + "/9"), "page " + page);
            }
        }
    }

    @Test
    void templatePageCountOfEachBill() throws Exception {
        Map<String, Integer> expected = new LinkedHashMap<>();
        expected.put("1", 1);
        expected.put("2", 7);
        expected.put("3", 1);
        // Counts come back keyed by bill key as strings, and Map.equals ignores the LinkedHashMap
        // order.
        assertEquals(expected, run("page-count", out).pageCounts);
        // The page-count job must write no file; an empty suffix lists every file except the .sql
        // ones.
        assertTrue(names(out, "").isEmpty());
    }

    @Test
    void clientPreviewSendsBatchesAndTheTotal() throws Exception {
        // Set to 1, this parameter is expected to give one job per bill, with only the last job
        // marked as the end.
        SystemParamServiceHelper.setCustomParameter("ClientCaptain_MinPageSize", "1");
        List<CJob> jobs = run("preview", out.resolve("p")).services.jobs;
        assertEquals(3, jobs.size(), "a batch a bill");
        assertEquals(Arrays.asList(false, false, true), jobs.stream().map(CJob::isEnd).collect(Collectors.toList()));
        // The second job's file must hold the second bill's last page number, 第7/7页.
        assertTrue(Files.readString(out.resolve("p/job-2.json")).contains("第7/7页"));

        List<CJob> total = run("total-preview", out.resolve("t")).services.jobs;
        assertTrue(total.get(total.size() - 1).isEnd());
        // With totals over all bills, the first job must already carry page numbers out of 9, up
        // to 第9/9页.
        String json = Files.readString(out.resolve("t/job-1.json"));
        assertTrue(json.contains("第1/9页") && json.contains("第9/9页"));
    }

    @Test
    void escPosBytes() throws Exception {
        byte[] bytes = printerBytes("escpos");
        // ESC @ (bytes 0x1B 0x40) is the ESC/POS and ESC/P reset command.
        assertArrayEquals(new byte[] {0x1b, 0x40}, Arrays.copyOf(bytes, 2), "ESC @ initialises the printer");
        // The Chinese text is searched for as GBK bytes, the encoding these printer jobs are
        // expected to use.
        assertTrue(contains(bytes, "壹万贰仟伍佰捌拾元伍角整".getBytes("GBK")) && contains(bytes, "肆佰陆拾元整".getBytes("GBK")));
    }

    @Test
    void escPBytes() throws Exception {
        byte[] bytes = printerBytes("escp");
        assertArrayEquals(new byte[] {0x1b, 0x40}, Arrays.copyOf(bytes, 2), "ESC @ initialises the printer");
        assertTrue(contains(bytes, "壹万贰仟伍佰捌拾元伍角整".getBytes("GBK")) && contains(bytes, "签字笔".getBytes("GBK")));
    }

    @Test
    void cpclLabelCommands() throws Exception {
        String commands = new String(printerBytes("cpcl"), Charset.forName("GBK"));
        // A CPCL label opens with a ! header line and ends with PRINT, and B QR is its QR code
        // command.
        assertTrue(commands.startsWith("! "));
        assertTrue(commands.contains("TEXT") && commands.contains("华东贸易有限公司") && commands.contains("B QR"));
        assertTrue(commands.trim().endsWith("PRINT"));
    }

    @Test
    void billsByKeyInTheGivenOrder() throws Exception {
        run("pdf", out, "pks=3,1");
        String text = text(single(out, ".pdf"));
        // pks=3,1 prints bill 3 before bill 1 and leaves bill 2 out.
        assertTrue(text.indexOf(ALL_BILLS[2]) < text.indexOf(ALL_BILLS[0]));
        assertFalse(text.contains(ALL_BILLS[1]));
    }

    @Test
    void aBillOverTheEntryLimitStops() {
        PrintException e = assertThrows(PrintException.class, () -> run("pdf", out, "plugin=" + EntryLimit.class.getName()));
        // The message must name the lowered limit of 10.
        assertTrue(e.getMessage().contains("10"), e.getMessage());
    }

    @Test
    void noBillsToPrint() throws IOException {
        Path empty = out.resolve("empty.sql");
        // Keeping only the first five lines of the sample leaves no bill, which the run must
        // refuse.
        Files.write(empty, Files.readAllLines(BILLS).subList(0, 5));
        assertThrows(IllegalArgumentException.class, () -> PrintExample.run("pdf", empty, out, new HashMap<>()));
    }

    @Test
    void pluginsChangeTheOutput() throws Exception {
        run("pdf", out, "pks=3", "plugin=" + ExamplePlugin.class.getName(), "script=example/plugin.js");
        Path file = single(out, ".pdf");
        // ExamplePlugin and the script change the file name, the title and the text, and they drop
        // the 赠品 entry.
        assertEquals("plugin-订单-SO-2026-003.pdf", file.getFileName().toString());
        String text = text(file);
        assertTrue(text.contains("插件标题") && text.contains("PRINTED BY DEMO") && text.contains("打印纸"));
        assertFalse(text.contains("赠品"), "the plugin leaves out entries of zero quantity");

        // A plugin built on AbstractPrintUnitTestPlugin must leave this output unchanged, and
        // constructing one directly must throw PrintException.
        run("pdf", out.resolve("u"), "pks=3", "plugin=" + UnitTestOnly.class.getName());
        assertTrue(text(single(out.resolve("u"), ".pdf")).contains("赠品"), "the unit-test plugin is refused outside tests");
        assertThrows(PrintException.class, UnitTestOnly::new);
    }

    /** Lowers the entry limit of a bill to 10: the second bill has 40. */
    public static class EntryLimit extends AbstractPrintSeniorPlugin {
        @Override
        public void beforeInitDataVisitor(DataVisitorEvent event) {
            event.setMaxEntrySize(10);
        }
    }

    /** Would remove the title, if the engine let a unit-test plugin run. */
    public static class UnitTestOnly extends AbstractPrintUnitTestPlugin {
        @Override
        public void beforeOutputWidget(BeforeOutputWidgetEvent evt) {
            // Sets empty text as the output value of the widget in the event.
            evt.setOutputValue(new TextField(""));
        }
    }

    /**
     * The job name doubles as the file suffix, e.g. escpos writes one .escpos file.
     */
    private byte[] printerBytes(String job) throws Exception {
        run(job, out);
        return Files.readAllBytes(single(out, "." + job));
    }

    /**
     * Options are key=value and are split at the first = only, so values may contain =. A bare key
     * such as dynamic maps to true.
     */
    static PrintExample.Result run(String job, Path dir, String... options) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String option : options) {
            String[] kv = option.split("=", 2);
            map.put(kv[0], kv.length > 1 ? kv[1] : "true");
        }
        return PrintExample.run(job, BILLS, dir, map);
    }

    static Path single(Path dir, String suffix) throws IOException {
        List<String> names = names(dir, suffix);
        // Fails with the list of names unless exactly one file matches.
        assertEquals(1, names.size(), names.toString());
        return dir.resolve(names.get(0));
    }

    static List<String> names(Path dir, String suffix) throws IOException {
        try (Stream<Path> files = Files.list(dir)) {
            // .sql files are excluded so the empty sample written by noBillsToPrint is not taken
            // for output, and names are sorted to keep the order stable.
            return files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(suffix) && !n.endsWith(".sql")).sorted()
                    .collect(Collectors.toList());
        }
    }

    static String text(Path pdf) throws IOException {
        try (PDDocument doc = PDDocument.load(pdf.toFile())) {
            return new PDFTextStripper().getText(doc);
        }
    }

    private static int images(PDResources resources) throws IOException {
        int images = 0;
        for (COSName name : resources.getXObjectNames()) {
            PDXObject object = resources.getXObject(name);
            // Images count 1, forms are searched recursively for the images they hold, and other
            // XObjects count 0.
            images += object instanceof PDImageXObject ? 1 : object instanceof PDFormXObject ? images(((PDFormXObject) object).getResources()) : 0;
        }
        return images;
    }

    static int pages(Path pdf) throws IOException {
        try (PDDocument doc = PDDocument.load(pdf.toFile())) {
            return doc.getNumberOfPages();
        }
    }

    private static boolean contains(byte[] bytes, byte[] part) {
        // A plain search for part at each offset, where the labelled continue moves to the next
        // offset at the first mismatch. An empty part matches at offset 0, and a part longer than
        // bytes never matches.
        outer:
        for (int i = 0; i + part.length <= bytes.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (bytes[i + j] != part[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
