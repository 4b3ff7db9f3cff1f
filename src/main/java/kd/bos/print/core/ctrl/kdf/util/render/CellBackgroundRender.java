/*
 * Paints a cell's background by filling the clip shape with the style's fill paint. Nothing is
 * drawn when the style is null, in black-and-white mode, or when hasBackground finds no visible
 * background.
 */
package kd.bos.print.core.ctrl.kdf.util.render;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

import kd.bos.print.core.ctrl.kdf.util.style.Pattern;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;

/**
 * <p>
 * Title: ctrl
 * </p>
 * <p>
 * Description: 此类负责绘制单元格底版颜色与图案
 * </p>
 */
@SuppressWarnings("restriction")
public class CellBackgroundRender extends AbstractBasicRender {

    public void draw(Graphics g, Shape clip, Object object, Style style) {
        if(style == null){
            return;
        }
        if(isBlackWhite()){      //黑白模式不绘制背景
            return;
        }
    	if(hasBackground(style)){
	    	  Paint paint = style.getFillPaint();
	          Graphics2D g2d = (Graphics2D) g;
	          g2d.setPaint(paint);
	          // Fills the full clip shape, not its bounding box.
	          g2d.fill(clip);
    	}
    }

    @SuppressWarnings("deprecation")
	private boolean hasBackground(Style style) {
		//背景无图案
		if(style.getPattern().equals(Pattern.None)){
			return false;
		}//实线背景且背景色为transparent
		else if(style.getPattern().equals(Pattern.Solid)&&style.getBackground().equals(Styles.getNullColor())){
			return false;
		}

		return true;
	}
}
