/*
 * Swing paragraph view that wraps a text element's content according to the host JTextArea's
 * line-wrap flag, and lays out rows with a settable horizontal justification. The LogicalView in
 * layoutPool holds the glyph children that ParagraphView's flow strategy breaks into rows. It is
 * never painted or hit-tested itself. Justification comes from the align field rather than
 * document attributes, and is reapplied whenever the view is attached to a parent.
 */
package kd.bos.print.core.ctrl.kdf.util.render.view;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JTextArea;
import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.CompositeView;
import javax.swing.text.Element;
import javax.swing.text.GlyphView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * 多行文本的一段，按 JTextArea 的换行设置折行，可设置水平对齐
 * （同 JDK BasicTextAreaUI.PlainParagraph）
 */
public class KDPlainParagraph extends ParagraphView {

	/**
	 * Read by setPropertiesFromAttributes, so re-reading attributes keeps this alignment instead
	 * of the element's.
	 */
	private int align = StyleConstants.ALIGN_LEFT;

	public KDPlainParagraph(Element elem) {
		super(elem);
		// Replaces the default pool, so an element with no children still gets one GlyphView to
		// flow.
		layoutPool = new LogicalView(elem);
		layoutPool.setParent(this);
	}

	/**
	 * @param align StyleConstants.ALIGN_LEFT / ALIGN_CENTER / ALIGN_RIGHT
	 */
	public void setHorizontalAlign(int align) {
		this.align = align;
		setJustification(align);
	}

	@Override
	protected void setPropertiesFromAttributes() {
		setJustification(align);
	}

	@Override
	public void setParent(View parent) {
		super.setParent(parent);
		// Properties are re-read only on attach; detaching with null leaves them as they are.
		if (parent != null) {
			setPropertiesFromAttributes();
		}
	}

	@Override
	public int getFlowSpan(int index) {
		// With line wrap off, an unbounded flow span keeps each paragraph on one row.
		if (getContainer() instanceof JTextArea && !((JTextArea) getContainer()).getLineWrap()) {
			return Integer.MAX_VALUE;
		}
		return super.getFlowSpan(index);
	}

	@Override
	protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
		SizeRequirements req = super.calculateMinorAxisRequirements(axis, r);
		if (getContainer() instanceof JTextArea) {
			if (!((JTextArea) getContainer()).getLineWrap()) {
				// With no wrap, the minimum equals the preferred width, so the paragraph cannot be
				// narrowed below its text width.
				req.minimum = req.preferred;
			} else {
				// With wrap on, the paragraph can shrink to zero and prefers its current width.
				// Before it is sized, its width is MAX_VALUE, and it prefers 100 instead.
				req.minimum = 0;
				req.preferred = getWidth();
				if (req.preferred == Integer.MAX_VALUE) {
					req.preferred = 100;
				}
			}
		}
		return req;
	}

	@Override
	public void setSize(float width, float height) {
		// A new width changes where text wraps and so the row count and height, so both axes are
		// flagged for layout.
		if ((int) width != getWidth()) {
			preferenceChanged(null, true, true);
		}
		super.setSize(width, height);
	}

	/** 段内容的逻辑视图，只给折行用 */
	static class LogicalView extends CompositeView {

		LogicalView(Element elem) {
			super(elem);
		}

		@Override
		protected int getViewIndexAtPosition(int pos) {
			Element elem = getElement();
			// Maps a model position to a child index. With no child elements, the single GlyphView
			// is index 0.
			return elem.getElementCount() > 0 ? elem.getElementIndex(pos) : 0;
		}

		@Override
		protected boolean updateChildren(DocumentEvent.ElementChange ec, DocumentEvent e, ViewFactory f) {
			// Returning false means element structure changes are not mirrored into the child
			// list; updates are only forwarded to the existing children.
			return false;
		}

		@Override
		protected void loadChildren(ViewFactory f) {
			Element elem = getElement();
			if (elem.getElementCount() > 0) {
				super.loadChildren(f);
			} else {
				// A leaf element has no children, so one GlyphView over the element itself takes
				// their place.
				append(new GlyphView(elem));
			}
		}

		@Override
		public float getPreferredSpan(int axis) {
			// Relies on loadChildren having left at least one child.
			return getView(0).getPreferredSpan(axis);
		}

		@Override
		protected void forwardUpdateToView(View v, DocumentEvent e, Shape a, ViewFactory f) {
			v.setParent(this);
			super.forwardUpdateToView(v, e, a, f);
		}

		/**
		 * Paints nothing; the rows built from these children are what is drawn. The hooks below
		 * also turn off hit-testing and allocation for this view.
		 */
		@Override
		public void paint(Graphics g, Shape allocation) {
		}

		@Override
		protected boolean isBefore(int x, int y, Rectangle alloc) {
			return false;
		}

		@Override
		protected boolean isAfter(int x, int y, Rectangle alloc) {
			return false;
		}

		@Override
		protected View getViewAtPoint(int x, int y, Rectangle alloc) {
			return null;
		}

		@Override
		protected void childAllocation(int index, Rectangle a) {
		}
	}
}
