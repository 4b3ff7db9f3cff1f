/*
 * Serializes a page model into ESC/POS command bytes on a caller-supplied stream. write(EPage)
 * resets the printer, writes each block, then feeds and cuts. write(EBlock) moves down by the
 * block's top distance, sets alignment and writes text runs, table rows, a barcode, a QR code or a
 * bit image. Model positions are tenths of a millimetre and dots converts them to printer dots.
 * Two-byte parameters go low byte first, and flush and close pass straight to the stream.
 */
package kd.bos.print.core.esc;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import kd.bos.print.core.esc.model.EBarcode;
import kd.bos.print.core.esc.model.EBlock;
import kd.bos.print.core.esc.model.EImage;
import kd.bos.print.core.esc.model.EPage;
import kd.bos.print.core.esc.model.EQRCode;
import kd.bos.print.core.esc.model.ETable;
import kd.bos.print.core.esc.model.EText;
import kd.bos.print.core.esc.model.ETextLine;
import kd.bos.print.core.esc.writer.ImageEscWriter;

/**
 * ESC/POS 指令输出 (escpos-coffee EscPos 的精简版), 0.1mm 按 203dpi 换算为点.
 * ESC/POS 页: new EscPos(out).write(ePage); ESC/P 页由 PageEscpWriter 用 write(int) 写出
 */
public class EscPos implements Closeable, Flushable, EscPosConst {

    private final OutputStream outputStream;

