/*
 * Paints a label cell. The base view draws the background and borders, then the text from the
 * cell's getParserText for this paint info is drawn. The text covers the whole painter area,
 * keep-clip is off, and the encoding comes from the paint info.
 */
package kd.bos.print.core.model.ui.view;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.LabelCell;
import kd.bos.print.core.model.ui.component.PainterInfo;

public class MixVariantLabelView extends BasicPainterView {
	protected static MixVariantLabelView labelUI = new MixVariantLabelView();

	public static BasicPainterView createPainterView() {
		return labelUI;
	}

	@Override
	public void paint(Graphics g, IPainter painter, PainterInfo graInfo) {

		super.paint(g, painter, graInfo);
		Rectangle2D.Float rc = painter.getPainterBounds();

		Style style = painter.getStyle();
		// A missing style falls back to the default style so the text still draws.
		if (style == null) {
			style = Styles.getDefaultStyle();
		}
		StyleRender.drawText(g, new Rectangle2D.Float(0, 0, rc.width, rc.height), ((LabelCell) painter).getParserText(graInfo),
				style, false, graInfo.getEncode());
	}
}
