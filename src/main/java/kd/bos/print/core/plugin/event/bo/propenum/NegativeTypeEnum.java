/*
 * Lists the negative-number display styles, each holding its marker text, returned by getType.
 */
package kd.bos.print.core.plugin.event.bo.propenum;

/**
 * 负值显示的方式
 */

public enum NegativeTypeEnum {
	NORMAL("-"),
    BRACKET("(,)"),
    ADD("+");

    private String type;

    private NegativeTypeEnum(String type){
        this.type=type;
    }

    public String getType(){
        return type;
    }
}
