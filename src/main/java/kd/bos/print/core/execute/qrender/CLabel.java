/*
 * Render data for a text label: its text, style, the dN count, a rule and an inner border string.
 * An equal method compares them after the parent check.
 */
package kd.bos.print.core.execute.qrender;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.execute.qrender.convert.filter.CRenderFilter;
import kd.bos.print.core.model.widget.PWText;

public class CLabel extends CRender<PWText> implements Serializable{
    private String text;
    /**
     * Serialization of the style goes through CRenderFilter, which decides when the style is left
     * out of the JSON.
     */
    @JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = CRenderFilter.class)
    private CStyle style;
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    private int dN;
    public String getText() {
        return text;
    }
    public void setText(String text) {
            this.text = text;
    }
    public CStyle getStyle() {
        return style;
    }
    public void setStyle(CStyle style) {
        this.style = style;
    }

    public int getdN() {
        return dN;
    }

    public void setdN(int dN) {
        // Any value below 1 is stored as 0, so dN is never negative: setdN(-3) stores 0 and
        // setdN(2) stores 2.
        if(dN<1){
            this.dN=0;
        }else{
            this.dN = dN;
        }
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    private String rule;

    public String getiBorder() {
        return iBorder;
    }

    public void setiBorder(String iBorder) {
        this.iBorder = iBorder;
    }

    private String iBorder;

    public boolean equal(CLabel cLabel){
        boolean isEqual=super.equal(cLabel);
        if(!isEqual){
            return false;
        }
        if(!StringUtils.equals(text,cLabel.getText())){
            return false;
        }
        if(dN!=cLabel.getdN()){
            return false;
        }
        if(!StringUtils.equals(iBorder,cLabel.getiBorder())){
            return false;
        }
        if(!StringUtils.equals(rule,cLabel.getRule())){
            return false;
        }
        // Style is compared last: both null matches, a null style on this side fails, and
        // otherwise CStyle.equals decides.
        if(style==null&&cLabel.getStyle()==null){
            return true;
        }else if(style==null) {
            return false;
        }else{
            return style.equals(cLabel.getStyle());
        }

    }
}
