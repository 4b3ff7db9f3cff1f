/*
 * Writer for one block type; the default write does nothing, so implementations override it.
 */
package kd.bos.print.core.esc.writer;

import java.io.IOException;

/**
 * 打印块写出
 */
public interface EscWriter<T>
{
	default void write(T block) throws IOException
	{
	}
}
