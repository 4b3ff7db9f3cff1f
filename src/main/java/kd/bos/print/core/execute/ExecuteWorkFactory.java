/*
 * Holds the stateful exporter, painter and renderers needed for drawing, one set per thread. get
 * returns the calling thread's factory, each getter builds its object on first use and hands that
 * same object back to the thread afterwards, and release discards the whole set. Since nothing
 * crosses threads, these objects need no locking. A pooled thread that skips release, however,
 * keeps its set and reuses it in its next task.
 */
package kd.bos.print.core.execute;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.exception.ExportException;
import kd.bos.print.core.ctrl.kdf.util.render.BorderRender;
import kd.bos.print.core.ctrl.kdf.util.render.CellBackgroundRender;
import kd.bos.print.core.ctrl.kdf.util.render.CellImageRender;
import kd.bos.print.core.ctrl.kdf.util.render.CellTextRender;
import kd.bos.print.core.ctrl.kdf.util.render.NoteTextRender;
import kd.bos.print.core.ctrl.kdf.util.render.SimpleTextRender;
import kd.bos.print.core.ctrl.kdf.util.render.TextRender;
import kd.bos.print.core.ctrl.kdf.util.render.r1print.DivideCharacterRenderer;
import kd.bos.print.core.ctrl.kdf.util.render.splitrectangle.SplitRectTextRender;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.execute.exporter.R1PrintW2VExporter;
import kd.bos.print.core.execute.render.common.AdjustHeightRender;
import kd.bos.print.core.model.ui.view.LabelCellViewPainter;

/**
 * 按线程提供有状态的转换器与渲染器（绘制线程并发工作，互不共享）
 */
public class ExecuteWorkFactory {
    /**
     * withInitial creates a new empty factory the first time a thread calls get, and again after
     * release.
     */
    private static final ThreadLocal<ExecuteWorkFactory> CURRENT = ThreadLocal.withInitial(ExecuteWorkFactory::new);

    /**
     * Fields start null and are filled only by their getters.
     */
    private R1PrintW2VExporter w2VExporter;
    private LabelCellViewPainter cellViewPainter;
    private AdjustHeightRender adjustHeightRender;
    private SplitRectTextRender splitRectTextRender;
    private BorderRender borderRender;
    private CellTextRender cellTextRender;
    private CellBackgroundRender cellBackgroundRender;
    private CellImageRender cellImageRender;
    private DivideCharacterRenderer divideCharacterRenderer;
    private TextRender textRender;
    private NoteTextRender noteTextRender;
    private SimpleTextRender simpleTextRender;

    public static ExecuteWorkFactory get() {
        return CURRENT.get();
    }

    /**
     * 释放当前线程的对象（绘制线程结束时调用）
     */
    public static void release() {
        // After this call, the next get on the same thread starts with no cached objects.
        CURRENT.remove();
    }

    public R1PrintW2VExporter getW2VExporter() {
        if (w2VExporter == null) {
            try {
                // Built lazily because its constructor can fail. The checked ExportException is
                // rethrown as a PrintException with code "-1", and the field stays null so a later
                // call tries again.
                w2VExporter = new R1PrintW2VExporter();
            } catch (ExportException e) {
                throw new PrintException("-1", e);
            }
        }
        return w2VExporter;
    }

    public LabelCellViewPainter getCellViewPainter() {
        if (cellViewPainter == null) {
            // Taken from the painter's own static factory on first use; this class only keeps the
            // result for the thread.
            cellViewPainter = LabelCellViewPainter.getPainter();
        }
        return cellViewPainter;
    }

    public AdjustHeightRender getAdjustHeightRender() {
        if (adjustHeightRender == null) {
            // Likewise taken from AdjustHeightRender.getInstance on first use and reused by this
            // thread afterwards.
            adjustHeightRender = AdjustHeightRender.getInstance();
        }
        return adjustHeightRender;
    }

    public SplitRectTextRender getSplitRectTextRender() {
        if (splitRectTextRender == null) {
            // The remaining renderers are constructed directly, each once per thread, and live
            // until release.
            splitRectTextRender = new SplitRectTextRender();
        }
        return splitRectTextRender;
    }

    public BorderRender getBorderRender() {
        if (borderRender == null) {
            borderRender = new BorderRender();
        }
        return borderRender;
    }

    public CellTextRender getCellTextRender() {
        if (cellTextRender == null) {
            cellTextRender = new CellTextRender();
        }
        return cellTextRender;
    }

    public CellBackgroundRender getCellBackgroundRender() {
        if (cellBackgroundRender == null) {
            cellBackgroundRender = new CellBackgroundRender();
        }
        return cellBackgroundRender;
    }

    public CellImageRender getCellImageRender() {
        if (cellImageRender == null) {
            cellImageRender = new CellImageRender();
        }
        return cellImageRender;
    }

    public DivideCharacterRenderer getDivideCharacterRenderer() {
        if (divideCharacterRenderer == null) {
            divideCharacterRenderer = new DivideCharacterRenderer();
        }
        return divideCharacterRenderer;
    }

    public TextRender getTextRender() {
        if (textRender == null) {
            textRender = new TextRender();
        }
        return textRender;
    }

    public NoteTextRender getNoteTextRender() {
        if (noteTextRender == null) {
            noteTextRender = new NoteTextRender();
        }
        return noteTextRender;
    }

    public SimpleTextRender getSimpleTextRender() {
        if (simpleTextRender == null) {
            simpleTextRender = new SimpleTextRender();
        }
        return simpleTextRender;
    }
}
