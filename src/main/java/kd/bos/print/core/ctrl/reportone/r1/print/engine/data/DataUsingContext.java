package kd.bos.print.core.ctrl.reportone.r1.print.engine.data;

/**
 * 数据使用上下文
 */
public class DataUsingContext {
}
