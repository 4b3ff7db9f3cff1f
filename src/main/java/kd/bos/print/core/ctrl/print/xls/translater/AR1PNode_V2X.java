/*
 * Base translator that turns one painter node into an IXlsNode. export creates the node through
 * the subclass, attaches it to the given parent, copies the shared geometry and style, then lets
 * the subclass add type-specific data. Container subclasses call exportChildren, which hands each
 * child back to the exporter's translate, so the exporter and node must be set before export runs.
 */
package kd.bos.print.core.ctrl.print.xls.translater;

import java.util.Iterator;
import java.util.List;

import kd.bos.print.core.ctrl.print.xls.R1PrintV2XExporter;
import kd.bos.print.core.ctrl.print.xls.widget.IXlsNode;
import kd.bos.print.core.execute.render.painter.PaintContext;
import kd.bos.print.core.model.ui.component.Canvas;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.Page;

public  abstract class AR1PNode_V2X {
	private R1PrintV2XExporter _exporter;
	private IPainter _node;
	/**
	 * Optional shared context; when left unset, getPaintContext supplies a default one.
	 */
	private PaintContext paintContext;
	
	public void setExporter(R1PrintV2XExporter exporter){
		_exporter=exporter;
	}
	
	public R1PrintV2XExporter getExporter(){
		return _exporter;
	}
	
	public void setNode(IPainter node){
		_node=node;
	}
	
	public IPainter getNode(){
		return _node;
	}

	/**
	 * The parent is set before the special step so subclasses can reach it through getParent, as
	 * the image and barcode translators do.
	 */
	public IXlsNode export(IXlsNode parent){
		IXlsNode xlsObj = createXlsNode();
		xlsObj.setParent(parent);
		//公共属性:x,y,w,h style background layer id
		exportCommon(getNode(), xlsObj);
		//特例属性
		exportSpecial(getNode(), xlsObj);
		
		return xlsObj;
	}

	private void exportCommon(IPainter painter,IXlsNode xlsObj) {
		xlsObj.setBounds(painter.getX(), painter.getY(), painter.getWidth(), painter.getHeight());
		xlsObj.setStyle(painter.getStyle());
		xlsObj.setBackGround(painter.getBackGround());
		xlsObj.setLayer(painter.getLayer());
		xlsObj.setId(painter.getId());
	}

	/**
	 * Does nothing when getAllPainter returns null; otherwise each translated child is added to
	 * xlsObj in list order.
	 */
	protected void exportChildren(IPainter painter,IXlsNode xlsObj) {
		// 导出子filter
		List children = painter.getAllPainter();
		if (children != null){
			for (Iterator iter = children.iterator(); iter.hasNext();) {
				IPainter child = (IPainter) iter.next();
				IXlsNode node = getExporter().translate(child, xlsObj);	
				if (child instanceof Canvas && child.getParent() instanceof Page){
					xlsObj.addNode(node);
				}
				else {
					xlsObj.addNode(node);
				}	
			}
		}
	}
	
	/**
	 * 特殊属性
	 * 
	 * @param painter
	 * @param xlsObj 
	 */
	protected abstract void exportSpecial(IPainter painter,IXlsNode xlsObj);
	
	protected abstract IXlsNode createXlsNode();


	/**
	 * Created lazily, so a translator whose context was never set still gets a fresh PaintContext
	 * on its first call.
	 */
	public PaintContext getPaintContext() {
		if (paintContext == null) {
			paintContext = new PaintContext();
		}
		return paintContext;
	}

	public void setPaintContext(PaintContext paintContext) {
		this.paintContext = paintContext;
	}
	
	
}
