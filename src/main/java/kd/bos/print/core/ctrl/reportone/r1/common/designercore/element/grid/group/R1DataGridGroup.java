/*
 * Holds one grouping key of a data grid: a basis string and a type saying whether the basis is a
 * field or a formula. Two keys match when their types are equal and StringUtil.equalsIgnoreCase
 * accepts their bases.
 */
package kd.bos.print.core.ctrl.reportone.r1.common.designercore.element.grid.group;

import kd.bos.print.core.ctrl.common.util.StringUtil;

public class R1DataGridGroup {
    public static final int ACCORDING_FIELD = 1;
    public static final int ACCORDING_FORMULA = 2;
    
    /**
     * Starts as a field basis until setAccordingType changes it.
     */
    private int _accordingType = ACCORDING_FIELD;
    private String _according;
   public R1DataGridGroup(String according){
       this._according = according;
   }
   public void setAccordingType(int accordingType){
       this._accordingType = accordingType;
   }
   public int getAccordingType(){
       return this._accordingType;
   }
   public void setAccording(String according){
       this._according = according;
   }
   public String getAccording(){
       return this._according;
   }
   
   public boolean equals(Object obj){
       if(obj instanceof R1DataGridGroup){
           R1DataGridGroup another = (R1DataGridGroup)obj;
           if(getAccordingType() == another.getAccordingType()){
                   return StringUtil.equalsIgnoreCase(getAccording(), another.getAccording());
           }
       }
       return false;
   }
   
   public int hashCode() {
       // With a null basis the hash is the type alone; otherwise a basis hash of 10 and type 2
       // give 10 * 7 + 2 = 72.
       if(getAccording() == null){
           return getAccordingType();
       }
       return getAccording().hashCode() * 7 + getAccordingType();
   }
   
   /**
    * Two nulls are equal. A null and a non-null group are not, because instanceof fails on null.
    */
   public static boolean equals(R1DataGridGroup group1,R1DataGridGroup group2){
       if(group1 == null){
           return group2 == null;
       }
       return group1.equals(group2);
   }
}
