/*
 * Excel export page calculator. It renders through an XlsRenderCaptain and fills the pageTotal
 * delay variable with the computed total page count.
 */
package kd.bos.print.core.execute.compute;

import java.util.List;

import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.data.field.IntegerField;
import kd.bos.print.core.execute.RuntimeModel;
import kd.bos.print.core.execute.render.RenderCaptain;
import kd.bos.print.core.execute.render.XlsRenderCaptain;

/**
 * Title: XlsPageCompute
 *
 * @Description: 导出excel的分页计算器
 */
public class XlsPageCompute extends PrintPageCompute {

    public XlsPageCompute(List<RuntimeModel> runModelList) {
        super(runModelList);
    }

    @Override
    protected RenderCaptain createPainterCaptain() {
        return new XlsRenderCaptain(executeLife);
    }

    @Override
    protected void handDelayVar() {
        String pageNumType = ExecuteContext.get().getPageNumType();
        if (!"2".equals(pageNumType)) {
            executeHelper.getDelayVarProvider().fillValue("pageTotal", new IntegerField(pageObject.getTotalPageNum()));
        }
    }
}
