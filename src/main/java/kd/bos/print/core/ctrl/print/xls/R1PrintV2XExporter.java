/*
 * Translates painter objects into xls nodes by finding a translator for each painter class.
 * Translators come from an ExportObjectFactory configured by the classpath resource
 * /PrtView2Xls.xml and are cached per painter class name, so one instance is reused and
 * reconfigured on every translate call. All translations share one PaintContext, which is built
 * lazily with an AWT image share unless one was set.
 */
package kd.bos.print.core.ctrl.print.xls;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.server.ExportException;
import java.util.HashMap;

import kd.bos.print.core.ctrl.print.xls.translater.AR1PNode_V2X;
import kd.bos.print.core.ctrl.print.xls.translater.DividableObject_V2X;
import kd.bos.print.core.ctrl.print.xls.widget.IXlsNode;
import kd.bos.print.core.execute.exporter.ExportObjectFactory;
import kd.bos.print.core.execute.render.painter.PaintContext;
import kd.bos.print.core.execute.render.painter.share.AwtImageShare;
import kd.bos.print.core.execute.render.painter.share.ShareResource;
import kd.bos.print.core.model.ui.component.IPainter;

import org.apache.log4j.Logger;

public class R1PrintV2XExporter {
	/** 构造导出对象的工厂 */
	private ExportObjectFactory _objFactory;
	/**
	 * Cache of translators keyed by painter class name; it also holds a DividableObject_V2X under
	 * the divideObject key.
	 */
	private HashMap _catchFactory = new HashMap();
	private PaintContext paintContext;
	
	protected Logger _log = Logger.getLogger("R1PrintV2XExporter");
	private static final String DIVIDEV2XKEY = "divideObject";
	
	public R1PrintV2XExporter() throws ExportException{
		String config = "/PrtView2Xls.xml";
		// A missing config resource or a read failure raises ExportException, so a constructed
		// exporter always has a factory.
		try (InputStream in = getClass().getResourceAsStream(config)) {
			if(in==null){
				throw new ExportException("ObjectFactory config xml not found:" + config);
			}	
			_catchFactory.put(DIVIDEV2XKEY, new DividableObject_V2X());
			// init
			_objFactory = new ExportObjectFactory(in);
		} catch (IOException e) {
			throw new ExportException("initError", e);
		}		
	}
	
	private AR1PNode_V2X createExporter(IPainter painter) {
	    /** 得到painter对应的exporter的全限定类名 */
	    String key = painter.getClass().getName();
	    /** 获取已经创建过的painter对应的exporter */
	    AR1PNode_V2X exporter = (AR1PNode_V2X)_catchFactory.get(key);
	    // On a cache miss the factory is asked for an object by the painter's class name, and the
	    // result is cast to AR1PNode_V2X.
	    if (exporter == null) {
	    	/** 创建新的painter对应的exporter */
	    	exporter = (AR1PNode_V2X)_objFactory.newObject(key);
	    	/** 缓存新的painter对应的exporter */
	    	_catchFactory.put(key, exporter);
	    }
	    return exporter;
	}
	  
	/**
	 * 转换节点
	 */
	public IXlsNode translate(IPainter painter,IXlsNode parent){
		// The translator is shared per painter class, so its exporter, node and context are set
		// before each export. The returned node is whatever export produces under parent.
		AR1PNode_V2X translater = createExporter(painter);
		translater.setExporter(this);
		translater.setNode(painter);
		translater.setPaintContext(getPaintContext());	
		return translater.export(parent);		
	}

	public PaintContext getPaintContext(){
		// Created once on first use. setPaintContext replaces it, and passing null makes the next
		// call build a new one.
		if(paintContext==null){
			paintContext = new PaintContext();
			paintContext.setShareResource(new ShareResource());
			paintContext.getShareResource().setImageShare(new AwtImageShare());
		}
		return paintContext;
	}
	
	public void setPaintContext(PaintContext paintContext) {
		this.paintContext = paintContext;
	}
	
}
