package kd.bos.print.core.ctrl.print.xls.widget;

/**
 * Xls变量单元格（总页数在导出结束时替换）
 */
public class XlsVariantCell extends XlsLabelCell {
}
