package kd.bos.print.core.execute.exporter.impl;

/**
 * 文本节点导出
 */
public class R1PText_W2V extends StringNode_W2V {

}
