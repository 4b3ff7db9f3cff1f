// Stand-in for the platform's kd.bos.logging.Log: the logger interface the engine calls.
package kd.bos.logging;

public interface Log {
    void error(String msg);

    void error(Throwable t);

    void error(String msg, Throwable t);

    void error(String format, Object... args);

    void warn(String msg);

    void warn(Throwable t);

    void warn(String msg, Throwable t);

    void warn(String format, Object... args);

    void info(String msg);

    void info(String msg, Throwable t);

    void info(String format, Object... args);

    void debug(String msg);

    void debug(String format, Object... args);
}
