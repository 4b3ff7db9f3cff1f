/*
 * Disk page calculator that hands the final total page count to its DiskRenderCaptain once
 * computation ends.
 */
package kd.bos.print.core.execute.compute;

import java.util.List;

import kd.bos.print.core.execute.RuntimeModel;
import kd.bos.print.core.execute.render.DiskRenderCaptain;

public class TotalPageCompute extends DiskPageCompute {


    public TotalPageCompute(List<RuntimeModel> runModelList) {
        super(runModelList);

    }


    @Override
    protected void computeEndProcess() {
        ((DiskRenderCaptain) renderCaptain).setPageSize(pageObject.getTotalPageNum());
    }
}
