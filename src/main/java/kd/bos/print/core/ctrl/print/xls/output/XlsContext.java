/*
 * Holds the values that one sheet's export shares while it runs: the total page count, a set of
 * string ids, and a list of points for each id. The getters return the set and map fields
 * themselves, so callers fill them in place.
 */
package kd.bos.print.core.ctrl.print.xls.output;

import java.awt.Point;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 过程上下文对象，解析多sheet导出中，存在总页数等情况；既需要存在上下文中共享信息，但是此共享信息的保持，也是要以sheet为单位，Sheet间又不能互相影响
 */
public class XlsContext implements Serializable {

    private int pageTotal;

    private Set<String> pageTotalIdSet = new HashSet<String>(16);

    private Map<String, List<Point>> pageTotalIndxMap = new HashMap<String, List<Point>>(2);

    public Set<String> getPageTotalIdSet() {
        return pageTotalIdSet;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public Map<String, List<Point>> getPageTotalIndxMap() {
        return pageTotalIndxMap;
    }
}
