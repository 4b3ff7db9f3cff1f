package kd.bos.print.core.ctrl.print;

/**
 * 打印常量标记接口
 */
public interface KDPConstant {
}
