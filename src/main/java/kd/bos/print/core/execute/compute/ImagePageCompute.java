/*
 * Runs the inherited page computation over the given runtime models but renders through an
 * ImageRenderCaptain built from the inherited executeLife.
 */
package kd.bos.print.core.execute.compute;

import java.util.List;

import kd.bos.print.core.execute.RuntimeModel;
import kd.bos.print.core.execute.render.ImageRenderCaptain;
import kd.bos.print.core.execute.render.RenderCaptain;

public class ImagePageCompute extends PrintPageCompute {

    public ImagePageCompute(List<RuntimeModel> runModelList) {
        super(runModelList);
    }

    @Override
    protected RenderCaptain createPainterCaptain() {
        return new ImageRenderCaptain(executeLife);
    }

}
