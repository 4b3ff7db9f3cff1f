/*
 * Exports a barcode print widget as a BarCodeCell painter whose configuration is the widget's
 * output value cast to a map. It also offers a static helper, loadImage, that turns a byte array,
 * a JDBC Blob or a URL string into an Image through ImageUtil. Blob input is read by the private
 * blobToBytes.
 */
package kd.bos.print.core.execute.exporter.impl;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.reportone.r1.print.common.ImageUtil;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.execute.exporter.AR1PNode_W2V;
import kd.bos.print.core.model.ui.component.BarCodeCell;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.barcode.PWBarcode;

public class R1PBarcode_W2V extends AR1PNode_W2V
{
    private static final Log log = LogFactory.getLog(R1PBarcode_W2V.class);

	@Override
    protected IPainter createViewt(IPrintWidget node) {
        return new BarCodeCell();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void exportSpecial(IPrintWidget widget, IPainter view)
    {
        PWBarcode pwBarcode = (PWBarcode)widget;
        BarCodeCell barcodeCell = (BarCodeCell)view;

        Field outputValue = pwBarcode.getOutputValue();

        // The config is set only when an output field exists and its value is not blank; otherwise
        // the BarCodeCell keeps whatever configuration it was created with.
        if (outputValue != null && StringUtils.isNotBlank(outputValue.getValue())) {
			barcodeCell.setConfig((Map<String, Object>) outputValue.getValue());
		}
    }

    /**
     * Returns null for null input and for any type other than byte[], Blob or String; for a blank
     * string it also returns null, without calling ImageUtil.
     */
    public static Image loadImage(Object value) {
        if (value != null) {
            byte[] imageData = null;

            if (value instanceof byte[]) {
                imageData = (byte[])value;
            } else if (value instanceof Blob) {
                imageData = blobToBytes((Blob) value);
            } else if (value instanceof String) {
                if (value != null && StringUtils.isNotBlank(value.toString())) {
					imageData = ImageUtil.getImageByUrl((String)value);
				} else {
					imageData = null;
				}
            }

            if (imageData != null) {
				return ImageUtil.makeImage(imageData);
			}
        }

        return null;
    }

	/**
	 * Copies the whole Blob stream into memory in 1024-byte chunks; a null stream or any exception
	 * while reading gives an empty array instead of null.
	 */
	private static byte[] blobToBytes(Blob blob) {
		ByteArrayOutputStream baos = null;
		try
		{
			try (InputStream is = blob.getBinaryStream();) {
				if (is != null) {
					baos = new ByteArrayOutputStream();
					byte[] c = new byte[1024];
					int len = 0;
					while ((len = is.read(c, 0, c.length)) != -1) {
						baos.write(c, 0, len);
					}
					return baos.toByteArray();
				} else {
					return new byte[0];
				}
			}
			catch (final Exception sqlEx)
			{
				// Read errors are logged, not rethrown, so the caller always gets a non-null
				// array.
				log.error(sqlEx);
				return new byte[0];
			}
		}
		finally
		{
			// The finally block runs after the return value is built, so closing the buffer cannot
			// change what was returned.
			try
			{
				if (baos != null)
				{
					baos.close();
				}
			}
			catch (IOException e)
			{
				log.error(e);
			}
		}
	}
}
