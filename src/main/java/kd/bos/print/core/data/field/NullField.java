/*
 * Shared placeholder for an absent field whose value stays an empty string: both the value and
 * display setters store "", and copy returns the same singleton.
 */
package kd.bos.print.core.data.field;

import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
/**
 * @description: 空字段
 */
public class NullField extends TextField {

    /**
     * Created lazily with double-checked locking; volatile lets other threads see a fully built
     * instance. All callers share it, so inherited setters such as setFormat change it for
     * everyone.
     */
    private volatile static NullField nullField=null;

    public static NullField get(){
        if (nullField == null){
            synchronized (NullField.class){
                if (nullField == null){
                    nullField=new NullField();
                }
            }
        }
        return nullField;
    }

    @Override
    public void setValue(String value) {
        super.setValue("");
    }

    @Override
    public void setDisplayVal(String displayVal) {
        super.setDisplayVal("");
    }

    @SdkInternal
    @Deprecated
    public NullField() {
        super("");
    }

    @Override
    public NullField copy() {
        return get();
    }
}
