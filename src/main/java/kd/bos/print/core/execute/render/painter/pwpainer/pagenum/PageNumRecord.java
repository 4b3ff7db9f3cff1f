/*
 * Collects page-number data: a map of page-number widgets by string key, and, for each PDF index,
 * a map of integer keys to lists of page-number items.
 */
package kd.bos.print.core.execute.render.painter.pwpainer.pagenum;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 页码的记录
 */
public class PageNumRecord {

    private Map<String,PageNumWidget> pageNumWidgetMap;

    /**
     * The item map is null until the first putPageNumItems call. It is then a TreeMap, so it
     * iterates in ascending PDF index.
     */
    private Map<Integer,Map<Integer,List<PageNumItem>>> pageNumItemMap;

    public Map<String, PageNumWidget> getPageNumWidgetMap() {
        return pageNumWidgetMap;
    }

    public void setPageNumWidgetMap(Map<String, PageNumWidget> pageNumWidgetMap) {
        this.pageNumWidgetMap = pageNumWidgetMap;
    }

    public Map<Integer, Map<Integer, List<PageNumItem>>> getPageNumItemMap() {
        return pageNumItemMap;
    }

    public void putPageNumItems(Integer pdfIndex,Map<Integer,List<PageNumItem>> pageNumItems){
        if(null==pageNumItemMap){
            this.pageNumItemMap=new TreeMap<>();
        }
        // Putting the same pdfIndex again replaces its earlier item map.
        pageNumItemMap.put(pdfIndex,pageNumItems);
    }

    /***
     * 帮助gc
     */
    public void release(){
        // The item map is cleared only if it has been created; the widget map is left as it is.
        if(pageNumItemMap!=null)
        pageNumItemMap.clear();
        if(pageNumItemMap!=null)
        pageNumItemMap.clear();
    }

}
