/*
 * Turns a rich-text print widget into a PNG image element by rendering one page of the widget's
 * pre-built PDF. The widget's base properties and border are copied first. The selected PDF page
 * is then rasterised at a DPI taken from a system parameter, or from the toolkit's current DPI
 * when that parameter is absent. The raster is cropped to the widget's height and stored as Base64
 * text.
 */
package kd.bos.print.core.execute.qrender.convert;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import kd.bos.entity.param.CustomParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.common.KDToolkit;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.execute.qrender.CImage;
import kd.bos.print.core.model.widget.PWRichText;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class CRichTextConvert extends CRenderConvert<PWRichText,CImage>{

    private Log log = LogFactory.getLog(CRichTextConvert.class);

    public CRichTextConvert(CPageConvert parentPage) {
        super(parentPage);
    }

    @Override
    protected CImage createCRender() {
        return new CImage();
    }


    @Override
    protected CImage parseFormWidget(PWRichText richText) {

        CImage cImage= createCRender();

        super.fillBaseProperty(richText,cImage);

        //边框
        cImage.setBorder(parseBorder(richText.getStyle()));

        try {

            BufferedImage image = parseToImage(richText);

            // The PNG bytes are Base64-encoded so the image can be stored as a string on the
            // render element.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            String data = Base64.getEncoder().encodeToString(out.toByteArray());
            out.close();
            cImage.setImg(data);
            cImage.setScale(1);

        }catch (Exception e){
            log.error("富文本转图片失败。",e);
            // Any failure in rendering, the DPI lookup or encoding is logged, and null is returned
            // instead of a partly filled element.
            return null;
        }


        return cImage;
    }

    public static BufferedImage parseToImage(PWRichText richText) throws IOException {

        // The cast requires the widget's PDF stream to be a ByteArrayOutputStream; otherwise a
        // ClassCastException reaches the caller's catch.
        ByteArrayOutputStream os= (ByteArrayOutputStream)richText.getHtmlPDFos();

        try (PDDocument pdfDocument= PDDocument.load(os.toByteArray())) {
            PDFRenderer renderer= new PDFRenderer(pdfDocument);

            CustomParam customParam = new CustomParam();
            Set<String> set = new HashSet<>();
            String key= "KDPrintClient_DPI";
            set.add(key);
            customParam.setSearchKeySet(set);

            Map<String, String> parameterMap = SystemParamServiceHelper.loadCustomParameterFromCache(customParam);

            float useDpi= KDToolkit.getCurrentDpi();
            // A non-numeric parameter value makes parseFloat throw, which also ends in a null
            // result.
            String printerDpi = parameterMap.get(key);
            if(printerDpi != null){
                useDpi= Float.parseFloat(printerDpi);
            }

            // The widget stores a 1-based page number, while PDFBox pages are 0-based.
            BufferedImage image= renderer.renderImageWithDPI(richText.getPdfPageNum() - 1, useDpi);

            //调整高度
            int height= (int)(lomToPixel(richText.getRectangle().getHeight(),useDpi) + 1);
            // The image is only cropped, never padded: a 1100-pixel-tall page with a computed
            // height of 301 keeps rows 0 to 300.
            if(height < image.getHeight()) {
                BufferedImage subImage = image.getSubimage(0, 0, image.getWidth(), height);
                return subImage;
            }

            return image;
        }
    }

    private static long lomToPixel(double x,float dpi){
        // Rounding up counts any partial pixel as a whole one.
        return (long)Math.ceil(x * dpi / KPrintUtil.LOMETRIC_PER_INCH);
    }

}