    public EscPos(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Writes one raw byte without any command framing.
     */
    public EscPos write(int b) throws IOException {
        outputStream.write(b);
        return this;
    }

    public EscPos write(byte[] bytes, int off, int len) throws IOException {
        outputStream.write(bytes, off, len);
        return this;
    }

    /** ESC @ 初始化打印机 */
    public EscPos initializePrinter() throws IOException {
        return cmd(ESC, '@');
    }

    /** ESC J 走纸 dots 点 */
    public EscPos feed(int dots) throws IOException {
        // ESC J moves at most 255 dots, so longer feeds are split; for example, 600 dots gives
        // 255, 255 and 90.
        for (; dots > 0; dots -= 255) {
            cmd(ESC, 'J', Math.min(dots, 255));
        }
        return this;
    }

    /** GS V 1 切纸(半切) */
    public EscPos cut() throws IOException {
        return cmd(GS, 'V', 1);
    }

    /**
     * 写一页: ESC @, FS & (汉字模式), 各块, 走纸切纸
     */
    public EscPos write(EPage page) throws IOException {
        initializePrinter().cmd(FS, '&');
        // Even a null page or one without blocks still produces the reset, the feed and the cut.
        if (page != null && page.getBlocks() != null) {
            for (EBlock block : page.getBlocks()) {
                write(block);
            }
        }
        return feed(120).cut();
    }

    /**
     * 写一块: 先按 trd 走纸, 再按 x + lrd 定位 (文本 ESC $, 条码/二维码/图片 GS L 左边距)
     */
    public EscPos write(EBlock block) throws IOException {
        if (block == null) {
            return this;
        }
        // For a merged line, the top distances of its texts are added to the block's own before
        // feeding.
        int trd = block.getTrd();
        if (block instanceof ETextLine) {
            for (EText text : ((ETextLine) block).getTexts()) {
                trd += text.getTrd(); // 合并行的距离在首个文本上
            }
        }
        feed(dots(trd));
        // A null alignment falls back to Left_Default, and ESC a applies it to everything the
        // block writes.
        Align align = block.getAlign() == null ? Align.Left_Default : block.getAlign();
        cmd(ESC, 'a', align.value);
        int left = block.getX() + block.getLrd();
        if (block instanceof EText) {
            lineSpacing((EText) block);
            // A single text is positioned from x alone, while a merged line starts from x plus
            // lrd.
            line(block.getX(), Collections.singletonList((EText) block));
        } else if (block instanceof ETextLine) {
            List<EText> texts = ((ETextLine) block).getTexts();
            if (!texts.isEmpty()) {
                lineSpacing(texts.get(0));
                line(left, texts);
            }
        } else if (block instanceof ETable) {
            List<ETextLine> rows = ((ETable) block).getRows();
            // A table sets one fixed line spacing for all rows; each row is positioned from its
            // own x plus lrd, and null rows are skipped.
            cmd(ESC, '3', ((ETable) block).getLineSpacing());
            for (int i = 0; rows != null && i < rows.size(); i++) {
                if (rows.get(i) != null) {
                    line(rows.get(i).getX() + rows.get(i).getLrd(), rows.get(i).getTexts());
                }
            }
        } else if (block instanceof EBarcode || block instanceof EQRCode || block instanceof EImage) {
            // The left margin is used only with left alignment; other alignments rely on ESC a.
            // For example, a margin of 300 dots is sent as nL 44 and nH 1.
            int margin = align == Align.Left_Default ? dots(left) : 0;
            cmd(GS, 'L', margin & 0xFF, margin >> 8 & 0xFF);
            if (block instanceof EBarcode) {
                barcode((EBarcode) block);
            } else if (block instanceof EQRCode) {
                qrCode((EQRCode) block);
            } else {
                new ImageEscWriter(this).write((EImage) block);
            }
            // Resets the left margin to zero so later blocks do not inherit it.
            cmd(GS, 'L', 0, 0);
        }
        return this;
    }

    /** 一行文本: 每段 ESC $ 到 lrd 累加的位置 (w、lrd 都为 0 时接着写), 样式, 文本, LF */
    private void line(int base, List<EText> texts) throws IOException {
        // pos is the run's absolute position in 0.1 mm and last is the previous run's position.
        // ESC $ is sent only when they differ, so a run whose lrd and preceding w are both 0
        // continues the line. With base 0 and a first lrd of 0, no positioning is sent.
        int pos = base;
        int last = 0;
        String s = null;
        for (EText text : texts) {
            pos += text.getLrd();
            if (pos != last) {
                int d = dots(pos);
                cmd(ESC, '$', d & 0xFF, d >> 8 & 0xFF);
            }
            int color = text.getColorMode() == null ? 0 : text.getColorMode().value;
            // Font, bold, underline, size and the color value for GS B (0 when unset) are resent
            // for every run. GS ! packs width into the high nibble and height into the low nibble,
            // so values 1 and 1 give 0x11.
            cmd(ESC, 'M', text.getFontName().value, ESC, 'E', text.isBold() ? 1 : 0, ESC, '-', text.getUnderline().value,
                    GS, '!', text.getFontWidth().value << 4 | text.getFontHeight().value, GS, 'B', color);
            if ((s = text.getText()) != null) {
                // Encoded with the run's own charset name; an unsupported name throws
                // UnsupportedEncodingException, which is an IOException.
                byte[] bytes = s.getBytes(text.getCharsetName());
                write(bytes, 0, bytes.length);
            }
            last = pos;
            pos += text.getW();
        }
        // Only the last run is checked: LF is added unless its text already ends in a newline, and
        // a null last text also gets LF.
        if (s == null || !s.endsWith("\n")) {
            write(LF);
        }
    }

    private void lineSpacing(EText text) throws IOException {
        // ESC 2 selects the printer's default spacing; ESC 3 n selects an explicit one.
        if (text.isDefaultLineSpacing()) {
            cmd(ESC, '2');
        } else {
            cmd(ESC, '3', text.getLineSpacing());
        }
    }

    /** GS h, GS w, GS H, GS f, GS k m (m < 0x41 时数据以 NUL 结束, 否则带长度) */
    private void barcode(EBarcode barcode) throws IOException {
        if (barcode.getText() == null) {
            return;
        }
        // Sent as US-ASCII, so characters outside that set become '?'.
        byte[] data = barcode.getText().getBytes(StandardCharsets.US_ASCII);
        int m = barcode.getSystem().code;
        cmd(GS, 'h', barcode.getHeight(), GS, 'w', barcode.getWidth(), GS, 'H', barcode.getHriPosition().value,
                GS, 'f', barcode.getHriFont().value, GS, 'k', m);
        // Systems below 0x41 take NUL-terminated data; the others take a length byte, so data past
        // 255 bytes is cut off.
        if (m < 0x41) {
            write(data, 0, data.length).write(NUL);
        } else {
            write(Math.min(data.length, 255)).write(data, 0, Math.min(data.length, 255));
        }
    }

    /** GS ( k: 型号(65) 大小(67) 纠错(69) 存储(80) 打印(81) */
    private void qrCode(EQRCode qr) throws IOException {
        if (qr.getText() == null) {
            return;
        }
        byte[] data = qr.getText().getBytes(StandardCharsets.UTF_8);
        // The store command's length counts three bytes ahead of the data; for example, 10 bytes
        // of text give pL 13 and pH 0.
        int len = data.length + 3;
        cmd(GS, '(', 'k', 4, 0, 49, 65, qr.getModel().value, 0, GS, '(', 'k', 3, 0, 49, 67, qr.getSize(),
                GS, '(', 'k', 3, 0, 49, 69, qr.getEcl().value, GS, '(', 'k', len & 0xFF, len >> 8 & 0xFF, 49, 80, 48);
        write(data, 0, data.length).cmd(GS, '(', 'k', 3, 0, 49, 81, 48);
    }

    /** 0.1mm 转打印点 */
    private static int dots(int lom) {
        // Zero and negative distances give no movement; other values are rounded to the nearest
        // dot.
        return lom <= 0 ? 0 : (int) Math.round(lom / INC10MM * DPI);
    }

    /**
     * OutputStream.write(int) keeps only the low eight bits, so callers mask two-byte values
     * themselves.
     */
    private EscPos cmd(int... bytes) throws IOException {
        for (int b : bytes) {
            outputStream.write(b);
        }
        return this;
    }

    @Override
    public void flush() throws IOException {
        outputStream.flush();
    }

    @Override
    public void close() throws IOException {
        // Closes the wrapped stream as well.
        outputStream.close();
    }
}
