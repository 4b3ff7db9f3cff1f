/*
 * Exposes page numbers, field and property values, and the hidden flag to print scripts.
 * Implementers must supply the page, field, property and value getters and the hidden flag; the
 * other members have defaults.
 */
package kd.bos.print.core.ctrl.reportone.r1.print.common;

import kd.bos.print.core.data.field.Field;

public interface IR1PrintScriptable {
    public Object getPageNumber();

    public Object getPageTotal();
    
    /**
     * By default there is no output field, and setOutputValue discards its argument. An
     * implementer that keeps an output value must override both.
     */
    public default Field getOutputValue() {
        return null;
    }

    public default void setOutputValue(Field value) {
    }

    public boolean isHide();
    
    /**
     * The default does nothing, so isHide stays unchanged unless this is overridden.
     */
    public default void setHide(boolean isHide){
    	
    }
    
    public Object getFieldValue(String fieldName);
    
    public default void setProperty(String key,Object value) {
    }

    public Object getProperty(String key);

    @Deprecated
    public Object getValue();

    @Deprecated
    public default void setValue(Object value) {
        
    }

    @Deprecated
    public default void setDynamicDecimal(String field) {
        
    }
    
}
