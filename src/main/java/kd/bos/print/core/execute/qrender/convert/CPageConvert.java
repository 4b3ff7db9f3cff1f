/*
 * Converts a whole print page into a CPage by sending each child widget to a converter chosen for
 * its type, and separately converts a form watermark into a CWaterMark. The child converters are
 * created lazily, cached in fields and reused for as long as this page converter lives. Each one
 * is built with this page converter, so it copies its measure and font units and can send nested
 * children back through getConvert. Page and panel conversion both use the same dispatch, so
 * nested containers recurse through here.
 */
package kd.bos.print.core.execute.qrender.convert;

import java.util.List;

import kd.bos.form.watermark.WaterMark;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.execute.qrender.CPage;
import kd.bos.print.core.execute.qrender.CRender;
import kd.bos.print.core.execute.qrender.CRenderUnit;
import kd.bos.print.core.execute.qrender.CWaterMark;
import kd.bos.print.core.model.designer.BarcodeObject;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWFooter;
import kd.bos.print.core.model.widget.PWLine;
import kd.bos.print.core.model.widget.PWPage;
import kd.bos.print.core.model.widget.PWPicture;
import kd.bos.print.core.model.widget.PWRichText;
import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.model.widget.barcode.PWBarcode;
import kd.bos.print.core.model.widget.grid.AbstractPWGrid;
import kd.bos.print.core.model.widget.grid.tabletail.PWTableTail;
import kd.bos.url.UrlService;

import org.apache.commons.lang.StringUtils;

public class CPageConvert extends AbstractRenderConvert<PWPage, CPage> implements IContainerConvert {

    private CLineConvert cLineConvert;
    private CLabelConvert cLableConvert;
    private CImageConvert cImageConvert;
    private CRichTextConvert cRichTextConvert;
    private CBarcodeConvert cBarcodeConvert;
    private CQRCodeConvert cQRCodeConvert;
    private CGridConvert cGridConvert;
    private CGridCellConvert cGridCellConvert;
    private CPanelConvert cPanelConvert;
    private CHFooterConvert chFooterConvert;


    /**
     * Defaults to millimetres for geometry and pixels for fonts. Child converters copy these units
     * when they are built, so the units must be set before any getter runs.
     */
    public CPageConvert() {
        measureUnit = CRenderUnit.UNIT_MM;
        fontUnit = CRenderUnit.UNIT_PIX;
    }

    public CPageConvert(CRenderUnit measureUnit, CRenderUnit fontUnit) {
        this.measureUnit = measureUnit;
        this.fontUnit = fontUnit;
    }

    /**
     * 转水印，JsonKey与PW有较大差异
     */
    public CWaterMark parseWaterMark(WaterMark waterMark){

        // Both a null watermark and type "0" yield null.
        if(waterMark == null){
            return null;
        }
        CWaterMark cWaterMark = new CWaterMark();

        cWaterMark.setType(waterMark.getType());

        if("0".equals(cWaterMark.getType())){
            return null;
        }

        //水印文字设置
        cWaterMark.setFontColor(waterMark.getColor());
        cWaterMark.setImgK("2");
        cWaterMark.setImg(waterMark.getPicture());
        float globalAlpha = waterMark.getGlobalAlpha();
        // An alpha in (0,100] is treated as a percentage and scaled to a fraction, so 50 becomes
        // 0.5. Zero, negative values and values over 100 pass through unchanged.
        if(globalAlpha > 0 && globalAlpha <=100){
            globalAlpha = ((float) globalAlpha) / 100;
        }
        cWaterMark.setAlpha(globalAlpha);
        // The size stays 12 when it is null, uses a unit other than px, or is not a whole number
        // such as "12.5px", because any exception is swallowed.
        float fontSize= 12;
        try {
            String size= waterMark.getFontSize();
            //忽略单位
            size= size.replace("px", "");
            fontSize= Integer.parseInt(size);
        } catch (Exception e) {
        }
        cWaterMark.setFontSize(fontSize);

        //水印图片
        String picture = waterMark.getPicture();
        // The image was first set to the raw picture path. A non-blank path is replaced by an
        // absolute URL built from the domain context URL. A blank path is left as it is for the
        // type "2" check below.
        if (StringUtils.isNotBlank(picture)) {
            String imageUrl = UrlService.getDomainContextUrl() + picture;
            cWaterMark.setImg(imageUrl);
        }

        //文本内容
        String wmText = waterMark.getText();
        if(wmText == null){
            wmText = "";
        }
        // The first pattern matches a literal backslash followed by n, and the second matches
        // "/n"; both become real line breaks.
        wmText = wmText.replaceAll("\\\\n","\n");
        wmText = wmText.replaceAll("\\/n","\n");
        cWaterMark.setText(wmText);

        //水印类型检测
        if("1".equals(cWaterMark.getType()) && StringUtils.isBlank(wmText)){
            return null;
        }
        if("2".equals(cWaterMark.getType()) && StringUtils.isBlank(cWaterMark.getImg())){
            return null;
        }

        return cWaterMark;
    }

