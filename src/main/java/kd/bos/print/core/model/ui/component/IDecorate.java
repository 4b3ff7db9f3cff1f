/*
 * Decoration that BasicPainter draws over a painter after its children, with insets.
 */
package kd.bos.print.core.model.ui.component;

import java.awt.Graphics;
import java.awt.Insets;

public interface IDecorate {

    public Insets getInsets();

    public void setInsets(Insets insets);

    public void painting(Graphics g, IPainter painter);

}
