/*
 * Container painter that keeps child painters in a lazily created TreeMap from layer to ArrayList,
 * so they paint in ascending layer order. painting follows the base sequence with extend fixed at
 * 1, no decoration step, and a final paintAfter call on the view; clipBounds swaps CtrlGraphics
 * for a locally clipped Graphics. Each new Canvas installs a CanvasView from its constructor.
 */
package kd.bos.print.core.model.ui.component;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.model.ui.view.CanvasView;

public class Canvas extends BasicPainter {
	/**
	 * When true, createGraphicsByRect clips through the local createGraphics instead of
	 * CtrlGraphics.
	 */
	protected boolean clipBounds = false;

	private static final Log log = LogFactory.getLog(Canvas.class);
	public Canvas() {
		updateView();
	}

	@Override
	public void painting(Graphics g, PainterInfo info) {
		
		if (width <= 0 || height <= 0)
			return;
		
		Graphics realGra = null;
		try {
			Rectangle2D.Float clip = new Rectangle2D.Float(0, 0, width,
					height);
			// Extend is fixed at 1 here, so setPainterExtend does not affect how a Canvas paints.
			realGra = createGraphicsByRect(g, clip, 1);
			paintSelf(realGra, info);
			paintChildren(realGra, info);
			// The view's paintAfter runs after all children, so it can draw over them.
			painAfter(realGra, info);

		} catch (Exception ex) {
			log.error(ex);
			return;
		} finally {
			if (realGra != null)
				realGra.dispose();
		}

	}

	protected void painAfter(Graphics g, PainterInfo info) {
		if (this.getPainterView() == null) {
			return;
		}
		getPainterView().paintAfter(g, this, info);
	}
	
	protected List createCollection() {
		return new ArrayList();
	}

	/**
	 * Created on first use; a TreeMap keeps layers in ascending order.
	 */
	private Map getChildMap() {
		if(childrenMap==null){
			childrenMap = new TreeMap();
		}
		return childrenMap;
	}

	@Override
	public void addPainter(IPainter painter) {
		if (painter != null) {
			addPainter(painter, painter.getLayer());
		}
	}

	@Override
	public void addPainter(IPainter painter, int layer) {
		if (painter != null) {
			Integer layerKey = layer;
			List list = (List) getChildMap().get(layerKey);
			if (list == null) {
				list = createCollection();
				getChildMap().put(layerKey, list);
			}
			// The painter is first taken out of its former parent, which may be this canvas, so it
			// is not left listed there.
			if (painter.getParent() != null) {
				painter.getParent().removePainter(painter);
			}
			painter.setParent(this);
			list.add(painter);
		}
	}

	@Override
	public List getAllPainter() {
		// Returns a new flat list in ascending layer order, empty when nothing was added.
		List list = new ArrayList(4);
		if(childrenMap==null)
			return list;
		Iterator iter = getChildMap().keySet().iterator();
		while (iter.hasNext()) {
			Integer key = (Integer) iter.next();
			List children = (List) getChildMap().get(key);
			int len = children.size();
			for (int i = 0; i < len; i++) {
				IPainter child = (IPainter) children.get(i);
				list.add(child);
			}
		}
		return list;
	}

	@Override
	public void removePainter(IPainter painter) {
		// The list is found by the painter's current layer; painter must not be null, and its
		// parent is cleared only when that layer has a list.
		int layer = painter.getLayer();
		if(childrenMap==null)
			return;
		List list = (List) getChildMap().get(layer);
		if (list != null) {
			list.remove(painter);
			painter.setParent(null);
		}
	}

	public void removeAllPainter() {
		if (childrenMap != null) {
			childrenMap.clear();
			// Dropping the map lets the next addPainter start a fresh TreeMap.
			childrenMap = null;
		}
	}
	
	@Override
	public void updateView() {
		setPainterView(CanvasView.createPainterView());
	}

	@Override
	public <IXmlTranslate> IXmlTranslate createXmlTrans() {
		return null;
	}

	public float getContentHeight() {
		return this.getPainterBounds().height;
	}
	
	@Override
	protected Graphics createGraphicsByRect(Graphics g,
			Rectangle2D.Float rect, float extend) {
		if (!isClipBounds())
			return super.createGraphicsByRect(g, rect, extend);
		float childX = rect.x;
		float childY = rect.y;
		float childW = rect.width;
		float childH = rect.height;
		Graphics realGra = createGraphics(g, childX, childY, childW, childH,
				extend);
		return realGra;
	}


	/**
	 * Clips to rect grown by extend on every side: for rect 0,0,100,50 and extend 1 it translates
	 * by -1,-1, clips a 102 by 52 area, then translates by 1,1, so the origin sits at the rect and
	 * the clip covers -1 to 101 by -1 to 51.
	 */
	private Graphics createGraphics(Graphics g, float x, float y, float width,
			float height, float extend) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.translate(x - extend, y - extend);
		g2d.create(0, 0, (int) (width + 2 * extend),
				(int) (height + 2 * extend));
		g2d.clipRect(0, 0, (int) (width + 2 * extend),
				(int) (height + 2 * extend));
		g2d.translate(extend, extend);
		return g2d;
	}

	public boolean isClipBounds() {
		return clipBounds;
	}

	public void setClipBounds(boolean clipBounds) {
		this.clipBounds = clipBounds;
	}
}
