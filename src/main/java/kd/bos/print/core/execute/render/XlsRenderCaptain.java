/*
 * Renders print output as spreadsheets: export creation reads a cached system parameter into the
 * inherited ontPdfPage count, consumption runs on one thread, and papers go to the spreadsheet
 * painter.
 */
package kd.bos.print.core.execute.render;

import java.util.HashSet;
import java.util.Set;

import kd.bos.entity.param.CustomParam;
import kd.bos.print.core.execute.ExecuteLife;
import kd.bos.print.core.execute.render.export.AbstractPrtExport;
import kd.bos.print.core.execute.render.export.XlsPrtExport;
import kd.bos.print.core.execute.render.painter.APaperPainter;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.execute.render.painter.pwpainer.xls.XlsPaperPainter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class XlsRenderCaptain extends RenderCaptain {
    public XlsRenderCaptain(ExecuteLife executeLife) {
        super(executeLife);
    }

    @Override
    protected AbstractPrtExport createPdfExport() {
        CustomParam customParam=new CustomParam();
        Set set=new HashSet();
        String searchKey="PRINT_TO_EXCEL_NUM";
        set.add(searchKey);
        customParam.setSearchKeySet(set);
        // A missing key falls back to "10000". The stored value is cast to String and parsed, so a
        // non-numeric value makes parseInt throw NumberFormatException.
        String xlsNum=(String) SystemParamServiceHelper.loadCustomParameterFromCache(customParam)
                .getOrDefault(searchKey,"10000");
        super.ontPdfPage=Integer.parseInt(xlsNum);
        return new XlsPrtExport();
    }

    @Override
    protected int getMaxConsumeThread() {
        // Caps concurrent consumer threads at one for this output type.
        return 1;
    }

    @Override
    public APaperPainter createPaperPainter(PaintPaperInfo papperInfo) {
        return new XlsPaperPainter(papperInfo);
    }
}
