/*
 * Maps widget type names to class names read from an XML config and creates instances by
 * reflection. The constructor parses the stream once into a type-to-class map. Later, newObject
 * looks up a type and instantiates its class. If parsing fails, both problems are only logged,
 * leaving an empty map.
 */
package kd.bos.print.core.execute.exporter;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ExportObjectFactory {

    private static Log log = LogFactory.getLog(ExportObjectFactory.class);

    private static final String NODE = "Node";
    private static final String TYPE = "type";
    private static final String CLASS = "class";

    private Map _classCache = new HashMap(16);

    @SuppressWarnings("unchecked")
    public ExportObjectFactory(InputStream in) {
        SAXReader _sb = new SAXReader();
        // 禁止解析外部实体
        try {
            // These features turn off external general entities, parameter entities and external
            // DTD loading. If the parser rejects them, parsing still continues.
            _sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
            _sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            _sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception e) {
            log.warn("disable external entities faild");
        }
        Document doc = null;
        try {
            doc = _sb.read(in);
        } catch (Exception e) {
            log.error("parse config file faild");
        }
        if (doc != null) {
            Element root = doc.getRootElement();
            // Only direct Node children of the root are read. A repeated type attribute overwrites
            // the earlier class name, and a missing attribute is stored as null.
            List child = root.elements(NODE);
            Iterator iter = child.iterator();
            while (iter.hasNext()) {
                Element element = (Element) iter.next();
                String key = element.attributeValue(TYPE);
                String value = element.attributeValue(CLASS);
                _classCache.put(key, value);
            }
        }
    }

    /**
     * An unknown key yields a null class name. Class.forName then throws, the exception is logged,
     * and null is returned.
     */
    public Object newObject(String key) {
        String cls = (String) _classCache.get(key);
        return createObject(cls);
    }

    private Object createObject(String cls) {
        Object obj = null;
        try {
            Class c = Class.forName(cls);
            // The class needs an accessible no-argument constructor; a new instance is created on
            // every call.
            obj = c.newInstance();
        } catch (Exception e) {
            log.error("Can't create Instance of " + cls, e);
        }
        return obj;
    }

}
