package kd.bos.print.core.data;

import java.util.Iterator;

import kd.bos.print.core.data.field.Field;

/**
 * 数据迭代器
 */
public interface PdIterator<E> extends Iterator<E> {

    /**
     * 获取字段key所对应的值
     * 
     * @param fieldKey
     *            字段key
     * @return 返回字段key对应的字段值
     */
    Field getField(String fieldKey);

    /**
     * 获取当前行的一行数据
     * 
     * @return 以一行数据返回
     */
    E current();

    /**
     * 是否有下一行
     * 
     * @return 是否有下一行
     */
    @Override
    boolean hasNext();

    /**
     * 是否有下一行
     * 
     * @param checkNext
     *            是否检查下一行
     * @return 是否有下一行
     */
    boolean hasNext(boolean checkNext);

    /**
     * 返回当前迭代器的迭代索引
     * 
     * @return 当前行索引
     */
    int cursor();

    /**
     * 返回当前迭代器一共存在多少行
     * 
     * @return 迭代器的行数
     */
    default int rowSize() {
        return 0;
    }
}
