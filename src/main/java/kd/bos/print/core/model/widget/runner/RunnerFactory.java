/*
 * Hands out widget runners, cached per thread. Page runners are kept for the thread's lifetime
 * under a key built from the page class and the splice-print flag, and getExistRunner reads them
 * back by that key. Other widgets get a runner cached against the widget instance itself.
 * Requesting a page runner empties that cache, so each page execution starts with fresh widget
 * runners. Every returned runner is first bound to the requested widget, because cached runners
 * are reused.
 */
package kd.bos.print.core.model.widget.runner;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWFooter;
import kd.bos.print.core.model.widget.PWLine;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.model.widget.PWPicture;
import kd.bos.print.core.model.widget.PWRichText;
import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.model.widget.barcode.PWBarcode;
import kd.bos.print.core.model.widget.grid.cardgrid.PWCardGrid;
import kd.bos.print.core.model.widget.grid.datagrid.PWDataGrid;
import kd.bos.print.core.model.widget.grid.layoutgrid.PWLayoutGrid;
import kd.bos.print.core.model.widget.grid.tabletail.PWTableTail;
import kd.bos.print.core.model.widget.runner.grid.CardGridRunner;
import kd.bos.print.core.model.widget.runner.grid.DataGridRunner;
import kd.bos.print.core.model.widget.runner.grid.LayoutGridRunner;
import kd.bos.print.core.model.widget.runner.grid.TableTailRunner;

/**
 * description: 控件执行器工厂，执行器按线程缓存 <br>
 * 页面执行器按"类名_是否拼版"缓存，供getExistRunner取用；其余执行器按控件实例缓存，新的设计页开始执行时重建。
 */
public class RunnerFactory {

    /**
     * One map per thread, so concurrent print jobs never share runner state.
     */
    private static final ThreadLocal<Map<String, IRunner>> PAGE_RUNNERS = ThreadLocal.withInitial(HashMap::new);

    /**
     * Identity keys give each widget instance its own runner, even when two distinct widgets
     * compare equal.
     */
    private static final ThreadLocal<Map<AbstractPrintWidget, IRunner>> WIDGET_RUNNERS = ThreadLocal.withInitial(IdentityHashMap::new);

    private RunnerFactory() {
    }

    public static IRunner getRunner(AbstractPrintWidget widget) {
        IRunner runner;
        if (widget instanceof PWPage) {
            runner = PAGE_RUNNERS.get().computeIfAbsent(pageKey(), k -> new PageRunner());
            // Clearing here means widget runners never carry state from one page execution into
            // the next; this has to happen whenever a page runner is requested.
            WIDGET_RUNNERS.get().clear();
        } else {
            runner = WIDGET_RUNNERS.get().computeIfAbsent(widget, RunnerFactory::createRunner);
        }
        // Cached runners are reused, so the current widget must be rebound on every call.
        runner.setWidget(widget);
        return runner;
    }

    /**
     * 获取当前线程中已存在的执行器，key为"PWPage类名_是否拼版"
     */
    public static IRunner getExistRunner(String key) {
        return PAGE_RUNNERS.get().get(key);
    }

    private static String pageKey() {
        // For example, the key is the PWPage class name followed by "_true" when splice printing
        // is on, and "_false" otherwise.
        return PWPage.class.getName() + "_" + ExecuteContext.get().isSplicePrint();
    }

    private static IRunner createRunner(AbstractPrintWidget widget) {
        // The first matching instanceof wins, so a widget that is a subtype of several listed
        // classes gets the runner of the earliest check.
        if (widget instanceof PWText) {
            return new TextRunner();
        } else if (widget instanceof PWRichText) {
            return new RichTextRunner();
        } else if (widget instanceof PWPicture) {
            return new PictureRunner();
        } else if (widget instanceof PWBarcode) {
            return new BarcodeRunner();
        } else if (widget instanceof PWLine) {
            return new LineRunner();
        } else if (widget instanceof PWFooter) {
            return new HeaderFooterRunner();
        } else if (widget instanceof PWTableTail) {
            return new TableTailRunner();
        } else if (widget instanceof PWDataGrid) {
            return new DataGridRunner();
        } else if (widget instanceof PWCardGrid) {
            return new CardGridRunner();
        } else if (widget instanceof PWLayoutGrid) {
            return new LayoutGridRunner();
        }
        // Any widget type not listed fails fast instead of getting a null runner.
        throw new IllegalArgumentException("No runner for widget: " + widget.getClass().getName());
    }
}
