/*
 * Describes one printed sheet for rendering: position, size, orientation flag, margin string,
 * background image key, watermark and a list of pages. The R1PrintInfo constructor derives width,
 * height and margins from the print settings, and toString serializes the whole object, pages
 * included, to JSON. equal compares the geometry, the margin and the pages in order.
 */
package kd.bos.print.core.execute.qrender;

import com.alibaba.druid.util.StringUtils;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;

/**
 * 纸张对象
 */
public class CPaper implements Serializable {
    private int x;
    private int y;
    private int w;
    private int h;
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    private int ot;
    private String type = "CPaper";
    private String margin;
    private List<CPage> children;
    private String bgK;
    private String bg;
    private CWaterMark waterMark;

    public CPaper() {
    }

    public CPaper(R1PrintInfo r1PrintInfo) {
        //计算宽度和高度
        Dimension paperSize = r1PrintInfo.getPaperSize();
        // Landscape swaps the paper dimensions, so a paper size of 210 by 297 becomes width 297
        // and height 210.
        if ("LANDSCAPE".equals(r1PrintInfo.getOrientation())) {//横向打印：宽度和高度一次交换
            this.setW(paperSize.height);
            this.setH(paperSize.width);
            this.setOt(1);//横向显示
        } else {//纵向打印
            this.setW(paperSize.width);
            this.setH(paperSize.height);
        }
        //计算margin
        int marginLeft = r1PrintInfo.getMarginLeft();
        int marginRight = r1PrintInfo.getMarginRight();
        int marginBottom = r1PrintInfo.getMarginBottom();
        int marginTop = r1PrintInfo.getMarginTop();
        StringBuilder builder = new StringBuilder();
        // The margin string is shortened: four equal margins give one value, matching top/bottom
        // and left/right pairs give "top;left", and anything else gives "top;right;bottom;left".
        // For example, top 10, bottom 10, left 5 and right 5 give "10;5".
        if (marginTop == marginBottom &&marginLeft ==marginRight&& marginTop == marginLeft) {
            builder.append(marginTop);
        } else if (marginTop == marginBottom && marginLeft == marginRight) {
            builder.append(marginTop)
                    .append(";")
                    .append(marginLeft);
        } else {
            builder.append(marginTop)
                    .append(";")
                    .append(marginRight)
                    .append(";")
                    .append(marginBottom)
                    .append(";")
                    .append(marginLeft);
        }
        this.setMargin(builder.toString());

        // The background key is set only when the print info enables a background image; bg itself
        // is not set here.
        if (r1PrintInfo.isShowBgImage()) {
            this.bgK = r1PrintInfo.getBgImageUrl();
        }
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getType() {
        return type;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public List<CPage> getChildren() {
        return children;
    }

    public void setChildren(List<CPage> children) {
        this.children = children;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBgK() {
        return bgK;
    }

    public void setBgK(String bgK) {
        this.bgK = bgK;
    }


    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    @Override
    public String toString() {
        String result= SerializationUtils.toJsonString(this);
        return result;
    }
    /**
     * Paper type, orientation flag, background and watermark are not compared. Both children lists
     * must be non-null, because their sizes are read without a null check. Pages are then compared
     * pairwise in order.
     */
    public boolean equal(CPaper cPaper){
        if(cPaper==null){
            return false;
        }
        if(this.x==cPaper.getX()&&this.y==cPaper.getY()
                &&w==cPaper.getW()
                &&h==cPaper.getH()
                &&StringUtils.equals(margin,cPaper.getMargin())){
            if(children.size()!=cPaper.getChildren().size()){
                return false;
            }
            for(int i=0;i<children.size();i++){
                if(!children.get(i).equal(cPaper.getChildren().get(i))){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public CWaterMark getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(CWaterMark waterMark) {
        this.waterMark = waterMark;
    }

    public int getOt() {
        return ot;
    }

    public void setOt(int ot) {
        this.ot = ot;
    }
}
