/*
 * Renders a Code 128 barcode widget into the PDF. It reads the barcode text from the widget's
 * map-valued output and builds a barcode image with the PDF library's Barcode128 against the
 * context's template. It then passes the image and the widget rectangle to the inherited addImage
 * for placement.
 */
package kd.bos.print.core.execute.render.painter.pwpainer;

import com.lowagie.text.Image;
import com.lowagie.text.pdf.Barcode;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Map;

import kd.bos.print.core.data.field.MapField;
import kd.bos.print.core.execute.render.painter.PaintContext;
import kd.bos.print.core.model.widget.barcode.PWBarcode;

/**
 * 位置控件-条形码绘图
 */
public class BarcodePainter extends BaseImagePainter<PWBarcode> {
	
	@Override
	public void paint(Graphics g, PdfTemplate pdfTemplate) {
		PWBarcode pwBarcode = getPaintObj();
		PaintContext paintContext = getPaintContext();
		PdfTemplate pdftemplate = paintContext.getPdftemplate();
		MapField mapField = (MapField) pwBarcode.getOutputValue();
		Map config = (Map) mapField.getValue();
		String barText = (String) config.get("barcode");
		
		Rectangle rectangle = pwBarcode.getRectangle();

		Barcode128 barcode = new Barcode128();
		barcode.setCode(barText);
		barcode.setCodeType(Barcode.CODE128);
		// Bars and printed text are both black; the image is built on the context's template, but
		// it is drawn into the template passed to this method.
		Image image = barcode.createImageWithBarcode(pdftemplate, Color.BLACK, Color.BLACK);		
		int width = rectangle.width;
		int height = rectangle.height;
		// The rectangle stays in lom units; addImage converts it to points and stretches the
		// barcode to fill the whole rectangle.
		addImage(pdfTemplate, image, width, height, rectangle.x, rectangle.y);
	}

}