    @Override
    public CPage parseFormWidget(PWPage pwPage) {

        CPage cPage= new CPage();

        fillPropertyFromPWPage(cPage,pwPage);

        return cPage;
    }


    /**
     * Converts the page's children in their list order, adding each non-null render to the list
     * returned by cPage.getChildren().
     */
    public void fillPropertyFromPWPage(CPage cPage,PWPage pwPage){

        List<AbstractPrintWidget> children= pwPage.getChildren();
        List<CRender> renders= cPage.getChildren();

        convertChildren(children,renders);

    }

    @Override
    protected PWPage parseFromRender(CPage cPage) {
        // The reverse conversion only returns a new empty page; no children or properties are
        // copied back.
        PWPage pwPage= new PWPage();
        return pwPage;
    }


    @Override
    public AbstractRenderConvert getChildConvert(AbstractPrintWidget widget) {
        return getConvert(widget);
    }



    /**
     * The type checks run in order and the first match wins, so a widget that matches several of
     * these types goes to the earliest branch. Any widget that matches none throws PrintException,
     * which stops the surrounding convertChildren loop.
     */
    public AbstractRenderConvert getConvert(AbstractPrintWidget widget){

        if(widget instanceof PWFooter){
            return getHFooterConvert();
        }

        if(widget instanceof PWText){
            return getLableConvert();
        }

        if(widget instanceof PWBarcode){

            PWBarcode pwBarcode = (PWBarcode) widget;

            BarcodeObject barcodeObject = pwBarcode.getBarcodeObject();

            String barcodeType = barcodeObject.getBarcodeType();

            // Barcodes whose barcode object type is QR_CODE go to the QR code converter, and all
            // other barcode types go to the barcode converter.
            if("QR_CODE".equals(barcodeType)){
                return getQRCodeConvert();
            }
            return getBarcodeConvert();
        }

        if(widget instanceof AbstractPWGrid){
            return getGridConvert();
        }

        if(widget instanceof PWPicture){
            return getImageConvert();
        }

        if(widget instanceof PWTableTail){
            return getPanelConvert();
        }

        if(widget instanceof PWRichText){
            return getRichTextConvert();
        }

        if(widget instanceof PWLine){
            return getLineConvert();
        }

        throw new PrintException("-1","not support convert type.");
    }


    /**
     * Each getter below creates its converter on first use, passing this page converter, and
     * returns the cached instance on later calls.
     */
    CLineConvert getLineConvert(){
        if(cLineConvert == null){
            cLineConvert = new CLineConvert(this);
        }
        return cLineConvert;
    }

    CLabelConvert getLableConvert(){
        if(cLableConvert == null){
            cLableConvert = new CLabelConvert(this);
        }
        return cLableConvert;
    }

    CImageConvert getImageConvert(){
        if(cImageConvert == null){
            cImageConvert = new CImageConvert(this);
        }
        return cImageConvert;
    }

    CRichTextConvert getRichTextConvert(){
        if(cRichTextConvert == null){
            cRichTextConvert = new CRichTextConvert(this);
        }
        return cRichTextConvert;
    }

    CBarcodeConvert getBarcodeConvert(){
        if(cBarcodeConvert == null){
            cBarcodeConvert = new CBarcodeConvert(this);
        }
        return cBarcodeConvert;
    }

    CQRCodeConvert getQRCodeConvert(){
        if(cQRCodeConvert == null){
            cQRCodeConvert = new CQRCodeConvert(this);
        }
        return cQRCodeConvert;
    }

    CGridConvert getGridConvert(){
        if(cGridConvert == null){
            cGridConvert = new CGridConvert(this);
        }
        return cGridConvert;
    }

    CGridCellConvert getGridCellConvert(){
        if(cGridCellConvert == null){
            cGridCellConvert = new CGridCellConvert(this);
        }
        return cGridCellConvert;
    }

    CPanelConvert getPanelConvert(){
        if(cPanelConvert == null){
            cPanelConvert = new CPanelConvert(this);
        }
        return cPanelConvert;
    }

    CHFooterConvert getHFooterConvert(){
        if(chFooterConvert == null){
            chFooterConvert =  new CHFooterConvert(this);
        }
        return chFooterConvert;
    }

}
