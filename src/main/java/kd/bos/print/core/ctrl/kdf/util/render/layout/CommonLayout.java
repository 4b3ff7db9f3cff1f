/*
 * Lays out and draws a cell's text inside a rectangular clip. The text may be rotated, and it is
 * either wrapped into rows or shrunk onto one row. draw checks its inputs, caches the clip bounds
 * in fields, picks a row breaker by content kind, then calls buildTextArea. buildTextArea places
 * rows into a fresh CellTextArea, with or without shrinking, and then applies horizontal and
 * vertical alignment. The cached bounds and the breaker are shared state, so buildTextArea relies
 * on draw having set them first.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

import kd.bos.print.core.ctrl.kdf.util.render.TextDetail;
import kd.bos.print.core.ctrl.kdf.util.render.exception.LayoutException;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;

public final class CommonLayout extends AbstractCellLayout {
	private CellTextArea cta;
	private IRowBreaker lbm;
	/**
	 * Bounds of the current clip, written by each draw call and read by every layout and alignment
	 * method.
	 */
	private double clipWidth, clipHeight, clipX, clipY;
	
	@Override
	public void draw(Graphics2D g2d, Shape clip, TextDetail cell)
			throws LayoutException, NullPointerException {
		if (null == clip) {
			throw new NullPointerException("Undefined clip area");
		}
		if (!(clip instanceof Rectangle2D)) {
			throw new LayoutException("Only rectangle clip area is supported");
		}
		if (null == cell) {
			throw new NullPointerException("Undefined CellDetail object");
		}
		this.clip = clip;
		this.acell = cell;
		this.g2d = g2d;
		FontRenderContext frc = g2d.getFontRenderContext();
		clipWidth = clip.getBounds2D().getWidth();
		clipHeight = clip.getBounds2D().getHeight();
		clipX = clip.getBounds2D().getMinX();
		clipY = clip.getBounds2D().getMinY();
		// A new text area per call, so rows from an earlier draw never carry over.
		cta = new CellTextArea(this.clip, cell.getCellStyle());
		if (cell.getText() != null) {
			LineWrapParam param = cell.getLineWrapParam();
			// Text with a wrap parameter goes to TruncTextBreaker and plain text to
			// TextLayoutBreaker; with no text, source is used, and only that branch sets font and
			// paint on g2d.
			if (param!=null) {
				lbm = new TruncTextBreaker(acell.getText(),frc,param);
			} else {
				lbm = new TextLayoutBreaker(acell.getText(), frc);
			}
		} else {
			if (cell.getSource() == null) {
				throw new LayoutException("No content to show");
			}
			Font font = acell.getCellStyle().getFont();
			lbm = new TextLineBreaker(acell.getSource(), font, frc);
			g2d.setFont(font);
			g2d.setPaint(acell.getCellStyle().getFontColor());
		}
		cta.setRotate(acell.getRotate());
		this.buildTextArea(frc);
		cta.draw(g2d);
	}

	/**
	 * omit lines if too much, or shrink font size
	 */
	public void buildTextArea(FontRenderContext frc) {
		if (acell.isAutoShrink()) {
			drawShrink(frc);
		} else {
			drawNoShrink(frc);
		}
		applyAlign();
	}

	/**
	 * 引申知识： 文字布局中,对于度数的定义如下,由于是逆时针方向,所以角度为负值. O--X 0度 | Y
	 * 
	 * O--X -90度 | Y
	 * 
	 * Y X 0度 --O
	 * 
	 * Y +90度 |, O--X 因为,获取的角可能为负值,到时候进行绝对值处理即可.
	 */
	private double getBaseLineLength(FontRenderContext frc) {
		SureRow sr;
		if (acell.getText() != null) {
			sr = new SureTextLayout(null, new TextLayout(acell.getText().getIterator(), frc));
		} else {
			if (acell.getSource() == null) {
				throw new LayoutException("No content to show");
			}
			Font font = acell.getCellStyle().getFont();
			sr = new SureTextLine(acell.getSource(), font, frc);
		}
		// 不自动换行且不缩小时，返回默认值
		if (!acell.isAutoWrap() && !acell.isAutoShrink()) {
			// With neither wrap nor shrink, the row width is the full advance plus 100, wider than
			// the whole text.
			return sr.getAdvance() + 100;
		}
		// 按照矩形左下(右上)-右下(左上)这条直线长度、字体倾斜角、倾斜文字长度，求出水平文字
		// 单行长度、竖直文字单行长度
		double length = getClipedLineLength();
		double angel = Math.abs(acell.getRotate());
		angel = Math.PI * angel / 180.0;
		double rectAngel = Math.atan(clipHeight / clipWidth);
		if (angel > rectAngel) {
			length -= (sr.getAscent() + sr.getDescent()) / Math.tan(angel);
		} else {
			length -= (sr.getAscent() + sr.getDescent()) * Math.tan(angel);
		}
		// 长度不足时退回可用的最长距离
		if (length <= 0) {
			length = getClipedLineLength();
		}
		return length;
	}

	// Cell绘制区域的最长可用距离，用于得到合适的自动换行的单行长度
	// 从矩形左上角(负数下左下角)开始算起，可选长度为：水平边长、竖直边长、两者斜长中最小的
	private double getClipedLineLength() {
		double length = 0.0;
		double angel = Math.abs(acell.getRotate());
		angel = Math.PI * angel / 180.0;
		if (Math.tan(angel) < clipHeight / (clipWidth * 1.0)) {
			length = clipWidth / Math.cos(angel);
		} else {
			length = clipHeight / Math.sin(angel);
		}
		return length;
	}

	/**
	 * 在不允许缩小的情况下进行画字，要么分行，要么放得下，不允许缩放字体大小
	 */
	private void drawNoShrink(FontRenderContext frc) {
		// Rows are taken from lbm one at a time. After the first row, each baseline steps from the
		// previous one by (previous descent + ascent)*lineSpaceB + lineSpace, projected onto the
		// axis that the rotation leaves free.
		double lineLong = getClipedLineLength();
		double baseLength = getBaseLineLength(frc);

		// 得到角度制，下面会用到绝对值
		double angel = Math.abs(acell.getRotate());
		// 转为弧度制
		angel = Math.PI * angel / 180.0;

		SureRow tl = null, tlast = null;// 本次、上次的行对象
		double bx = -1.0, by = -1.0; // 本次的Baseline坐标
		double lx = -1.0, ly = -1.0; // 上次的Baseline坐标

		if (acell.getRotate() >= 0) {// 如果坐标旋转角大于等于0度
			if (angel > Math.atan(clipHeight / clipWidth)) {// 如果坐标旋转角大于矩形斜率角
				// Here lineLong equals clipHeight/sin, so the root is the horizontal run of a line
				// spanning the full height; e.g. height 50 at 60 degrees gives a run of about
				// 28.9, measured back from the right edge.
				bx = clipX + clipWidth - Math.sqrt(lineLong * lineLong - clipHeight * clipHeight);
				by = clipY;
				while (lbm.hasNext()) {
					// The cast drops the fraction, so row width is whole units.
					tl = lbm.nextRow((int) baseLength);

					if (tl != null) {
						if (tlast != null) {
							// Steep rows sit side by side: each steps left by spacing/sin at the
							// same y.
							bx = lx
									- ((tlast.getDescent() + tl.getAscent()) * acell.getCellStyle().getLineSpaceB()
											+ acell.getLineSpace()) / Math.sin(angel);
							by = ly;
						} else {// 第一次添加的情况
							bx -= tl.getAscent() * Math.sin(angel);
							// Keeps the first row's descent from crossing the left edge.
							if (bx < (clipX + tl.getDescent() * Math.sin(angel))) {
								bx = (clipX + tl.getDescent() * Math.sin(angel));
							}
							by += tl.getAscent() * Math.cos(angel);
						}
						tl.setX(bx);
						tl.setY(by);
						cta.addRow(tl);
						lx = bx;
						ly = by;
						tlast = tl;
					}
				}
			} else {
				// Shallow positive rotation starts at the top-left corner, and rows step down by
				// spacing*cos.
				bx = clipX;
				by = clipY;
				while (lbm.hasNext()) {
					tl = lbm.nextRow((int) baseLength);
					if (tlast != null) {
						bx = lx;
						by = ly + ((tl.getAscent() + tlast.getDescent()) * acell.getCellStyle().getLineSpaceB()
								+ acell.getLineSpace()) * Math.cos(angel);
					} else {
						bx += tl.getDescent() * Math.sin(angel);
						by += tl.getAscent() * Math.cos(angel);
					}
					tl.setX(bx);
					tl.setY(by);
					cta.addRow(tl);
					lx = bx;
					ly = by;
					tlast = tl;
					tl = null;
				}
			}
		} else {// 如果坐标旋转角小于0度
			// Steep negative rotation starts at the bottom-left corner, and rows step right by
			// spacing/sin at the same y.
			if (angel >= Math.atan(clipHeight / clipWidth)) {
				bx = clipX;
				by = clipY + clipHeight;
				while (lbm.hasNext()) {
					tl = lbm.nextRow((int) baseLength);
					if (tlast != null) {
						bx = lx + ((tl.getAscent() + tlast.getDescent()) * acell.getCellStyle().getLineSpaceB()
								+ acell.getLineSpace()) / Math.sin(angel);
						by = ly;
					} else {
						bx += tl.getAscent() * Math.sin(angel);
						by -= tl.getDescent() * Math.cos(angel);
					}
					tl.setX(bx);
					tl.setY(by);
					cta.addRow(tl);
					lx = bx;
					ly = by;
					tlast = tl;
					tl = null;
				}
			} else {
				// Here lineLong equals clipWidth/cos, so the root is clipWidth*tan, the vertical
				// drop across the full width; rows then step down by spacing/cos.
				bx = clipX;
				by = clipY + Math.sqrt(lineLong * lineLong - clipWidth * clipWidth);
				while (lbm.hasNext()) {
					tl = lbm.nextRow((int) baseLength);
					if (tlast != null) {
						by = ly + ((tl.getAscent() + tlast.getDescent()) * acell.getCellStyle().getLineSpaceB()
								+ acell.getLineSpace()) / Math.cos(angel);
					} else {
						bx += tl.getAscent() * Math.sin(angel);
						by += tl.getAscent() * Math.cos(angel);
						// Keeps the first row's descent above the bottom edge.
						if (by > (clipY + clipHeight - tl.getDescent() * Math.cos(angel))) {
							by = (clipY + clipHeight - tl.getDescent() * Math.cos(angel));
						}
					}
					tl.setX(bx);
					tl.setY(by);
					cta.addRow(tl);
					lx = bx;
					ly = by;
					tlast = tl;
					tl = null;
				}
			}
		}

		
	}

	/**
	 * 对于当前绘制区域(即矩形)面积、角度、剩余文字等信息；通过变化字体确定最优字体大小进行缩小填充； 所有的矩形都说的是默认(palceholder)的矩形(无角度时)；
	 */
	private void drawShrink(FontRenderContext frc) {
		// 得到角度制，下面会用到绝对值
		double angel = Math.abs(acell.getRotate());
		// 转为弧度制
		angel = Math.PI * angel / 180.0;

		// The whole content becomes one row with no breaking, and the area is scaled instead.
		SureRow tl;
		// 没有内容时抛出异常
		if (acell.getText() != null) {
			tl = new SureTextLayout(acell.getText(), new TextLayout(acell.getText().getIterator(), frc));
		} else {
			if (acell.getSource() == null) {
				throw new LayoutException("No content found");
			}
			tl = new SureTextLine(acell.getSource(), acell.getCellStyle().getFont(), frc);
		}

		// 得到当前行总长度
		double fLong = tl.getAdvance();
		// 得到目标长度
		double fAimLong = getBaseLineLength(frc);

		// Example: advance 200 against target 100 gives rate 0.5; text that already fits keeps
		// rate 1.
		double rate = 0;
		// 如果绘画长度不超过目标长度
		if (fAimLong >= fLong) {
			rate = 1.0;
		} else {
			rate = fAimLong / fLong;
		}

		double bx = clipX, by = clipY;// 坐标(baseline)
		// Negative rotations anchor at the bottom-left corner, others at the top-left corner, each
		// offset by ascent and descent along the angle.
		if (acell.getRotate() < 0) {
			by += clipHeight;
			by -= tl.getDescent() * Math.cos(angel);
			bx += tl.getAscent() * Math.sin(angel);
		} else {
			bx += tl.getDescent() * Math.sin(angel);
			by += tl.getAscent() * Math.cos(angel);
		}
		tl.setX((float) bx);
		tl.setY((float) by);
		cta.addRow(tl);

		// 设置变化率
		cta.setShrinkRate(rate);
		
	}

	/**
	 * apply align policy
	 */
	private void applyAlign() {
		// With no rows there are no extents to align against.
		if (cta.getRows().size()==0) {
			return;
		}
		// The signed angle is passed on; the alignment methods compare its absolute value with the
		// clip diagonal angle.
		double angel = Math.PI * acell.getRotate() / 180.0;
		double rectAngel = Math.atan(clipHeight / clipWidth);
		
		applyHAlign(angel,rectAngel);
		applyVAlign(angel,rectAngel);
	}
	
	/**
	 * 垂直方向的布局
	 * @param angel
	 * @param rectAngel
	 */
	private void applyVAlign(double angel,double rectAngel){
		// The block is first moved so its top meets clipY. When the angle is steeper than the
		// diagonal, rows lie side by side, so each row is also moved so its own top meets clipY.
		if (acell.getVAlign() == Styles.VerticalAlignment.TOP) {
			double minY = cta.getMinY();
			cta.moveAllY(clipY - minY);			
			// 作为整行
			if (Math.abs(angel) > rectAngel) {
				for (int i = cta.getRows().size() - 1; i >= 0; i--) {
					double minLineY = cta.getLineMinY(i);
					cta.moveLineY(i, 
								clipY - minLineY);
				}
			}
		} else if (acell.getVAlign() == Styles.VerticalAlignment.MIDDLE) {
			double minY = cta.getMinY();
			double maxY = cta.getMaxY();
			// The offset (2*clipY + clipHeight - maxY - minY)/2 centres the block; e.g. clip
			// 0..100 with text 10..30 moves it by 30, to 40..60.
			cta.moveAllY((clipY + clipHeight - maxY - minY + clipY) / 2.0);
			
			if (Math.abs(angel) > rectAngel) {
				for (int i = cta.getRows().size() - 1; i >= 0; i--) {
					double maxLineY = cta.getLineMaxY(i);
					double minLineY = cta.getLineMinY(i);
					cta.moveLineY(
							i,
							(clipY + clipHeight - maxLineY - minLineY + clipY) / 2.0);
				}
			}
		} else if (acell.getVAlign() == Styles.VerticalAlignment.BOTTOM) {
			double maxY = cta.getMaxY();
			// The block's bottom is moved onto the clip's bottom edge, and steep rows are then
			// aligned one by one.
			cta.moveAllY(clipY + clipHeight - maxY);		
			// 作为整行
			if (Math.abs(angel) > rectAngel) {
				for (int i = cta.getRows().size() - 1; i >= 0; i--) {
					double maxLineY = cta.getLineMaxY(i);
					cta.moveLineY(
								i,
								clipY
										+ clipHeight
										- maxLineY);
				}
			}
		} 
	}
	/**
	 * 水平方向的布局
	 * @param angel
	 * @param rectAngel
	 */
	private void applyHAlign(double angel,double rectAngel){
		// LEFT keeps the positions set during layout.
		if (acell.getHAlign() == Styles.HorizontalAlignment.LEFT) {
			
		} else if (acell.getHAlign() == Styles.HorizontalAlignment.CENTER) {
			double minX = cta.getMinX();
			double maxX = cta.getMaxX();
			// The block is centred first; for angles shallower than the diagonal the rows are
			// stacked, so each row is also centred on its own.
			cta.moveAllX(
					(clipX
							+ clipWidth - maxX - minX + clipX) / 2.0,
					acell.getHAlign());
			// 作为整行
			if (Math.abs(angel) < rectAngel) {
				for (int i = cta.getRows().size() - 1; i >= 0; i--) {
					double maxLineX = cta.getLineMaxX(i);
					double minLineX = cta.getLineMinX(i);
					cta.moveLineX(
								i,
								(clipX
										+ clipWidth - maxLineX - minLineX + clipX) / 2.0,
								acell.getHAlign());
				}
			}
		} else if (acell.getHAlign() == Styles.HorizontalAlignment.RIGHT) {
			double maxX = cta.getMaxX();			
			// The block's right edge is moved onto the clip's right edge, and stacked rows are
			// then right-aligned one by one.
			cta.moveAllX(clipX
					+ clipWidth - maxX,acell.getHAlign());
			// 作为整行
			if (Math.abs(angel) < rectAngel) {
				
				for (int i = cta.getRows().size() - 1; i >= 0; i--) {
					double maxLineX = cta.getLineMaxX(i);
					cta.moveLineX(
								i,								
								clipX
										+ clipWidth
										- maxLineX,acell.getHAlign());					
				}
			}
		} 
	}
}
