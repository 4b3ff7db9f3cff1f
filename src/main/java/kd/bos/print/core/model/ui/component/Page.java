/*
 * Body canvas of a paper, carrying a page index that is -1 until set. painting does nothing when
 * width or height is not positive. Otherwise it paints on a derived Graphics clipped to
 * 0,0,width,height, drawing itself, then its children, then decorations, and disposes that
 * Graphics afterwards.
 */
package kd.bos.print.core.model.ui.component;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.model.ui.view.PageView;

public class Page extends Canvas {
	protected int index = -1;

	public Page() {

	}

	public void setIndex(int i) {
		this.index = i;
	}

	public int getIndex() {
		return this.index;
	}

	private static final Log log = LogFactory.getLog(Page.class);

	public void updateView() {
		this.setPainterView(PageView.createPainterView());
	}

	public void painting(Graphics g, final PainterInfo info) {
		if (this.width <= 0 || this.height <= 0) {
			return;
		}

		Graphics realGra = null;

		try {
			final Rectangle2D.Float clip = new Rectangle2D.Float(0, 0, this.width, this.height);
			realGra = this.createGraphicsByRect(g, clip, 1);

			this.paintSelf(realGra, info);
			this.paintChildren(realGra, info);
			this.paintDecorate(realGra, info);
		} catch (Exception ex) {
			// Exceptions are logged and swallowed, so a failing page does not throw to the code
			// painting the paper.
			Page.log.error(ex);
		} finally {
			if (realGra != null)
				realGra.dispose();
		}
	}
}
