/*
 * Painter for plain-text widgets whose paint method draws nothing, so a text widget passed to it
 * produces no output.
 */
package kd.bos.print.core.execute.render.painter.pwpainer;

import java.awt.Graphics;

import kd.bos.print.core.execute.render.painter.BasePWPainter;
import kd.bos.print.core.model.widget.PWText;

public class TextPainter extends BasePWPainter<PWText> {
    @Override
    public void paint(Graphics g) {

    }

    private void test(){
    }
}
