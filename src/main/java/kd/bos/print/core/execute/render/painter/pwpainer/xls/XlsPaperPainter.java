/*
 * Prepares one print page for spreadsheet output. The page widget is translated into a Page
 * component placed at the left and top margins, wrapped in a Paper sized to the paper, converted
 * by the R1 exporter into an XlsPaper and passed with the two indentation values to the output
 * helper. All sizes come from the R1PrintInfo of the paper info set in the constructor and are
 * converted from lom units to print points.
 */
package kd.bos.print.core.execute.render.painter.pwpainer.xls;

import java.awt.Dimension;

import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.ctrl.print.xls.R1PrintV2XExporter;
import kd.bos.print.core.ctrl.print.xls.output.OutputHelper;
import kd.bos.print.core.ctrl.print.xls.widget.XlsPaper;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.execute.ExecuteWorkFactory;
import kd.bos.print.core.execute.render.painter.APaperPainter;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.model.ui.component.Page;
import kd.bos.print.core.model.ui.component.Paper;
import kd.bos.print.core.model.widget.PWPage;

public class XlsPaperPainter extends APaperPainter<PWPage> {
    /**
     * Indentation values passed to OutputHelper.handPaper; they default to 10 and 5, and the
     * setters only affect later paint calls.
     */
    private int horIndetion = 10;
    private int verIndetion = 5;

    public XlsPaperPainter(PaintPaperInfo paperInfo) {
        setPaperInfo(paperInfo);
    }

    public void paint(R1PrintV2XExporter exporter, OutputHelper outputHelper) {
        PWPage paintObj = getPaintObj();
        Page iComponent = (Page) ExecuteWorkFactory.get().getW2VExporter().setPaperPainter(this).translate(paintObj);
        Paper newPaper = this.createNewPaper();
        PaintPaperInfo paperInfo = this.getPaperInfo();
        R1PrintInfo r1PrintInfo = paperInfo.getR1PrintInfo();
        // The margins offset the page body inside the paper.
        iComponent.setX((float) KPrintUtil.lomToPrintPoint(r1PrintInfo.getMarginLeft()));
        iComponent.setY((float) KPrintUtil.lomToPrintPoint(r1PrintInfo.getMarginTop()));
        newPaper.setBody(iComponent);
        // The exporter's result is cast to XlsPaper; any other type would throw
        // ClassCastException.
        XlsPaper node = (XlsPaper) exporter.translate(newPaper, null);
        node.setPaintPaperInfo(paperInfo);
        outputHelper.handPaper(node, this.horIndetion, this.verIndetion);
    }

    public int getPageIndex() {
        return this.getPaintObj().getPageIndex();
    }

    public void setHorIndetion(int horIndetion) {
        this.horIndetion = horIndetion;
    }

    public void setVerIndetion(int verIndetion) {
        this.verIndetion = verIndetion;
    }

    private Paper createNewPaper() {
        // The new paper carries the page widget's index, and its painter size is the paper size in
        // print points.
        Paper paper = new Paper(this.getPageIndex());
        PaintPaperInfo paperInfo = this.getPaperInfo();
        R1PrintInfo r1PrintInfo = paperInfo.getR1PrintInfo();
        Dimension paperDim = r1PrintInfo.getPaperSize();
        paper.setPainterSize((float) KPrintUtil.lomToPrintPoint(paperDim.width), (float) KPrintUtil.lomToPrintPoint(paperDim.height));
        return paper;
    }
}
