/*
 * Runs print tasks on one shared pool of daemon threads. The submitting thread's RequestContext is
 * captured at submit time and installed on the worker before the task runs. Afterwards the
 * worker's ExecuteContext is cleared and ExecuteWorkFactory.release() is called, so a reused
 * thread does not carry one task's execution state into the next.
 */
package kd.bos.print.core.execute;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.utils.PrintConst;

/**
 * 打印消费者线程池，大小由PrintConst.getThreadPollSize()决定。
 * 只传递平台RequestContext；ExecuteContext由提交的任务自行设置，任务结束后清掉线程上的上下文与渲染器
 */
public class PrintJobPool {
    private static final AtomicInteger SEQ = new AtomicInteger();

    /**
     * The pool is built only when submit first touches Holder, and the pool size is read from
     * PrintConst at that moment.
     */
    private static final class Holder {
        private static final ExecutorService POOL = Executors.newFixedThreadPool(PrintConst.getThreadPollSize(), r -> {
            Thread t = new Thread(r, "print-job-" + SEQ.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }

    private PrintJobPool() {
    }

    public static <T> Future<T> submit(Callable<T> task) {
        RequestContext rc = RequestContext.get();
        return Holder.POOL.submit(() -> {
            RequestContext.set(rc);
            try {
                return task.call();
            } finally {
                ExecuteContext.set(null);
                ExecuteWorkFactory.release();
            }
        });
    }
}
