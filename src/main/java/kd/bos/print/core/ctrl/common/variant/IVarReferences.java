/*
 * Single-method interface yielding a Variant, usable as a lambda or method reference.
 */
package kd.bos.print.core.ctrl.common.variant;

/**
 * 
 * 功能：Variant内部值封装的地址指针引用接口
 *
 */
@FunctionalInterface
public interface IVarReferences {
	
	public Variant getValue() ;
}
