/*
 * Page calculator built on PrintPageCompute that records each data row's total page count in the
 * shared ExecuteContext. Rendering goes through a TempTotalPageRenderCaptain, and the inherited
 * page processing is replaced by an empty body. The recorded map is filled per data row, keyed by
 * the row's id.
 */
package kd.bos.print.core.execute.compute;

import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.data.MainDataVisitor;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.execute.RuntimeModel;
import kd.bos.print.core.execute.render.RenderCaptain;
import kd.bos.print.core.execute.render.TempTotalPageRenderCaptain;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.model.widget.PWPage;

/**
 * @description: 页数设置为模板时的分页计算器
 */
public class TempTotalPageCompute extends PrintPageCompute {

    public TempTotalPageCompute(List<RuntimeModel> runModelList) {
        super(runModelList);
    }

    @Override
    protected void collectTotalPage(MainDataVisitor dataVisitor) {
        // 如果启用了模板页数，则此时收集总页数
        Field id = dataVisitor.getField("id");
        Object value = id.getValue();
        // Rows whose id is blank are skipped. A repeated id overwrites the earlier count, so the
        // map keeps the last total computed for that id.
        if (StringUtils.isNotBlank(value)) {
            int totalPageNum = pageObject.getTotalPageNum();
            ExecuteContext.get().getTotalPageMap().put(String.valueOf(value), totalPageNum);
        }
    }

    @Override
    protected void pagesProcess(List<PWPage> onePWPageList, PaintPaperInfo thePaper) throws InterruptedException {
    }

    @Override
    protected RenderCaptain createPainterCaptain() {
        return new TempTotalPageRenderCaptain(executeLife);

    }

    @Override
    protected PaperProcess createPaperProcess(R1PrintInfo r1PrintInfo) {
        PaperProcess paperProcess = super.createPaperProcess(r1PrintInfo);
        return paperProcess;
    }
}
