/*
 * Declares an empty public class with no fields or methods.
 */
package kd.bos.print.core.ctrl.print.xls.output.xml;

public class Xml2Painter {
}
