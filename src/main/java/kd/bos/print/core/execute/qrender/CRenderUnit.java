/*
 * Lists the length units a render conversion can use: millimetres, pixels and points.
 */
package kd.bos.print.core.execute.qrender;

public enum  CRenderUnit {
    /*
    * 毫米
    * */
    UNIT_MM,
    /*
    * 像素
    * */
    UNIT_PIX,
    /*
    * 点
    * */
    UNIT_PT
}
