/*
 * Holds one page-number entry: its text key, its x and y coordinates, and optionally the index of
 * the page it belongs to. The coordinates are fixed at construction and only the key can change
 * later.
 */
package kd.bos.print.core.execute.render.painter.pwpainer.pagenum;

/**
 * 页码打印 记录item信息，包括当前内容，坐标，页序号
 */
public class PageNumItem {
    private int rY1;
    private int rX1;
    private Integer currentPageIndex;
    private String key;


    /**
     * With this constructor currentPageIndex stays null.
     */
    PageNumItem(String key, int rX1, int rY1) {
        this.key = key;
        this.rY1 = rY1;
        this.rX1 = rX1;
    }

    PageNumItem(String key, int rX1, int rY1, Integer currentPageIndex) {
        this(key, rX1, rY1);
        this.currentPageIndex = currentPageIndex;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getrY1() {
        return rY1;
    }

    public int getrX1() {
        return rX1;
    }

    public Integer getCurrentPageIndex() {
        return currentPageIndex;
    }
}
