/*
 * Runs as the consumer side of printing. Producers call put for each paper and endWork when done;
 * call takes papers from a bounded queue until the END marker and passes each one to the exporter.
 * After a failure or a stop it keeps draining without exporting, so producers blocked on a full
 * queue get released. It then finishes the export only if nothing went wrong, and rethrows the
 * first error once cleanup is done.
 */
package kd.bos.print.core.execute.render;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.execute.ExecuteLife;
import kd.bos.print.core.execute.ExecuteWorkFactory;
import kd.bos.print.core.execute.render.export.AbstractPrtExport;
import kd.bos.print.core.execute.render.painter.APaperPainter;
import kd.bos.print.core.execute.render.painter.EndOnePaper;

/**
 * 消费者：从队列取纸张交给导出器，遇到EndOnePaper结束当前文件
 */
public class PainerWork implements Callable<Object> {
    private static final Log log = LogFactory.getLog(PainerWork.class);
    /** 队列满时计算线程等待 */
    private static final int QUEUE_SIZE = 100;
    /** 结束标记 */
    private static final APaperPainter END = new APaperPainter() {
    };

    /**
     * With 100 slots, put blocks once 100 papers are waiting, which throttles the producer.
     */
    private final BlockingQueue<APaperPainter> queue = new ArrayBlockingQueue<>(QUEUE_SIZE);
    private final AbstractPrtExport export;
    private final ExecuteLife executeLife;
    private final ExecuteContext executeContext;

    public PainerWork(AbstractPrtExport export, ExecuteLife executeLife) {
        this.export = export;
        this.executeLife = executeLife;
        // Captured on the constructing thread and reinstalled in call, so the worker thread runs
        // with the same ExecuteContext.
        this.executeContext = ExecuteContext.get();
    }

    public void put(APaperPainter paper) throws InterruptedException {
        queue.put(paper);
    }

    public void endWork() throws InterruptedException {
        queue.put(END);
    }

    public int size() {
        return queue.size();
    }

    @Override
    public Object call() throws Exception {
        ExecuteContext.set(executeContext);
        Throwable error = null;
        try {
            APaperPainter paper;
            while ((paper = queue.take()) != END) {
                // 出错或终止后只取走队列中的纸张，计算线程不会阻塞
                if (error == null && !executeLife.isStop()) {
                    // Only the first error is kept; later papers are taken off the queue but not
                    // exported.
                    error = consume(paper);
                }
            }
            if (error == null && !executeLife.isStop()) {
                // A null paper tells consume to end the whole export; it is skipped after an error
                // or a stop.
                error = consume(null);
            }
        } catch (InterruptedException e) {
            // An interrupt marks a consume error on executeLife so the rest of the run can see it,
            // then propagates.
            executeLife.setConsumeErr();
            throw e;
        } finally {
            // Runs on every exit path, including interrupt, before any stored error is rethrown.
            ExecuteWorkFactory.release();
        }
        if (error instanceof Exception) {
            throw (Exception) error;
        } else if (error != null) {
            throw (Error) error;
        }
        return true;
    }

    /**
     * 导出一页，EndOnePaper结束当前文件，null结束全部
     */
    private Throwable consume(APaperPainter paper) {
        try {
            if (paper == null) {
                export.end();
            } else if (paper == EndOnePaper.getInstance()) {
                export.endOne();
            } else {
                export.export(paper);
                // The heartbeat is sent only after a real page is exported, not for end markers.
                executeLife.doHeartBeat();
            }
            return null;
        } catch (Throwable e) {
            log.error("打印消费线程异常", e);
            executeLife.setConsumeErr();
            return e;
        }
    }
}
