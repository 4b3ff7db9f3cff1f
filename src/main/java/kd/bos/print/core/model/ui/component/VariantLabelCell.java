/*
 * R1 label cell whose getParserText returns the stored text with no variant expansion.
 */
package kd.bos.print.core.model.ui.component;

public class VariantLabelCell extends R1PLabelCell
{
  public String getParserText(PainterInfo paintingInfo)
  {
    String theText = getText();

    return theText;
  }
}
