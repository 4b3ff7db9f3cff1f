/*
 * Turns laid-out print widgets into render objects, with each call delegating to one CPageConvert
 * built with the chosen measure and font units. fromWidget builds a CPaper from the print
 * settings, attaches the converted watermark, and converts each page in input order.
 */
package kd.bos.print.core.execute.qrender;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.watermark.WaterMark;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.execute.qrender.convert.CPageConvert;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.model.widget.PWPage;

public class CRenderUtil {    //转换为CPaper
    private CPageConvert pageConvert;

    public CRenderUtil(CRenderUnit measureUnit, CRenderUnit fontUnit) {
        pageConvert = new CPageConvert(measureUnit, fontUnit);
    }

    /**
     * Without arguments, sizes are measured in millimetres and fonts in pixels.
     */
    public CRenderUtil() {
        pageConvert = new CPageConvert(CRenderUnit.UNIT_MM, CRenderUnit.UNIT_PIX);
    }


    public CPaper fromWidget(PaintPaperInfo paperInfo, List<PWPage> pwPages) {
        R1PrintInfo r1PrintInfo = paperInfo.getR1PrintInfo();
        CPaper cPaper = new CPaper(r1PrintInfo);
        cPaper.setWaterMark(parseWaterMark(paperInfo.getWaterMark()));
        // Pages are converted one by one and kept in the same order as pwPages; an empty list
        // yields a paper with no pages.
        List<CPage> cPages = new ArrayList<>(pwPages.size());
        for (PWPage pwPage : pwPages) {
            CPage cPage = fromWidget(pwPage);
            cPages.add(cPage);
        }
        cPaper.setChildren(cPages);
        return cPaper;
    }

    /*
    * 解析水印
    * */
    public CWaterMark parseWaterMark(WaterMark waterMark) {
        CWaterMark cwaterMark = pageConvert.parseWaterMark(waterMark);
        return cwaterMark;
    }

    /*
    * 转换widget到CPage对象
    * */
    public CPage fromWidget(PWPage pwPage) {
        CPage cPage = pageConvert.parseFormWidget(pwPage);
        return cPage;
    }

    /**
     * 转换样式
     */
    public CStyle fromPWStyle(Style style) {
        return pageConvert.fromPWStyle(style);
    }


}
