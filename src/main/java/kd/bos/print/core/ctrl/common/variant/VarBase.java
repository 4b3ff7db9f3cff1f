/*
 * Base for per-type Variant arithmetic: subclasses implement add and divide, writing into rtn, and
 * can reuse the shared localized unsupported-type message.
 */
package kd.bos.print.core.ctrl.common.variant;

import kd.bos.dataentity.resource.ResManager;

/**
 * Variant的运算抽象基类
 */
abstract class VarBase {

    // 不支持该数据类型运算的提示
    String getMsgDescription() {
        return ResManager.loadKDString("不支持该数据类型的运算。", "Variant_0", "bos-print-core");
    }

    /**
     * 加法运算，结果写入rtn
     */
    protected abstract void add(Variant v1, Variant v, Variant rtn) throws SyntaxErrorException;

    protected abstract void divide(Variant v1, Variant v2, Variant rtn) throws SyntaxErrorException;
}
