package kd.bos.print.core.service;

import java.util.List;

/**
 * 公式
 */
public interface IFormulaService {
    /**
     * 处理公式
     *
     * @param expressionModel
     */
    String parseExp(List<Object> expressionModel);
}
