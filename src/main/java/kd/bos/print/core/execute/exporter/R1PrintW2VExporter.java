/*
 * Entry point that turns print widgets into painters. It loads the type-to-translator mapping from
 * the classpath resource PrtWidget2View.xml. It keeps one translator instance per widget type and
 * exposes the base painter that translators use for context and paper info. translate wires this
 * exporter and the widget into the translator before running its export.
 */
package kd.bos.print.core.execute.exporter;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.exception.ExportException;
import kd.bos.print.core.execute.render.painter.BasePainter;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.widget.IPrintWidget;

public class R1PrintW2VExporter {

    private ExportObjectFactory _objFactory;

    private static final Log log = LogFactory.getLog(R1PrintW2VExporter.class);

    private BasePainter basePainter;

    public R1PrintW2VExporter setPaperPainter(BasePainter basePainter) {
        this.basePainter = basePainter;
        return this;
    }

    public BasePainter getBasePainter() {
        return basePainter;
    }

    private HashMap _cacheFactory = new HashMap();


    public R1PrintW2VExporter() throws ExportException {
        String config ="/PrtWidget2View.xml";
        // A missing resource raises ExportException. An IOException from closing the stream is
        // only logged.
        try (InputStream in = getClass().getResourceAsStream(config);) {
            if (in == null) {
                throw new ExportException("ObjectFactory config xml not found:" + config);
            }
            _objFactory = new ExportObjectFactory(in);
        } catch (IOException e) {
            log.error("IOException", e);
        }
    }

    /**
     * Translators are cached by widget type, so one instance serves every widget of that type. A
     * null result is also cached, but because null reads as a miss, creation is retried on the
     * next call.
     */
    private AR1PNode_W2V getTranslater(IPrintWidget node) {
        String key = node.getType();
        Object objNodeTranslater = _cacheFactory.get(key);
        if (objNodeTranslater == null) {
            objNodeTranslater = _objFactory.newObject(key);
            _cacheFactory.put(key, objNodeTranslater);
        }
        return (AR1PNode_W2V) objNodeTranslater;
    }

    public IPainter translate(IPrintWidget widget) {
        AR1PNode_W2V translater = getTranslater(widget);
        if (translater == null) {
            return null;
        }
        // Exporter and node must be set before exporting, because the cached translator still
        // holds state from the previous widget of its type.
        translater.setExporter(this);
        translater.setNode(widget);
        return translater.exporting();
    }

}
