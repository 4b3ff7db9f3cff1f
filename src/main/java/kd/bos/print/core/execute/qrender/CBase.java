/*
 * Base for render objects, carrying a type name taken from the runtime class so the serialized
 * JSON shows which subclass it is.
 */
package kd.bos.print.core.execute.qrender;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import kd.bos.print.core.model.widget.AbstractPrintWidget;

public class CBase<T extends AbstractPrintWidget> implements Serializable {
    public String getType() {
        return type;
    }
    @JsonInclude
    protected String type=getClass().getSimpleName();
    public boolean equal(CBase cPaper){
        if(this==cPaper){
            return true;
        }
        // Two distinct instances count as equal whenever they share a runtime class; subclasses
        // add their own field checks on top.
        if(cPaper!=null&&getClass()==cPaper.getClass()){
            return true;
        }
        return false;
    }

}
