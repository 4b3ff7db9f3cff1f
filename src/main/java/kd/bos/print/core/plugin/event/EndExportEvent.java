/*
 * Reports the result of an export: the attachment record and the total page count. Both are filled
 * through setters, since there is no constructor that takes them.
 */
package kd.bos.print.core.plugin.event;

import java.io.Serializable;

import kd.bos.print.core.service.PrtAttach;
import kd.sdk.annotation.SdkPublic;

/**
 * 导出结束事件：导出的附件和总页数
 */
@SdkPublic
public class EndExportEvent implements Serializable {

    private PrtAttach prtAttach;

    /**
     * Stays 0 until setPageTotal is called.
     */
    private int pageTotal;

    public PrtAttach getPrtAttach() {
        return prtAttach;
    }

    public void setPrtAttach(PrtAttach prtAttach) {
        this.prtAttach = prtAttach;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }
}
