/*
 * Overrides put, endWork and finish with empty bodies, so papers passed to it are dropped, no
 * painter work is submitted and no temp files are removed.
 */
package kd.bos.print.core.execute.render;

import java.util.concurrent.ExecutionException;

import kd.bos.print.core.execute.ExecuteLife;
import kd.bos.print.core.execute.render.painter.APaperPainter;

public class TempTotalPageRenderCaptain extends RenderCaptain {
    public TempTotalPageRenderCaptain(ExecuteLife executeLife) {
        super(executeLife);
    }
    public void put(APaperPainter paper) throws InterruptedException {

    }

    public void endWork() throws ExecutionException, InterruptedException {

    }


    public void finish() {

    }
}
