package kd.bos.print.core.model.widget.grid.datagrid.context;

/**
 * description: 空行上下文 <br>
 */
@FunctionalInterface
public interface IBlankRowContext {
    /**
     * 判断是否为空行
     *
     * @return true:是 false:否
     */
    boolean isBlankRow();
}
