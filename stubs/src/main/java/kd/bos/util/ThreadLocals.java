// Stand-in for the platform's kd.bos.util.ThreadLocals: creates plain thread-locals.
package kd.bos.util;

public class ThreadLocals {
    public static <T> ThreadLocal<T> create() {
        return new ThreadLocal<T>();
    }
}
