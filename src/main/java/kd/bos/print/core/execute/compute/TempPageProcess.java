/*
 * Paper process whose addPage does nothing, so pages computed with it are never passed to the
 * render captain.
 */
package kd.bos.print.core.execute.compute;

import kd.bos.print.core.execute.render.RenderCaptain;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.model.widget.PWPage;

public class TempPageProcess extends PaperProcess{
    @Override
    public void addPage(RenderCaptain renderCaptain, PWPage pwPage, PaintPaperInfo paperInfo) throws InterruptedException {
        //for temp
    }

}
