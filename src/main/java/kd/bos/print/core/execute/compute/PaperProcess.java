/*
 * Default page handling: every page gets its own painter from the render captain, fires the
 * BeforeDrawPage unit-test plugin hook when a plugin proxy is present, and is queued on the
 * captain at once. Subclasses override addPage to resize or merge pages and endProcess to flush
 * held work, which here does nothing.
 */
package kd.bos.print.core.execute.compute;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.execute.render.RenderCaptain;
import kd.bos.print.core.execute.render.painter.APaperPainter;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.unitest.PrintUntiTestPluginProxy;

public class PaperProcess {

    protected static Log log = LogFactory.getLog(PaperProcess.class);

    public void addPage(RenderCaptain renderCaptain, PWPage pwPage, PaintPaperInfo paperInfo) throws InterruptedException {
        APaperPainter<PWPage> paperPainter = createPaperPainter(renderCaptain, paperInfo);
        paperPainter.addPaintObj(pwPage);
        PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
        if (pluginProxy != null) {
            pluginProxy.fireUnitestPlugin(PrintUntiTestPluginProxy.Method.BeforeDrawPage, paperPainter);
        }
        renderCaptain.put(paperPainter);
    }

    /**
     * Painter factory shared with subclasses, so that a page held back for merging gets its
     * painter in the same way.
     */
    @SuppressWarnings("unchecked")
    protected APaperPainter<PWPage> createPaperPainter(RenderCaptain renderCaptain, PaintPaperInfo paperInfo) {
        return renderCaptain.createPaperPainter(paperInfo);
    }

    public void endProcess(RenderCaptain renderCaptain) throws InterruptedException {
        //ignore
    }

}
